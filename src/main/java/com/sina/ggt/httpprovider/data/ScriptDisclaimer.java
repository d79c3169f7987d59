/*
 * Holds a single disclaimer string and nothing else.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 带免责声明
 */
public class ScriptDisclaimer {
    public String disclaimer;
}
