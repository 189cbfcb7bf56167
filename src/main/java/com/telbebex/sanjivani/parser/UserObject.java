/*
 * Holds seven public strings for a registered user, with dob kept as text.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class UserObject implements Serializable {

    public String name,email_id,gender,mobile_no,marital_status,address,dob;
}
