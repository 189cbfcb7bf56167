/*
 * Holds error messages and available time slots behind getters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeSlotObject implements Serializable {
    ArrayList<String> error_msgs;
    ArrayList<TimeSlotListObject> available_time_slot_list;

    /**
     * Returns available_time_slot_list, though the getter's name drops the available prefix.
     */
    public ArrayList<TimeSlotListObject> getTime_slot_list() {
        return available_time_slot_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
