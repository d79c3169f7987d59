/*
 * Pairs a Share with a separate integer type value.
 */
package com.velretro.share.sharesdk.data;

public class ShareData {
    public Share data;
    public int type;
}
