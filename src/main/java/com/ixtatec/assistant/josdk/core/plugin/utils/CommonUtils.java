package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.util.IOUtils;
import com.ixtatec.assistant.josdk.core.internal.util.ProjectExecutors;
import com.ixtatec.assistant.josdk.core.internal.util.SystemInfo;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.widget.BindPhoneView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Helpers shared by the SDK's views: login response handling, the saved-account store, images, QR
 * codes and small checks.
 */
public class CommonUtils {

    /**
     * Keys of the saved-account store (files on external storage, see IOUtils): all accounts as
     * Properties telephone -> login response JSON, and the latest login response on its own.
     */
    private static final String USER_PROFILES_KEY = "user_profiles";
    private static final String CURRENT_USER_PROFILE_KEY = "current_user_profile";

    private static final String DEFAULT_LOGIN_FAILED_MESSAGE = "登录失败";

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * Requested side of the QR matrix in pixels. The writer makes it larger only when the code
     * needs more.
     */
    private static final int QR_CODE_SIZE = 400;
    /**
     * Used for both connect and read, so an image waits at most 10 s to connect and 10 s for each
     * read.
     */
    private static final int IMAGE_TIMEOUT_MILLIS = 10000;

    /**
     * 处理登录接口返回：成功时保存登录信息，未绑定手机号的账号先去绑定，需要实名认证的账号先去认证，否则执行 ok。
     * Runs on the UI thread. fail runs when rc is not 0, data is missing or gameToken is empty.
     * Certification is asked for while the account is not certified and the guest-mode config
     * (ConfigManager.isNeedCertification, isNeedRealNameAuth of query_guest_mode) is not 0; its
     * default 2 asks for it too. The bind-phone and certification views call this again with
     * their own response, so the checks chain until ok runs.
     */
    public static void dispatchLoginResponse(GameTokenEntity entity, Runnable ok, Runnable fail) {
        // ok and fail must not be null; entity may be.
        if (entity == null || entity.getRc() != 0 || entity.getData() == null
                || TextUtils.isEmpty(entity.getData().getGameToken())) {
            fail.run();
            return;
        }
        GameTokenEntity.DataBean data = entity.getData();
        // Saved before the checks, so a login that goes on to binding or certification is already
        // stored.
        ConfigManager.getInstance().saveUserProfile(entity);

        String gameToken = data.getGameToken();
        // The server's message is shown as HTML on the bind-phone and certification views.
        String tip = data.getShowMsg() == null ? null : data.getShowMsg().getMsg();
        GameTokenEntity.DataBean.ProfileBean profile = data.getProfile();
        // The phone is checked before certification, so an account needing both binds first. A
        // missing profile skips this check.
        if (profile != null && !profile.isBindPhone()) {
            SDKCenter.share().showBindPhoneView(BindPhoneView.BIND_PHONE_TYPE_BIND, gameToken, tip);
        } else if (!data.isRealNameAuth() && ConfigManager.getInstance().isNeedCertification() != 0) {
            SDKCenter.share().showUserCertifaction(gameToken, tip);
        } else {
            ok.run();
        }
    }

    /**
     * The server's showMsg text, else its msg, else a default; never empty.
     */
    public static String getLoginFailedMessage(GameTokenEntity entity) {
        if (entity == null) {
            return DEFAULT_LOGIN_FAILED_MESSAGE;
        }
        GameTokenEntity.DataBean data = entity.getData();
        if (data != null && data.getShowMsg() != null && !TextUtils.isEmpty(data.getShowMsg().getMsg())) {
            return data.getShowMsg().getMsg();
        }
        if (!TextUtils.isEmpty(entity.getMsg())) {
            return entity.getMsg();
        }
        return DEFAULT_LOGIN_FAILED_MESSAGE;
    }

