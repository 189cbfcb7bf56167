/*
 * Callback receiving a clicked position and a position to scroll to.
 */
package com.telbebex.sanjivani.utils;

public interface OnClickSelf {
    void OnclickSelf(int pos, int scrollto);
}
