/*
 * Holds error messages and the district list, each null until it is filled.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class DistrictObject implements Serializable {
    ArrayList<String> error_msgs;
    ArrayList<DistrictGroupObject> district_list;

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<DistrictGroupObject> getDistrict_list() {
        return district_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
