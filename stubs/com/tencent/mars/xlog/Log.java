/* Stand-in for Tencent Mars xlog (com.tencent.mars.xlog): no log files are written. */
package com.tencent.mars.xlog;

public class Log {

    public static void setLevel(int level, boolean jni) {
    }
}
