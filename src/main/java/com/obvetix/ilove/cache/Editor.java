/*
 * Holds the write side of one cache entry's edit: streams go to the entry's temporary dirty files,
 * and commit or abort hands the edit back to the cache to finish. Write failures collect in
 * hasErrors, so commit decides at the end whether to publish or discard.
 */
package com.obvetix.ilove.cache;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Editor {
    final DiskLruCache cache;
    final Entry entry;
    boolean hasErrors;

    Editor(DiskLruCache diskLruCache, Entry entry) {
        this.cache = diskLruCache;
        this.entry = entry;
    }

    public OutputStream newOutputStream(int index) throws FileNotFoundException {
        OutputStream outputStream;
        synchronized (this.cache) {
            // Only the editor the entry currently names may open streams; any other editor gets
            // IllegalStateException.
            if (this.entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            outputStream = new FaultHidingOutputStream(this, new FileOutputStream(this.entry.getDirtyFile(index)));
        }
        return outputStream;
    }

    public void commit() throws IOException {
        if (this.hasErrors) {
            this.cache.completeEdit(this, false);
            this.cache.remove(this.entry.key);
        } else {
            this.cache.completeEdit(this, true);
        }
    }

    public void abort() throws IOException {
        this.cache.completeEdit(this, false);
    }
}