    /**
     * 本机保存的所有账号：手机号 -> 登录接口返回的 JSON. A new object on each call, never null;
     * empty when nothing is stored or the store is unreadable.
     */
    public static synchronized Properties getUserProfiles() {
        Properties properties = new Properties();
        String content = IOUtils.getString(USER_PROFILES_KEY);
        if (!TextUtils.isEmpty(content)) {
            try {
                // A parse error is only logged. Entries read before it remain, so the result may
                // be partial.
                properties.load(new StringReader(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * Saves a login response JSON under its telephone and as the current profile; an empty json
     * removes the telephone's entry instead. A null or empty telephone (an account without a
     * phone) only updates the current profile. Never throws.
     */
    public static synchronized void upgradeUserProfile(String telephone, String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                // An empty json leaves the current profile as it is; only the telephone's entry is
                // removed.
                IOUtils.syncString(json, CURRENT_USER_PROFILE_KEY);
            }
            if (TextUtils.isEmpty(telephone)) {
                return;
            }
            // Read, change and write happen under the class lock, so two calls in one process do
            // not lose each other's entries.
            Properties properties = getUserProfiles();
            if (TextUtils.isEmpty(json)) {
                // Nothing to remove, so the file is not rewritten.
                if (properties.remove(telephone) == null) {
                    return;
                }
            } else {
                properties.setProperty(telephone, json);
            }
            saveUserProfiles(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近一次登录的返回 JSON，没有时为 null
     */
    public static String getCurrentSdcardUserProfile() {
        return IOUtils.getString(CURRENT_USER_PROFILE_KEY);
    }

    public static void deleteCurrentSdcardUserProfile() {
        IOUtils.syncString(null, CURRENT_USER_PROFILE_KEY);
    }

    private static void saveUserProfiles(Properties properties) throws java.io.IOException {
        StringWriter writer = new StringWriter();
        // store adds a date comment line that load skips. Values are escaped, so JSON containing =
        // or : reads back whole.
        properties.store(writer, null);
        IOUtils.syncString(writer.toString(), USER_PROFILES_KEY);
    }

    /**
     * 旧版本保存在应用私有目录的单个账号登录 JSON，没有时为 null
     */
    public static String getOldLocalUserProfile(Context context) {
        // The preferences file and the key share the name ConfigManager.user_profifle.
        return getOldLocalPreferences(context).getString(ConfigManager.user_profifle, null);
    }

    public static void deleteOldLocalUserProfile(Context context) {
        // commit writes on the calling thread, so the entry is gone when this returns.
        getOldLocalPreferences(context).edit().remove(ConfigManager.user_profifle).commit();
    }

    private static SharedPreferences getOldLocalPreferences(Context context) {
        return context.getSharedPreferences(ConfigManager.user_profifle, Context.MODE_PRIVATE);
    }

    public static int getAndroidStatusBarHeight(Context context) {
        // Looked up by name among the platform resources; the result is 0 when the platform has no
        // such dimen.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int dp2px(Context context, int dp) {
        // The cast truncates toward zero. 6dp at density 1.5 gives 9 from 9.5, but -2dp gives -2
        // from -2.5.
        return (int) SystemInfo.dip2px(context, dp);
    }

    /**
     * Draws the drawable on a canvas, so shapes and vectors work as well as bitmaps; one without
     * an intrinsic size is drawn at 1x1.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The drawable's own bitmap is returned and shared with it, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shape and colour drawables report -1, meaning no intrinsic size, and createBitmap needs
        // at least 1x1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 加载网络图片（头像、动态图片等），下载在后台线程，设置在主线程。A null or empty url leaves the
     * view as it is.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImageNormal(url, imageView);
    }

    public static void loadImageNormal(final String url, final ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Each call downloads on its own. With two calls for one view, the image that arrives last
        // is shown.
        ProjectExecutors.getNetworkExecutor().execute(() -> {
            final Bitmap bitmap = downloadBitmap(url);
            // A failed download leaves the view unchanged.
            if (bitmap != null) {
                ProjectExecutors.getMainThreadExecutor().execute(() -> imageView.setImageBitmap(bitmap));
            }
        });
    }

    /**
     * Null when the request fails, the status is not 2xx or the body is not an image.
     */
    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(IMAGE_TIMEOUT_MILLIS);
            con.setReadTimeout(IMAGE_TIMEOUT_MILLIS);
            // Only 200 to 299 pass. For example 304 / 100 = 3 fails, and -1 (a reply that is not
            // valid HTTP) gives 0 and fails too.
            if (con.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = con.getInputStream();
            try {
                // decodeStream returns null for a body that is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * 将字符串（微信 NATIVE 支付链接）生成二维码图片；空字符串或无法编码时返回 null
     */
    public static Bitmap stringToBitmap(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8, so non-ASCII content is encoded as it is.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone one module wide, narrower than the library default.
            hints.put(EncodeHintType.MARGIN, 1);
            // Throws WriterException for content too long for a QR code.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major: x=3 on row 2 of a 400-wide matrix is index 803.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The label "code" only describes the clip; the text is what gets pasted. When the
        // clipboard service is missing, the method returns without the toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
        UtilToast.show("已复制");
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"
     */
    public static String getDateMiniteToString(long millis) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe. It uses
        // the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // Digits only: spaces, dashes or a +86 prefix fail, and null is false.
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Whether a reply leaves the play window as it is (true: nothing is stored). A reply without
     * a window (start and end 0) keeps the stored one; the window is stored when the server clock
     * was never set (serverTime 0) or when start or end differ from the stored ones.
     */
    public static boolean isSameDate(long serverTime, long newEndTime, long newStartTime, long oldEndTime, long oldStartTime) {
        // In both pairs the end time comes before the start time.
        if (newEndTime == 0 && newStartTime == 0) {
            return true;
        }
        if (serverTime == 0) {
            return false;
        }
        return newEndTime == oldEndTime && newStartTime == oldStartTime;
    }

    /**
     * 是否输出日志：渠道为 debug（或未初始化）时输出。
     * May run before SDKCenter.init and from any thread; it must not log through UtilLog, which
     * calls it.
     */
    public static boolean isOutputLog() {
        return !SDKCenter.share().isRelease();
    }

    /**
     * 检查应用是否已安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0: only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * versionCode of the apk at path; 0 when the file is missing or is not an apk.
     */
    public static int getApkVersion(Context context, String path) {
        PackageInfo info = getArchiveInfo(context, path);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Whether the file at path exists and parses as an apk.
     */
    public static boolean isLegalApk(Context context, String path) {
        return getArchiveInfo(context, path) != null;
    }

    private static PackageInfo getArchiveInfo(Context context, String path) {
        // A missing file gives null without asking the package manager.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            // getPackageArchiveInfo returns null for a file that is not an apk.
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的 MD5（小写十六进制），文件不存在或读取失败时为 null
     */
    public static String getMd5ByFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            // MD5 is present on every Java platform.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff maps the signed byte to 0..255, e.g. -1 to ff. %02x keeps a leading
                // zero, e.g. 0a, so the result is always 32 characters.
                builder.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
