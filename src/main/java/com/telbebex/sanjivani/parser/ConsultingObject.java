/*
 * Holds error messages and the consulting method list behind getters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultingObject implements Serializable {
    ArrayList<String> error_msgs;
    ArrayList<ConsultingMethodObject> consulting_method_list;

    /**
     * Returns the held list directly, so callers share it with this object.
     */
    public ArrayList<ConsultingMethodObject> getConsulting_method_list() {
        return consulting_method_list;
    }

    public ArrayList<String> getError_msgs() {
        return error_msgs;
    }
}
