/*
 * Holds six public contact and identity strings for one profile.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class ProfileUserObject implements Serializable {
    public String name, email_id, mobile_no, gender, whatsapp_no, patient_id;
}
