/*
 * Holds seven public string fields for one appointment entry, and each defaults to null.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class AppointmentObject implements Serializable {
    public String appointment_id,branch_name,consulting_method,p_name,time_slot,appointment_date,status;

}
