/*
 * Pairs a string status with a ConsultingObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class ConsultingParser implements Serializable {
    public String status;
    public ConsultingObject data;
}
