/*
 * Builds a new map on each call, keying one-letter strings to the SDKCenter, HttpRequester and
 * ConfigManager instances fetched at that moment.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import com.ixtatec.assistant.josdk.SDKCenter;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
 public static   Map<String, Object> getServices() {
        Map<String, Object> map = new HashMap<>();
        map.put("p", SDKCenter.share());
        map.put("t", HttpRequester.getInstance());
        map.put("c", ConfigManager.getInstance());
        return map;
    }
}
