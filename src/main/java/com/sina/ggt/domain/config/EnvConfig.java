/*
 * Holds the environment name constants and a mutable region flag that ServerConfig reads.
 */
package com.sina.ggt.domain.config;

public class EnvConfig {
    public final static String PRODUCTION = "PRODUCTION";
    public final static String UAT = "UAT";
    public final static String TEST = "TEST";
    public static boolean isHk = false;
}
