/*
 * Holds the public list of BannerDetailsObject entries, which is null until it is assigned.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerObject implements Serializable {
    public ArrayList<BannerDetailsObject> banner_list;
}
