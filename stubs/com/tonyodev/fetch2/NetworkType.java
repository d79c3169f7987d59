/* Stand-in for Fetch 2 (com.tonyodev.fetch2): the networks a request may use (kept, not checked). */
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
