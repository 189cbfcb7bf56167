/*
 * Holds package-private id and name strings that getters expose read-only; the class offers no
 * setter.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BloodGroupObject implements Serializable {
    String blood_group_id, name;

    public String getBlood_group_id() {
        return blood_group_id;
    }

    public String getName() {
        return name;
    }
}
