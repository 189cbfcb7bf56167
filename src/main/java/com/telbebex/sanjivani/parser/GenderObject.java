/*
 * Holds error messages and gender names, both as plain string lists.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class GenderObject implements Serializable {
    ArrayList<String> error_msgs;
    /**
     * Its entries are bare strings, unlike the other list types here.
     */
    ArrayList<String> gender_list;

    public ArrayList<String> getGender_list() {
        return gender_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
