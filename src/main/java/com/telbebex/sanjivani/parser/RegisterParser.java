/*
 * Pairs a string status with a UserObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class RegisterParser implements Serializable {
    public String status;
    public UserObject data;
}
