/*
 * Runs the cache's housekeeping as a Callable: under the cache lock it trims to the size limit and
 * rebuilds the journal when the cache reports it is needed.
 */
package com.obvetix.ilove.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

class TrimCallable implements Callable<Void> {
    final DiskLruCache cache;

    TrimCallable(DiskLruCache cache) {
        this.cache = cache;
    }

    public Void call() throws IOException {
        synchronized (this.cache) {
            if (this.cache.journal == null) {
                return null;
            }
            this.cache.trimToSize();
            if (this.cache.rebuildRequired()) {
                this.cache.rebuildJournal();
                // Resetting the counter after a rebuild makes the next rebuildRequired check count
                // only operations since this rebuild.
                this.cache.redundantOpCount = 0;
            }
            return null;
        }
    }
}
