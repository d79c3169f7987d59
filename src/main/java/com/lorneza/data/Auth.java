package com.lorneza.data;

/**
 * Outcome of the quote socket authentication: 0 is success.
 */
public class Auth {

    public int result;
}
