/*
 * Holds four public strings for one banner entry, and each starts as null.
 */
package com.telbebex.sanjivani.parser;

import java.io.Serializable;

public class BannerDetailsObject implements Serializable {
    public String banner_id,title,banner_image,link_url;
}
