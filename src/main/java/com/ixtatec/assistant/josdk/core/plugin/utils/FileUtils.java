/*
 * Copies one file's bytes to another path in 8 KB chunks, first creating any missing parent
 * folders of the destination.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src over dst, creating dst's folder when missing; an existing dst is replaced.
     */
    public static void copy(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        // A parent that cannot be made ends the copy before dst is opened.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("无法创建目录: " + parent);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                // The nested finally blocks close out before in, and in is closed even when
                // opening dst fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
