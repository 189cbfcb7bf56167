/*
 * Pairs a string status with a BannerObject payload, and both are Serializable.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BannerParser implements Serializable {
    public String status;
    public BannerObject data;
}
