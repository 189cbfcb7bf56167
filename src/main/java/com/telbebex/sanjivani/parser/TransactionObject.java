/*
 * Holds eight public strings that link a payment to its prescription, appointment and login.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class TransactionObject implements Serializable {

    public String prescription_id,appointment_id,login_id,amount,transaction_id,payment_status,pg_transaction_id,pg_response;
}
