/*
 * Pairs a string status with a DistrictObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class DistrictParser implements Serializable {

    public String status;
    public DistrictObject data;

}
