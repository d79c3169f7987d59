/*
 * Serializable bean pairing a regionNumber string with an int length; it can be built with both
 * values at once or empty and filled through the setters.
 */
package com.sina.ggt.httpprovider.data.login;

import java.io.Serializable;

public class AreaCodeItem implements Serializable {
    String regionNumber;
    int length;

    public AreaCodeItem(String regionNumber, int length) {
        this.regionNumber = regionNumber;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getRegionNumber() {
        return regionNumber;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRegionNumber(String regionNumber) {
        this.regionNumber = regionNumber;
    }

    /**
     * Leaves regionNumber null and length 0 until the setters run.
     */
    public AreaCodeItem() {
    }
}
