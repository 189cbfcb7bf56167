/*
 * Pairs a string status with a TransactionObject payload.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class TransactionParser implements Serializable {

  public String   status;
  public TransactionObject data;
}
