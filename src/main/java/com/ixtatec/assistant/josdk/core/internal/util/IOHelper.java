/*
 * Stores and reads single int, long, boolean and string values, each kept as text under a file
 * name or key through IOUtils, behind one lazily created shared instance. The readers fall back to
 * a default when reading or parsing fails. A separate static helper reads a whole stream into one
 * string.
 */
package com.ixtatec.assistant.josdk.core.internal.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOHelper {
    private static IOHelper ioHelper;

    /**
     * The instance is created on the first call and the same one is returned on later calls.
     */
    public static IOHelper of() {
        if (ioHelper == null) {
            ioHelper = new IOHelper();
        }
        return ioHelper;
    }

    /**
     * 获取整型值
     */
    public int getInt(String fileName) {
        try {
            // Any exception, whether from IOUtils or from parsing text such as "abc", leads to 0.
            // A stored 0 and a missing or bad value therefore look the same.
            return Integer.parseInt(IOUtils.getString(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 放置整型值
     */
    public void putInt(String fileName, int contentInt) {
        String content = String.valueOf(contentInt);
        IOUtils.syncString(content, fileName);
    }

    /**
     * 获取长整型的数值
     */
    public long getLong(String fileName) {
        try {
            return Long.parseLong(IOUtils.getString(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * 放置长整型的数值
     */
    public void putLong(String fileName, long contentLong) {
        String content = String.valueOf(contentLong);
        IOUtils.syncString(content, fileName);
    }

    /**
     * 放置boolean属性的值
     */
    public void putBoolean(String key, boolean val) {
        String content = String.valueOf(val);
        IOUtils.syncString(content, key);
    }

    /**
     * 获取boolean属性的值
     */
    public boolean getBoolean(String key) {

        try {
            // parseBoolean itself does not throw. It gives true only for "true" in any letter
            // case, and false for any other text or for null.
            return Boolean.parseBoolean(IOUtils.getString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void putString(String key, String val) {
        // A null val is written as the four letters "null", not as an absent value.
        String content = String.valueOf(val);
        IOUtils.syncString(content, key);
    }

    public String getString(String key) {

        try {
            return IOUtils.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 从输入流中读出字符串
     * @param in 指定的输入流
     * @param encoding 指定的解码方式
     * @return String 类型的字符串
     */

    public static String readStrFromInputStream(InputStream in, String encoding) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, encoding));
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            return strBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unsupported encoding or a read error ends here with null.
        return null;
    }
}
