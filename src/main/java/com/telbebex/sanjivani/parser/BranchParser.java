/*
 * Pairs a string status with a BranchObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BranchParser implements Serializable {
    public String status;
    public BranchObject data;
}
