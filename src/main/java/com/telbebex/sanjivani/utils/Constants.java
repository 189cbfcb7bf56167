/*
 * Server addresses and endpoint names. Each endpoint name is appended directly to BASE_URL to form
 * a request URL, for example BASE_URL + register.
 */
package com.telbebex.sanjivani.utils;

public class Constants {

    /**
     * Can be overridden through the JVM system property "sanjivani.base_url". It must end with a
     * slash, because endpoint names are concatenated without one.
     */
    public static final String BASE_URL = System.getProperty("sanjivani.base_url", "https://www.sample-clinic.example/api/");
    public static final String WEBVIEW_URL = "https://www.sample-clinic.example/";
    public static final String BRANCHES = "branches.html";
    public static final String ABOUT = "aboutus.html";

    /**
     * Endpoint path segments, used as they are after BASE_URL with no leading slash.
     */
    public static final String LOGIN = "login";
    public static final String appointment_get_list = "appointment_get_list";
    public static final String appointment_prescription = "appointment_prescription";
    public static final String payment_transaction = "payment_transaction";
    public static final String get_profile_detail = "get_profile_detail";
    public static final String check_slot_available = "check_slot_available";
    public static final String add_appointment = "add_appointment";
    public static final String get_consulting_method_list = "get_consulting_method_list";
    public static final String get_family_patient_list = "get_family_patient_list";
    public static final String get_branch_list = "get_branch_list";
    public static final String register = "register";
    public static final String get_gender_list = "get_gender_list";
    public static final String get_banner_list = "get_banner_list";
    public static final String get_notification_list = "get_notification_list";
}
