package com.brisatix.forum.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestFileInfoTest {

    private static String descriptor(int versionCode, String checksum, String force) {
        return "{\"url\":\"http://127.0.0.1/app/ilove.apk\",\"description\":\"d\",\"checksum\":\"" + checksum
                + "\",\"versionCode\":" + versionCode + ",\"versionName\":\"2.0\",\"size\":\"1M\",\"forceupdate\":\"" + force + "\"}";
    }

    @Test
    public void forceRangesCoverSingleVersionsAndSpans() {
        RequestFileInfo info = new RequestFileInfo(true, descriptor(5, "abc", "1-3;7"));
        assertTrue(info.valid);
        assertTrue(info.apkPath.endsWith("/Ilove.apk"));
        assertTrue(info.isForceUpdateVersion(1));
        assertTrue(info.isForceUpdateVersion(3));
        assertFalse(info.isForceUpdateVersion(4));
        assertTrue(info.isForceUpdateVersion(7));
        assertFalse(info.isForceUpdateVersion(8));
    }

    @Test
    public void badOrEmptyDescriptorsAreInvalid() {
        RequestFileInfo noChecksum = new RequestFileInfo(true, descriptor(5, "", ""));
        assertFalse(noChecksum.valid);
        assertEquals("更新信息有误，请重试", noChecksum.message);
        // an empty reply body
        RequestFileInfo empty = new RequestFileInfo(true, null);
        assertFalse(empty.valid);
        assertEquals("数据解析错误，请重新检查更新", empty.message);
        assertFalse(new RequestFileInfo(true, "{\"url\":\"x\"}").valid);
    }
}
