/*
 * Holds one patient's name and id as public strings.
 */
package com.telbebex.sanjivani.parser;

public class PatientObjectList {
    public String name;
    public String patient_id;
}
