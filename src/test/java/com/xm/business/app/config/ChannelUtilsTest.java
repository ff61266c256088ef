package com.xm.business.app.config;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    /** An archive holding only an APK Signing Block with Walle's channel pair, then an empty central directory. */
    private static File apkWithChannel(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after its own leading size field: the pair's 8-byte
        // length, the 4-byte id, the value, the trailing 8-byte size and the 16-byte magic. A
        // 10-byte value gives 46.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        // The file size is the leading 8-byte size, plus the block, plus a 22-byte
        // end-of-central-directory record.
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
        apk.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory starts right after the block. With no entries, that is also where
        // the end record begins, and a reader finds the block just before that offset.
        int centralDirectory = apk.position();
        // Signature, then disk numbers, entry counts and directory size all zero, then the
        // directory offset, then a zero comment length: 22 bytes.
        apk.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        return file;
    }

    @Test
    public void channelComesFromTheWalleBlockElseTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no channel block in the installed archive, the channel falls back to the resource
        // default and the small version is null.
        assertEquals(app.getString(com.xm.business.R.string.default_qid), ChannelUtils.getChannel(app));
        assertNull(ChannelUtils.getSmallVersion(app));

        // Pointing sourceDir at the temporary archive makes the utility read it.
        app.getApplicationInfo().sourceDir =
                apkWithChannel("{\"channel\":\"store_7\",\"smallVersion\":\"3\"}").getPath();
        assertEquals("store_7", ChannelUtils.getChannel(app));
        assertEquals("3", ChannelUtils.getSmallVersion(app));
    }
}
