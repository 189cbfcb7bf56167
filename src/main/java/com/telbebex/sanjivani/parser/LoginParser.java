/*
 * Pairs a string status with a LoginObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class LoginParser implements Serializable {

    public String status;
    public LoginObject data;

}
