/*
 * Holds four public strings for one notification and is not Serializable.
 */
package com.telbebex.sanjivani.parser;

public class NotificationObj {
    public String date,patient_id,title,description;
}
