/*
 * Holds nine public strings for one prescription.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class PrescriptionData implements Serializable {

    /**
     * The amount is a string, so any arithmetic must parse it first.
     */
    public String branch,present_complaint,prescription_id,prescription_date,transaction_id,amount,payment_status,medicine_delivery_method,medicine_delivery_address;
}
