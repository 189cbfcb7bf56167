/*
 * Pairs a string status with a BloodObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BloodGroupParser implements Serializable {

    public String status;
    public BloodObject data;

}
