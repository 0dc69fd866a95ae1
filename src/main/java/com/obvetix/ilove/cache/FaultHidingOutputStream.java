/*
 * Wraps a dirty-file stream so that write, flush and close never throw; a failure only sets
 * hasErrors on the owning Editor, which commit later checks to discard the edit.
 */
package com.obvetix.ilove.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FaultHidingOutputStream extends FilterOutputStream {
    final Editor editor;

    FaultHidingOutputStream(Editor editor, OutputStream outputStream) {
        super(outputStream);
        this.editor = editor;
    }

    public void write(int oneByte) {
        try {
            this.out.write(oneByte);
        } catch (IOException e) {
            this.editor.hasErrors = true;
        }
    }

    /**
     * FilterOutputStream.write(byte[]) calls this overload, so whole-array writes such as the one
     * in putDiskCache are covered too.
     */
    public void write(byte[] buffer, int offset, int length) {
        try {
            this.out.write(buffer, offset, length);
        } catch (IOException e) {
            this.editor.hasErrors = true;
        }
    }

    public void close() {
        try {
            this.out.close();
        } catch (IOException e) {
            this.editor.hasErrors = true;
        }
    }

    public void flush() {
        try {
            this.out.flush();
        } catch (IOException e) {
            this.editor.hasErrors = true;
        }
    }
}
