package com.xm.business.common.download;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * Throws if dir exists as a regular file or cannot be created.
     */
    private static void ensureDirectory(File dir) throws IOException {
        // handle existing directory
        if (dir.exists()) {
            // ensure is directory
            if (dir.isDirectory()) {
                return;
            } else {
                String message = "File " + dir + " exists and is "
                        + "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
        }

        // handle new directory
        // attempt to create the directory
        if (dir.mkdirs()) {
            return;
        }

        // mkdirs failed; still fine if the directory exists by now
        if (dir.isDirectory()) {
            return;
        } else {
            String message = "Unable to create directory " + dir;
            throw new IOException(message);
        }
    }

    /**
     * Returns false rather than throwing; a null file also ends up as false.
     */
    public static boolean mkdirsSafely(File file) {
        try {
            ensureDirectory(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
