/*
 * Extracts every entry of a zip file under a target directory, creating parent directories as
 * needed and rejecting any entry whose path resolves outside that directory. It returns targetDir
 * or the path of the last directory entry met, and null on any failure. After a failure, entries
 * written before it remain on disk.
 */
package com.xm.business.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static String unzip(String zipPath, String targetDir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {

            String outPutPath = targetDir;
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                String szName = ze.getName();

                String entryPath = targetDir + "/" + szName;
                checkInside(targetDir, entryPath);
                if (ze.isDirectory()) {
                    outPutPath = entryPath;
                    File f = new File(entryPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                } else {
                    // entryPath always contains a slash because targetDir + "/" is prepended, so
                    // lastIndexOf never returns -1 here.
                    String parentDir = entryPath.substring(0, entryPath.lastIndexOf("/"));
                    File f = new File(parentDir);

                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir + "/" + szName));
                         BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(ze))) {
                        byte[] buf = new byte[1024 * 100];
                        int len;
                        while ((len = bis.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                    }
                }
            }
            return outPutPath;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
     * comparing; e.g. with base /data/out, the entry "../x" becomes /data/x and is rejected.
     * Appending a separator to target lets an entry that resolves to the base itself pass.
     */
    private static void checkInside(String baseDir, String path) throws IOException {
        String base = new File(baseDir + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!(target + File.separator).startsWith(base)) {
            throw new IOException("Zip entry is outside of the target directory: " + path);
        }
    }

}
