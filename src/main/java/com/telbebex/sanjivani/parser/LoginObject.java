/*
 * Holds an otp string and a public list of LoginUserObject accounts.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginObject implements Serializable {
    public String otp;
    public ArrayList<LoginUserObject> user_list;

}
