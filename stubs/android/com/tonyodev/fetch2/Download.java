// Stand-in for Fetch2's com.tonyodev.fetch2.Download (library not served here): a snapshot of one
// download's state, as handed to listeners.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getNamespace();

    String getUrl();

    String getFile();

    Status getStatus();

    /** Bytes written so far. */
    long getDownloaded();

    /** Size of the file, or -1 while unknown. */
    long getTotal();

    /** 0..100, or -1 while the size is unknown. */
    int getProgress();

    Error getError();
}
