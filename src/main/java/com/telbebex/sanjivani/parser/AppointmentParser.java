/*
 * Pairs an int status, unlike the string status in most parsers here, with an AppointmentData
 * payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class AppointmentParser implements Serializable {

    public int status;
    public AppointmentData data;

}
