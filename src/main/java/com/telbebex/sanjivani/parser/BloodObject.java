/*
 * Holds two lists, error messages and blood groups, behind read-only getters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class BloodObject implements Serializable {
    ArrayList<String> error_msgs;
    ArrayList<BloodGroupObject> blood_group_list;

    /**
     * Returns the stored list itself, so callers share and can change it, and it is null if never
     * filled.
     */
    public ArrayList<BloodGroupObject> getBlood_group_list() {
        return blood_group_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
