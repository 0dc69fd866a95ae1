/*
 * Describes one key in the cache: the byte length of each value, whether a committed version is
 * readable, the editor holding it if any, and a sequence number. Values live as files named after
 * the key and value index in the cache directory, with a .tmp suffix while being written.
 */
package com.obvetix.ilove.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class Entry {
    final DiskLruCache cache;
    Editor currentEditor;
    final String key;
    final long[] lengths;
    boolean readable;
    long sequenceNumber;

    Entry(DiskLruCache diskLruCache, String key) {
        this.cache = diskLruCache;
        this.key = key;
        this.lengths = new long[diskLruCache.valueCount];
    }

    /**
     * Parses the lengths from a journal line; a wrong count or a non-numeric field becomes an
     * IOException quoting the line.
     */
    void setLengths(String[] strings) throws IOException {
        if (strings.length != this.cache.valueCount) {
            throw invalidLengths(strings);
        }
        try {
            for (int i = 0; i < strings.length; i++) {
                this.lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLengths(strings);
        }
    }

    private IOException invalidLengths(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    public File getCleanFile(int index) {
        return new File(this.cache.directory, this.key + "." + index);
    }

    public File getDirtyFile(int index) {
        return new File(this.cache.directory, this.key + "." + index + ".tmp");
    }

    /**
     * Each length gets a leading space, so lengths {12, 34} give " 12 34".
     */
    public String lengthsToString() {
        StringBuilder result = new StringBuilder();
        long[] values = this.lengths;
        int length = values.length;
        int i = 0;
        while (i < length) {
            result.append(' ').append(values[i]);
            i++;
        }
        return result.toString();
    }
}
