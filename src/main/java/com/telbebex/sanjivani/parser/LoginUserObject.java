/*
 * Holds four public strings, of which only login id and login name also have getters.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class LoginUserObject implements Serializable {
    public String mobile_no,email_id,login_id,login_name;

    public String getLogin_id() {
        return login_id;
    }

    public String getLogin_name() {
        return login_name;
    }
}
