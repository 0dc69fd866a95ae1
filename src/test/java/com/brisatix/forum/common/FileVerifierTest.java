package com.brisatix.forum.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class FileVerifierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checksumIsTheFilesMd5InEitherCase() throws Exception {
        File apk = folder.newFile("update.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("hello".getBytes("UTF-8"));
        out.close();

        assertTrue(FileVerifier.verifyChecksum("5d41402abc4b2a76b9719d911017c592", apk));
        assertTrue(FileVerifier.verifyChecksum("5D41402ABC4B2A76B9719D911017C592", apk));
        assertFalse(FileVerifier.verifyChecksum("5d41402abc4b2a76b9719d911017c593", apk));
        assertFalse(FileVerifier.verifyChecksum("5d41402abc4b2a76b9719d911017c592", new File(folder.getRoot(), "missing.apk")));
        assertFalse(FileVerifier.verifyChecksum(null, apk));
    }
}
