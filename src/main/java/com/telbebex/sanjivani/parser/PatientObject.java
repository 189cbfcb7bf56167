/*
 * Wraps a public List of PatientObjectList entries, declared by its interface type.
 */
package com.telbebex.sanjivani.parser;

import java.util.List;

public class PatientObject {
    public List<PatientObjectList> patient_list;
}
