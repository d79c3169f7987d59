package com.sina.ggt.httpprovider.data;

/**
 * Marker for the result types of the login and user APIs.
 */
public interface LoginBaseType {
}
