/*
 * Holds slot id and slot text strings that getters expose read-only.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class TimeSlotListObject implements Serializable {
    /**
     * There are no setters, so only code in this package can assign these.
     */
    String branch_time_slot_id, slot;

    public String getBranch_time_slot_id() {
        return branch_time_slot_id;
    }

    public String getSlot() {
        return slot;
    }
}
