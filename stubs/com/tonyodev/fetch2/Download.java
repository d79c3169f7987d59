/* Stand-in for Fetch 2 (com.tonyodev.fetch2): a download's state as observers see it. */
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    /** Percent done, 0..100, or -1 while the size is unknown. */
    int getProgress();
}
