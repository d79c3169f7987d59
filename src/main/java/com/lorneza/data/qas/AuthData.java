/*
 * One auth entry of a login reply: a token, its tag and its expiry time.
 */
package com.lorneza.data.qas;

public class AuthData {

    public long ExpireTime;
    public String Tag;
    public String Token;
}
