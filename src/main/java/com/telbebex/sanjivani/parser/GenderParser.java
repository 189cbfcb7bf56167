/*
 * Pairs a string status with a GenderObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class GenderParser implements Serializable {
    public String status;
    public GenderObject data;
}
