/* Stand-in for Fetch 2 (com.tonyodev.fetch2core): why an observer is told of a change. */
package com.tonyodev.fetch2core;

public enum Reason {
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR
}
