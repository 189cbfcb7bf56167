// Plain stand-in for the payment gateway (a billing service, not rebuilt): initiates from gateway-data.json, answers every payment UNPAID unless a test's own call setPaid(true) is made (its amount less an applied discount code), answers a cancel with a final_response, and serves the bank images.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PaymentGatewayStub {
    private static final Random random = new Random();
    private static final Map<String, Map<String, String>> issued = new HashMap<>();
    private static HttpServer server;
    private static boolean paid;
    private static String lastCancelReason;

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/webservice/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> in = ClinicApiStub.form(ex);
                String reply;
                synchronized (PaymentGatewayStub.class) {
                    reply = answer(ex.getRequestURI().getPath().substring(12), in).toString();
                }
                ClinicApiStub.send(ex, reply);
            }
        });
        server.createContext("/images/", ClinicApiStub::image);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void reset() {
        issued.clear();
        paid = false;
        lastCancelReason = null;
    }

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static synchronized String lastCancelReason() {
        return lastCancelReason;
    }

    private static JsonObject answer(String name, Map<String, String> in) {
        JsonObject out = new JsonObject();
        Map<String, String> txn = issued.get(in.get("access_key"));
        switch (name) {
            case "initiateLink":
                for (String k : new String[]{"key", "txnid", "hash", "amount"}) {
                    if (in.get(k) == null || in.get(k).isEmpty()) {
                        out.addProperty("status", 0);
                        out.addProperty("error_desc", k + " is required");
                        return out;
                    }
                }
                JsonObject data = data();
                String accessKey = UUID.randomUUID().toString().replace("-", "");
                issued.put(accessKey, in);
                data.addProperty("access_key", accessKey);
                out.addProperty("status", 1);
                out.add("data", data);
                return out;
            case "paymentTransaction":
                JsonObject response = new JsonObject();
                if (txn == null || in.get("bankCode") == null || in.get("bankCode").isEmpty()) {
                    out.addProperty("result", "invalid_input_data");
                    response.addProperty("error", txn == null ? "Invalid access key" : "Bank code is required");
                } else {
                    out.addProperty("result", paid ? "payment_successfull" : "payment_failed");
                    response.addProperty("status", paid ? "success" : "failure");
                    response.addProperty("easepayid", "E" + (1000000000L + random.nextInt(900000000)));
                    response.addProperty("txnid", txn.get("txnid"));
                    response.addProperty("amount", discounted(txn.get("amount"), in.get("discount_code")));
                    response.addProperty("bank_code", in.get("bankCode"));
                }
                out.add("payment_response", response);
                return out;
            case "cancelTransaction":
                lastCancelReason = in.get("reason");
                JsonObject cancelled = new JsonObject();
                cancelled.addProperty("status", "userCancelled");
                cancelled.addProperty("txnid", txn == null ? "" : txn.get("txnid"));
                cancelled.addProperty("reason", lastCancelReason);
                out.addProperty("status", 1);
                out.addProperty("final_response", cancelled.toString());
                return out;
            default:
                out.addProperty("status", 0);
                out.addProperty("error_desc", "Unknown endpoint");
                return out;
        }
    }

    private static JsonObject data() {
        return JsonParser.parseReader(new InputStreamReader(PaymentGatewayStub.class.getResourceAsStream("gateway-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The amount less the code's discount: flat takes the amount off, percent that share rounded to paise; an unknown code changes nothing. */
    private static String discounted(String amount, String code) {
        for (JsonElement e : data().getAsJsonArray("discount_codes")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("code").getAsString().equals(code)) continue;
            BigDecimal total = new BigDecimal(amount);
            BigDecimal discount = c.get("discount").getAsBigDecimal();
            if (c.get("type").getAsString().equals("percent")) discount = total.multiply(discount).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            return total.subtract(discount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        return amount;
    }
}
