/*
 * Holds a consulting method's id and name and a default flag, all read through getters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class ConsultingMethodObject implements Serializable {
    String consulting_method_id, name;
    /**
     * Is false when never set.
     */
    boolean is_default;


    public String getConsulting_method_id() {
        return consulting_method_id;
    }

    public String getName() {
        return name;
    }
    public boolean getis_default() {
        return is_default;
    }
}
