/* Stand-in for Fetch 2 (com.tonyodev.fetch2): a request's priority (kept, downloads run in order). */
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
