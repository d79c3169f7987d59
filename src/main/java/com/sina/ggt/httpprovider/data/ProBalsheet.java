package com.sina.ggt.httpprovider.data;

/**
 * The finance sections of an F10 result: only those the request asked for are filled.
 */
public class ProBalsheet {

    public Proinc proinc;

    public Probal probal;

    public Procf procf;

    /**
     * True when no section came back.
     */
    public boolean isEmpty() {
        return proinc == null && probal == null && procf == null;
    }
}
