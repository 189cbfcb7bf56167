/*
 * Pairs a status string with an AddAppointmentObject payload, and both types implement
 * Serializable.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class AddApointmentParser implements Serializable {
    public String status;
    public AddAppointmentObject  data;
}
