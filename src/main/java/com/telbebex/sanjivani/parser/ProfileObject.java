/*
 * Wraps a single ProfileUserObject under the public field profile_dtl.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class ProfileObject implements Serializable {
    public ProfileUserObject profile_dtl;

}
