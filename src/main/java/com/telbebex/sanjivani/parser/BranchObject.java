/*
 * Holds error messages and a branch list, each null until it is filled.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchObject implements Serializable {
    ArrayList<String> error_msgs;
    ArrayList<BranchGroupObject> branch_list;

    /**
     * Hands back the held list itself, not a copy.
     */
    public ArrayList<BranchGroupObject> getBranch_list() {
        return branch_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
