/*
 * Wraps a public list of NotificationObj entries and is not Serializable.
 */
package com.telbebex.sanjivani.parser;

import java.util.ArrayList;

public class NotificationListObject {
    public ArrayList<NotificationObj> notification_list;
}
