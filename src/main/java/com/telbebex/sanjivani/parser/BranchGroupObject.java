/*
 * Holds branch id and name strings that getters expose read-only, with no setters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BranchGroupObject implements Serializable {
    String branch_id, branch_name;

    public String getBranch_id() {
        return branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }
}
