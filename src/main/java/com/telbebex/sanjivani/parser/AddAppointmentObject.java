/*
 * Holds six package-private strings with no accessors, so only code in this package can read them.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class AddAppointmentObject implements Serializable {
    String login_id,present_complaint,branch_id,date,branch_time_slot_id,consulting_method_id;
}
