/*
 * Holds two public strings, start_datetime and message, and is not Serializable.
 */
package com.telbebex.sanjivani.parser;

public class AddAppointmentErrObject {

    public String start_datetime;
    public String message;
}
