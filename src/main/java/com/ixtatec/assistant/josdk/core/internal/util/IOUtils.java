package com.ixtatec.assistant.josdk.core.internal.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream and file helpers. getString/syncString form a small key-value store of one file per key
 * in a folder on external storage, so what one game writes there can be read by another game that
 * uses the SDK.
 */
public final class IOUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Folder of the key-value store; one file per key.
     */
    private static final String STORE_FOLDER = ".SdkData";

    private IOUtils() {
    }

    /**
     * Writes the text as UTF-8 and closes the stream. A null or empty text writes nothing and
     * still counts as success (HttpUtil.post sends an empty body that way); false means the write
     * failed.
     */
    public static boolean write(OutputStream out, String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                out.write(content.getBytes(UTF_8));
            }
            // The stream is flushed even for an empty text. The finally closes it on success and
            // on failure alike.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读取 key 对应的内容，文件不存在或读取失败时返回 null
     */
    public static synchronized String getString(String key) {
        // The key is used as a file name inside the store folder.
        File file = new File(getStoreFolder(), key);
        // A missing file reads as no value, and so does a folder with the key's name.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // The bytes are decoded only after the whole file is read, so multi-byte characters
            // are not split at buffer edges.
            return new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 同步写入 key 对应的内容；content 为 null 时删除该 key
     */
    public static synchronized void syncString(String content, String key) {
        File file = new File(getStoreFolder(), key);
        if (content == null) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return;
        }
        // append is false, so the file holds only the latest value.
        writeFile(file, content, false);
    }

    /**
     * 追加写入日志文件，目录不存在时创建
     */
    public static synchronized void writeLogToSdCard(String content, String path) {
        // append is true, so each call adds to the end of the file. No separator is added, and
        // content must not be null.
        writeFile(new File(path), content, true);
    }

    private static void writeFile(File file, String content, boolean append) {
        // The store or log folder is created on first write. mkdirs is not checked: a failure
        // shows up as the FileNotFoundException caught below.
        File parent = file.getParentFile();
        if (parent != null) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private static File getStoreFolder() {
        // The path is resolved on each call, not cached.
        return new File(Environment.getExternalStorageDirectory(), STORE_FOLDER);
    }

    /**
     * Close errors are dropped: by then the data has been written or the failure has already been
     * logged.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
