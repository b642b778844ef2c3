package com.ixtatec.assistant.example;

import android.app.Activity;
import android.os.Bundle;

import com.ixtatec.assistant.josdk.JOSdk;

import org.json.JSONObject;

/**
 * The example game: its first screen does what a game does with the SDK. It creates JOSdk,
 * initialises it with the game's id and channel, hands it this screen and a listener and asks for
 * a login, which puts the SDK's floating window, showing its login panel, over the game.
 */
public class GameActivity extends Activity {
    public static final String GAME_ID = "10001";
    public static final String CHANNEL = "example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in a fixed order: init first, then this screen, then the listener, then
        // login.
        JOSdk sdk = new JOSdk();
        sdk.init(this, getApplication(), GAME_ID, CHANNEL);
        // The callbacks init registers miss this screen, so the game hands it to the SDK.
        sdk.onActivityCreated(this, savedInstanceState);
        // The listener is set before login, so the result of the login request has a listener to
        // reach.
        sdk.setListener(new GameListener());
        sdk.login(this);
    }

    /**
     * JOSdk.setListener looks these seven methods up by name and parameter types, so all are
     * declared here, public, on a public class.
     */
    public static class GameListener {
        /**
         * Each method only prints, so a run shows which callbacks the SDK made and with which
         * values.
         */
        public void onLoginSuccess(String token) {
            System.out.println("[game] onLoginSuccess token=" + token);
        }

        public void onLoginFail(int code, String message) {
            System.out.println("[game] onLoginFail code=" + code + " message=" + message);
        }

        public void onLogout(String message) {
            System.out.println("[game] onLogout message=" + message);
        }

        public void onMinorForbidden(String message) {
            System.out.println("[game] onMinorForbidden message=" + message);
        }

        public void onMinorOverTime(String message) {
            System.out.println("[game] onMinorOverTime message=" + message);
        }

        public void onPayResult(int code, String message, JSONObject result) {
            System.out.println("[game] onPayResult code=" + code + " message=" + message + " result=" + result);
        }

        /**
         * The extra argument is received but not printed.
         */
        public void legacyOnSdkCallback(String event, JSONObject params, Object extra) {
            System.out.println("[game] legacyOnSdkCallback event=" + event + " params=" + params);
        }
    }
}
