package com.obvetix.ilove.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskLruCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes("UTF-8"));
        out.close();
        editor.commit();
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        InputStream in = snapshot.getInputStream(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        snapshot.close();
        return out.toString("UTF-8");
    }

    @Test
    public void jidKeySurvivesReopen() throws IOException {
        File dir = folder.getRoot();
        String key = "extra_attributes_alice%40mail.example@chat.example";
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1000);
        put(cache, key, "{\"age\":\"30\"}");
        put(cache, "get_ads", "[]");
        assertTrue(cache.remove("get_ads"));
        cache.close();

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1000);
        assertEquals("{\"age\":\"30\"}", read(reopened, key));
        assertNull(read(reopened, "get_ads"));
        assertEquals(12, reopened.size());
        reopened.close();
    }

    @Test
    public void evictsLeastRecentlyUsed() throws IOException {
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        read(cache, "a");
        put(cache, "c", "cccc");
        cache.flush();
        assertEquals("aaaa", read(cache, "a"));
        assertNull(read(cache, "b"));
        assertEquals("cccc", read(cache, "c"));
        assertEquals(8, cache.size());
    }

    @Test
    public void unfinishedEditsLeaveNothing() throws IOException {
        File dir = folder.getRoot();
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1000);
        Editor aborted = cache.edit("k");
        aborted.newOutputStream(0).write(1);
        aborted.abort();
        assertNull(cache.get("k"));

        // A second editor on the same key is refused while the first is open.
        Editor open = cache.edit("k");
        assertNull(cache.edit("k"));
        open.newOutputStream(0).write(2);
        // The app dies here: on reopen the dirty entry and its file are gone.
        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1000);
        assertNull(reopened.get("k"));
        assertFalse(new File(dir, "k.0.tmp").exists());
    }

}
