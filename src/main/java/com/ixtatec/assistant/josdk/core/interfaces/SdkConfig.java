/*
 * Read-only view of the SDK options the host chooses, built through the nested Builder. Defaults
 * sit in the builder's fields, each setter overwrites one in place and returns the builder for
 * chaining, and build wraps the builder in an anonymous SdkConfig. That object reads the builder's
 * fields on every call instead of copying them, so changing the builder after build also changes
 * the config already built.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.app.Activity;

import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public interface SdkConfig {

    boolean isShowChangeUserAccount();

    boolean isShowLoginOut();

    boolean isOnlyByGGLogin();

    String getSdkChannel();

    String getGameId();

    List<Class<? extends Activity>> getShowFloatViewInActivity();

    boolean isShowCloseCertificationBtn();

    boolean isNoQuickLogin();

    LoginOutListener getLoginOutListener();

    /**
     * Being nested in an interface, Builder is implicitly public and static, so it is created with
     * new SdkConfig.Builder().
     */
    class Builder{
        /**
         * Defaults: login-out, account change and the close-certification button are shown, quick
         * login stays on, GG-only login is off, channel is "product" and gameId is null until set.
         */
        private boolean isShowLoginOut = true;
        private boolean isChangeUserAccount = true;
        private boolean isOnlyByGGLogin = false;
        private String channel = "product";
        private String gameId;
        private boolean isNoQuickLogin = false;
        /**
         * The default listener only logs itself, so a logout has no other effect unless the host
         * supplies its own listener.
         */
        private LoginOutListener mLoginOutListener = new LoginOutListener() {
            @Override
            public void loginOut() {
                UtilLog.logE("login out %s ", mLoginOutListener.toString());
            }
        };
        private boolean isShowCloseCertificationBtn = true;
        private List<Class<? extends Activity>> classes = new ArrayList<>();

        public Builder setShowLoginOut(boolean showLoginOut) {
            isShowLoginOut = showLoginOut;
            return this;
        }

        public Builder setChangeUserAccount(boolean isShowChangeUserAccount) {
            isChangeUserAccount = isShowChangeUserAccount;
            return this;
        }

        public Builder setOnlyByGGLogin(boolean onlyByGGLogin) {
            isOnlyByGGLogin = onlyByGGLogin;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * Passing null replaces the default listener, and getLoginOutListener then returns null.
         */
        public Builder setLoginOutListener(LoginOutListener loginOutListener) {
            this.mLoginOutListener = loginOutListener;
            return this;
        }

        public Builder setNoQuickLogin(boolean noQuickLogin) {
            isNoQuickLogin = noQuickLogin;
            return this;
        }

        /**
         * Appends instead of replacing, so two calls add both lists, and a list that
         * CommonUtils.isNotEmpty rejects is ignored.
         */
        public Builder setShowFloatViewInActivity(List<Class<? extends Activity>> classes){
            if (CommonUtils.isNotEmpty(classes)){
                this.classes.addAll(classes);
            }
            return this;
        }

        public Builder setShowCloseCertificationBtn(boolean showBtn){
            this.isShowCloseCertificationBtn = showBtn;
            return this;
        }


        public SdkConfig build(){
            return new SdkConfig() {

                @Override
                public boolean isShowLoginOut() {
                    return isShowLoginOut;
                }

                @Override
                public boolean isShowChangeUserAccount() {
                    // Reads isChangeUserAccount, the field that setChangeUserAccount writes.
                    return isChangeUserAccount;
                }

                @Override
                public boolean isOnlyByGGLogin() {
                    return isOnlyByGGLogin;
                }

                @Override
                public String getSdkChannel() {
                    return channel;
                }

                @Override
                public String getGameId() {
                    return gameId;
                }

                @Override
                public List<Class<? extends Activity>> getShowFloatViewInActivity() {
                    // Returns the builder's own list, so later setShowFloatViewInActivity calls
                    // show up here too.
                    return classes;
                }

                @Override
                public boolean isShowCloseCertificationBtn() {
                    return isShowCloseCertificationBtn;
                }

                @Override
                public boolean isNoQuickLogin() {
                    return isNoQuickLogin;
                }

                @Override
                public LoginOutListener getLoginOutListener() {
                    return mLoginOutListener;
                }
            };
        }
    }
}
