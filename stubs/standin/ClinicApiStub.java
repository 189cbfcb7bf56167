// Stand-in for the clinic's own server (the app's API behind utils.Constants.BASE_URL): in memory, seeded from clinic-data.json; serves the banner images beside it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ClinicApiStub {
    private static final String[] TXN = {"prescription_id", "appointment_id", "login_id", "amount", "transaction_id", "payment_status", "pg_transaction_id", "pg_response"};
    private static final Random random = new Random();
    private static final Map<String, String> otps = new HashMap<>();
    private static final List<Map<String, String>> transactions = new ArrayList<>();
    private static HttpServer server;
    private static JsonObject db;
    private static int nextId;

    public static synchronized void start(int port) {
        if (server != null) return;
        if (db == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> in = form(ex);
                String reply;
                synchronized (ClinicApiStub.class) {
                    reply = answer(ex.getRequestURI().getPath().substring(5), in).toString();
                }
                send(ex, reply);
            }
        });
        server.createContext("/images/", ClinicApiStub::image);
        server.start();
    }

    public static synchronized void reset() {
        db = JsonParser.parseReader(new InputStreamReader(ClinicApiStub.class.getResourceAsStream("clinic-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        otps.clear();
        transactions.clear();
        nextId = 1000;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public static synchronized List<Map<String, String>> transactions() {
        return new ArrayList<>(transactions);
    }

    private static JsonObject answer(String name, Map<String, String> in) {
        JsonObject data = new JsonObject();
        String loginId = in.get("login_id");
        if (name.equals("login")) return login(in.get("mobile_no"));
        if (name.equals("get_gender_list")) {
            data.add("gender_list", db.get("genders"));
            return reply("200", data);
        }
        if (name.equals("get_banner_list")) {
            JsonArray banners = db.getAsJsonArray("banners").deepCopy();
            for (JsonElement b : banners) b.getAsJsonObject().addProperty("banner_image", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + s(b.getAsJsonObject(), "banner_image"));
            data.add("banner_list", banners);
            return reply("200", data);
        }
        JsonObject user = find("users", "login_id", loginId);
        if (user == null) return fail("404", "Unknown user");
        switch (name) {
            case "register":
                if (s(in, "name").isEmpty()) return fail("400", "Name is required");
                for (String k : new String[]{"name", "email_id", "gender", "dob", "marital_status", "address"}) user.addProperty(k, in.get(k));
                if (!user.has("patient_id")) {
                    JsonObject self = new JsonObject();
                    self.addProperty("login_id", loginId);
                    self.addProperty("name", in.get("name"));
                    self.addProperty("patient_id", newId());
                    db.getAsJsonArray("patients").add(self);
                    user.addProperty("patient_id", s(self, "patient_id"));
                    user.addProperty("whatsapp_no", s(user, "mobile_no"));
                }
                return reply("200", pick(user, "name", "email_id", "gender", "mobile_no", "marital_status", "address", "dob"));
            case "get_branch_list":
                data.add("branch_list", db.get("branches"));
                break;
            case "get_consulting_method_list":
                data.add("consulting_method_list", db.get("consulting_methods"));
                break;
            case "get_family_patient_list":
                data.add("patient_list", list("patients", loginId, "name", "patient_id"));
                break;
            case "get_notification_list":
                data.add("notification_list", list("notifications", loginId, "date", "patient_id", "title", "description"));
                break;
            case "get_profile_detail":
                data.add("profile_dtl", pick(user, "name", "email_id", "mobile_no", "gender", "whatsapp_no", "patient_id"));
                break;
            case "appointment_get_list":
                JsonArray appointments = new JsonArray();
                for (JsonElement e : list("appointments", loginId, "appointment_id", "status", "branch_id", "consulting_method_id", "patient_id", "start_datetime")) {
                    JsonObject a = e.getAsJsonObject();
                    String[] when = when(s(a, "start_datetime"));
                    JsonObject o = pick(a, "appointment_id", "status");
                    o.addProperty("branch_name", s(find("branches", "branch_id", s(a, "branch_id")), "branch_name"));
                    o.addProperty("consulting_method", s(find("consulting_methods", "consulting_method_id", s(a, "consulting_method_id")), "name"));
                    o.addProperty("p_name", s(find("patients", "patient_id", s(a, "patient_id")), "name"));
                    o.addProperty("appointment_date", when[0]);
                    o.addProperty("time_slot", when[1]);
                    appointments.add(o);
                }
                data.add("appointment_list", appointments);
                break;
            case "appointment_prescription":
                JsonObject p = find("prescriptions", "appointment_id", in.get("appointment_id"));
                if (p == null) return reply("404", null);
                JsonObject a = find("appointments", "appointment_id", in.get("appointment_id"));
                data = pick(p, "prescription_id", "prescription_date", "transaction_id", "amount", "payment_status", "medicine_delivery_method", "medicine_delivery_address");
                data.addProperty("branch", s(find("branches", "branch_id", s(a, "branch_id")), "branch_name"));
                data.addProperty("present_complaint", s(a, "present_complaint"));
                break;
            case "check_slot_available":
            case "add_appointment":
                JsonArray errors = new JsonArray();
                if (find("appointments", "start_datetime", in.get("start_datetime"), "branch_id", in.get("branch_id")) != null) {
                    errors.add("Selected TimeSlot Not Available");
                    data.add("error_msgs", errors);
                    return reply("406", data);
                }
                if (name.equals("check_slot_available")) {
                    data.add("error_msgs", errors);
                    break;
                }
                JsonObject added = new JsonObject();
                added.addProperty("appointment_id", newId());
                for (String k : new String[]{"login_id", "branch_id", "start_datetime", "consulting_method_id", "present_complaint", "patient_id"}) added.addProperty(k, in.get(k));
                added.addProperty("status", "Pending");
                db.getAsJsonArray("appointments").add(added);
                data = pick(added, "login_id", "present_complaint", "branch_id", "consulting_method_id");
                data.addProperty("date", when(s(added, "start_datetime"))[0]);
                data.addProperty("branch_time_slot_id", when(s(added, "start_datetime"))[1]);
                break;
            case "payment_transaction":
                transactions.add(new HashMap<>(in));
                JsonObject paid = find("prescriptions", "prescription_id", in.get("prescription_id"));
                if ("success".equals(in.get("payment_status")) && paid != null) paid.addProperty("payment_status", "paid");
                for (String k : TXN) data.addProperty(k, in.get(k));
                break;
            default:
                return fail("404", "Unknown endpoint");
        }
        return reply("200", data);
    }

    private static JsonObject login(String mobile) {
        JsonObject user = find("users", "mobile_no", mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("login_id", newId());
            user.addProperty("mobile_no", mobile);
            db.getAsJsonArray("users").add(user);
        }
        boolean known = user.has("name");
        JsonObject listed = known ? pick(user, "mobile_no", "email_id", "login_id") : pick(user, "login_id", "mobile_no");
        if (known) listed.addProperty("login_name", s(user, "name"));
        JsonArray users = new JsonArray();
        users.add(listed);
        JsonObject data = new JsonObject();
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        data.addProperty("otp", otp);
        data.add("user_list", users);
        return reply(known ? "200" : "201", data);
    }

    private static String newId() {
        return String.valueOf(++nextId);
    }

    private static String[] when(String startDatetime) {
        String[] parts = startDatetime.split(" ", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }

    private static JsonObject find(String section, String... keyValues) {
        for (JsonElement e : db.getAsJsonArray(section)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) match &= keyValues[i + 1] != null && keyValues[i + 1].equals(s(e.getAsJsonObject(), keyValues[i]));
            if (match) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(String section, String loginId, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(section)) {
            if (loginId.equals(s(e.getAsJsonObject(), "login_id"))) out.add(pick(e.getAsJsonObject(), keys));
        }
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, from.get(k));
        return out;
    }

    private static String s(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String s(Map<String, String> in, String key) {
        return in.get(key) == null ? "" : in.get(key);
    }

    private static JsonObject reply(String status, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.add("data", data);
        return out;
    }

    private static JsonObject fail(String status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> in = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2) in.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return in;
    }

    static void send(HttpExchange ex, String json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers /images/.../name.png with the PNG of that name beside this class. */
    static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try (InputStream in = ClinicApiStub.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1))) {
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                send(ex, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
