/*
 * Sends SDK API calls as JSON POST bodies through HttpUtil after merging in common fields: device,
 * caller, game token and game id. It then inspects each response's "rc" code to react to token
 * expiry, a missing user, or success data that carries play times. post returns the raw response
 * text, or null if the request throws. Response inspection runs after the result is logged and
 * swallows its own errors, so it never changes what post returns.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.feeds.FeedsApi;
import com.ixtatec.assistant.josdk.core.interfaces.IHttpRequest;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.internal.util.UtilRequest;
import com.ixtatec.assistant.josdk.core.plugin.entity.GameTokenEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;
import com.ixtatec.assistant.josdk.core.plugin.utils.Constants;

import org.json.JSONObject;

public final class HttpRequester implements IHttpRequest {
    public static final String DEVICE = "device";
    public static final String CALLER = "caller";
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static final IHttpRequest httpRequest = new HttpRequester();

    private HttpRequester() {
    }

    public static IHttpRequest getInstance() {
        return httpRequest;
    }

    @Override
    public String post(String api, String request) {
        Context ctx = SDKCenter.getApp();
        //request参数为string类型
        request = fillPublicParams(ctx, request);
        String response = null;
        try {
            String httpLog = getNetworkEnvironment();
            UtilLog.logAV("<net_api> ", httpLog, api, " --> request:", request);
            response = HttpUtil.post(api, request);
            UtilLog.logAV("<net_api> ", httpLog, api, " <-- result:", response);
            // Runs only after a successful HTTP 200 read, because HttpUtil.post throws on any
            // other status.
            checkTokenExpire(api, response);
        } catch (Exception e) {
            e.printStackTrace();
            UtilLog.logAE(e);
            // Every failure, including a connection that cannot be opened or a non-200 status,
            // collapses to null for the caller.
            return null;
        }
        return response;
    }

    private String getNetworkEnvironment() {
        String httpLog;
        if (Constants.isNetworkDebug())
            httpLog = "测试环境";
        else
            httpLog = "正式环境";
        return httpLog;
    }

    /**
     * 补全公共参数：设备信息、调用方信息、游戏 token 和游戏 id
     */

    @Override
    public String fillPublicParams(Context context, String request) {
        //request参数为string类型
        JSONObject jo = new JSONObject();
        try {
            // An empty request starts from an empty object. If the request is not valid JSON the
            // constructor throws, nothing is added, and "{}" is returned.
            if (!TextUtils.isEmpty(request)) {
                jo = new JSONObject(request);
            }
            //添加设备信息
            jo.put(DEVICE, UtilRequest.getDeviceInfo(context));
            //添加调用方信息
            jo.put(CALLER, UtilRequest.getCallerInfo(context));
            // A caller-supplied non-empty gameToken is kept; only a missing or empty one is
            // replaced with the stored SDK token.
            if (TextUtils.isEmpty(jo.optString("gameToken"))) {
                jo.put("gameToken", ConfigManager.getInstance().getSdkToken());
            }
            // gameId is always overwritten with the configured value, unlike gameToken.
            jo.put("gameId", ConfigManager.getInstance().getGameID());

        } catch (Exception e) {
            UtilLog.logAE("<SDK TOKEN >", e.getMessage());
        }

        return jo.toString();
    }

    /**
     * 检查 token 是否过期
     */
    private void checkTokenExpire(String url, String response) {
        try {

            if (TextUtils.isEmpty(response)) return;
            // Responses from URLs listed in FeedsApi.GG_API skip all checks, including the
            // play-time update.
            if (FeedsApi.GG_API.contains(url))
                //GG_API 中的接口不需要检查
                return;
            JSONObject job = new JSONObject(response);
            // A missing or non-numeric "rc" yields -1000, which matches no branch, so the response
            // is ignored.
            int code = job.optInt("rc", -1000);
            if (code == ErrorCode.EXPIRE_TOKEN_CODE || code == ErrorCode.LOGIN_AGAIN) {
                // Read before logout, which clears the stored profile. Full logout also runs only
                // when the current user's uid equals the one in the local stored profile.
                int currentUid = ConfigManager.getInstance().getUserProfile().getLyUid();
                SDKCenter.share().logout(true, "账号过期");
                if (currentUid ==
                        new GameTokenEntity(ConfigManager.getInstance().getLocalSDUserProfile()).getData().getProfile().getLyUid()) {
                    ConfigManager.getInstance().logOutAll();
                }
            } else if (code == ErrorCode.USER_NOT_EXIST) {
                UtilLog.logE("用户不存在");
                // Only refreshes the profile; the user stays logged in.
                SDKCenter.share().asyncUserProfile();
            }else if (code == 0){
                try {
                    // A success response without a "data" object throws here and is dropped by the
                    // inner catch. Missing fields read as 0, and each value is multiplied by 1000,
                    // so 60 becomes 60000.
                    long playStartTime = job.optJSONObject("data").optLong("playStartTime") * 1000;
                    long playEndTime   = job.optJSONObject("data").optLong("playEndTime") * 1000;
                    long timestamp   = job.optJSONObject("data").optLong("timestamp") * 1000;
                    UtilLog.logAE("检查游戏时长：开始", ConfigManager.getInstance().getPlayStartTime(),"，结束", ConfigManager.getInstance().getPlayEndTime());
                    // The server clock and stored play window are replaced only when
                    // CommonUtils.isSameDate reports false for the server time with the new and
                    // stored windows.
                    if (!CommonUtils.isSameDate(SDKCenter.share().getServerTime(), playEndTime, playStartTime, ConfigManager.getInstance().getPlayEndTime(), ConfigManager.getInstance().getPlayStartTime())){
                        SDKCenter.share().setCurrentTime(timestamp);
                        ConfigManager.getInstance().setPlayStartTime(playStartTime);
                        ConfigManager.getInstance().setPlayEndTime(playEndTime);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
