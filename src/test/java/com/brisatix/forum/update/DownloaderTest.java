package com.brisatix.forum.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.brisatix.forum.common.FileVerifier;
import com.obvetix.server.ApiServer;
import com.obvetix.server.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private byte[] apk;
    private String apkUrl;
    private File target;

    @Before
    public void setUp() throws Exception {
        apk = new byte[10000];
        new Random(7).nextBytes(apk);
        File served = folder.newFile("served.apk");
        Files.write(served.toPath(), apk);
        System.setProperty("stub.apk", served.getPath());
        server = new ApiServer(new UserStore(folder.newFolder("data"), "chat.example"), 0);
        apkUrl = "http://127.0.0.1:" + server.getPort() + "/app/ilove.apk";
        target = new File(folder.getRoot(), "Ilove.apk");
        Downloader.sInstance = null;
        DownloadDao.getInstance(RuntimeEnvironment.getApplication()).deleteByUrl(apkUrl);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("stub.apk");
    }

    private Downloader downloader(String url, int threads) {
        return Downloader.getInstance(url, target.getPath(), threads, RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()));
    }

    private static void waitFor(Downloader downloader, int threads) throws InterruptedException {
        for (int i = 0; i < 200 && downloader.finishedThreads < threads; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void downloadsTheUpdateInRangesAndMatchesItsChecksum() throws Exception {
        InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/app/update").openStream();
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        RequestFileInfo info = new RequestFileInfo(true, json);
        assertTrue(info.valid);
        assertEquals(apkUrl, info.url);

        Downloader downloader = downloader(info.url, 3);
        downloader.initRanges();
        // 10000 bytes in 3 ranges: 0-3332, 3333-6665, 6666-9999
        assertEquals(3, DownloadDao.getInstance(RuntimeEnvironment.getApplication()).queryByUrl(apkUrl).size());
        assertEquals(0, downloader.getProgress());
        downloader.resume();
        waitFor(downloader, 3);

        assertEquals(100, downloader.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertTrue(FileVerifier.verifyChecksum(info.checksum, target));
    }

    @Test
    public void aNewDownloaderResumesFromTheStoredRanges() throws Exception {
        // An earlier run wrote the first 4000 bytes and stored that in its row.
        RandomAccessFile file = new RandomAccessFile(target, "rw");
        file.setLength(apk.length);
        file.write(apk, 0, 4000);
        file.close();
        DownloadDao.getInstance(RuntimeEnvironment.getApplication()).insertInfos(
                Arrays.asList(new DownloadInfo(0, 0, apk.length - 1, 4000, apkUrl)));

        Downloader downloader = downloader(apkUrl, 1);
        assertFalse(downloader.hasNoRecord(apkUrl));
        downloader.initRanges();
        assertEquals(40, downloader.getProgress());
        downloader.resume();
        waitFor(downloader, 1);

        assertEquals(100, downloader.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(apk.length, DownloadDao.getInstance(RuntimeEnvironment.getApplication())
                .queryByUrl(apkUrl).get(0).getCompleteSize());
    }

    @Test
    public void aFailingRangeIsRetriedOnlyAFewTimes() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/app/ilove.apk";
        closed.close();
        DownloadDao.getInstance(RuntimeEnvironment.getApplication()).insertInfos(
                Arrays.asList(new DownloadInfo(0, 0, 99, 0, deadUrl)));

        Downloader downloader = downloader(deadUrl, 1);
        downloader.initRanges();
        downloader.resume();
        for (int i = 0; i < 200 && downloader.retries <= Downloader.MAX_RETRIES; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(300);

        assertEquals(Downloader.MAX_RETRIES + 1, downloader.retries);
        assertEquals(0, downloader.getProgress());
        DownloadDao.getInstance(RuntimeEnvironment.getApplication()).deleteByUrl(deadUrl);
    }
}
