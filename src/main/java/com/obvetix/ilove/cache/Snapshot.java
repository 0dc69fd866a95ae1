/*
 * Gives read access to one committed version of an entry through one open input stream per value
 * index, which close releases together.
 */
package com.obvetix.ilove.cache;

import java.io.Closeable;
import java.io.InputStream;

public final class Snapshot implements Closeable {
    final DiskLruCache cache;
    private final InputStream[] inputStreams;
    private final String key;
    private final long sequenceNumber;

    Snapshot(DiskLruCache diskLruCache, String key, long sequenceNumber, InputStream[] inputStreams) {
        this.cache = diskLruCache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.inputStreams = inputStreams;
    }

    /**
     * Returns the same stream object on every call, so its data can be read only once, and it
     * stays open until close.
     */
    public InputStream getInputStream(int index) {
        return this.inputStreams[index];
    }

    public void close() {
        for (InputStream in : this.inputStreams) {
            DiskLruCache.closeQuietly(in);
        }
    }
}
