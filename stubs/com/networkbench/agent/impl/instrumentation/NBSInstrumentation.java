/* Stand-in for Tingyun APM (com.networkbench): URLConnection wrapper that returns the connection as is. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
