/*
 * Pairs a NotificationListObject with an int status and is not Serializable.
 */
package com.telbebex.sanjivani.parser;

public class NotificationParser {
    public NotificationListObject data;
    public int status;
}
