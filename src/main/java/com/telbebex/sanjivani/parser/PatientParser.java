/*
 * Pairs a PatientObject with an int status and is not Serializable.
 */
package com.telbebex.sanjivani.parser;

public class PatientParser {
    public PatientObject data;
    public int status;
}
