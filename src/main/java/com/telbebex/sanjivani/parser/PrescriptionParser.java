/*
 * Pairs a string status with one PrescriptionData object, not a list.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class PrescriptionParser implements Serializable {
    public String status;
    public PrescriptionData data;
}
