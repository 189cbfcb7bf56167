/*
 * Wraps a public ArrayList of AppointmentObject entries, which stays null until it is assigned.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class AppointmentData implements Serializable {
    public ArrayList<AppointmentObject> appointment_list;

}
