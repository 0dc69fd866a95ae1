/*
 * Receives progress as a percentage; ImageUploadTask implements it to republish upload progress.
 */
package com.obvetix.ilove.cache;

public interface ProgressListener {
    public void onProgress(final int percent);
}
