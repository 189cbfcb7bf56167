/*
 * Pairs a string status with a ProfileObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class ProfileParser implements Serializable {
    public String status;
    public ProfileObject data;

}
