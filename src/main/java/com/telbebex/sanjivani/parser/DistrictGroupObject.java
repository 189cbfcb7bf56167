/*
 * Holds district code and name strings that only getters expose.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class DistrictGroupObject implements Serializable {
    /**
     * These fields are package-private, so only code in this package can assign them.
     */
    String district_code, district_name;

    public String getDistrict_code() {
        return district_code;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
