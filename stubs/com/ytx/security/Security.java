/* Stand-in for the ytx security SDK (com.ytx.security): its request signing is not available, so the signature is empty. */
package com.ytx.security;

public final class Security {
    public static final Security INSTANCE = new Security();

    private Security() {
    }

    public String generateSign(String params, String time) {
        return "";
    }
}
