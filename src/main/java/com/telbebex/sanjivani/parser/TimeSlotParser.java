/*
 * Pairs a string status with a TimeSlotObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class TimeSlotParser implements Serializable {

    public String status;
    public TimeSlotObject data;

}
