/*
 * Holds one process-wide SdkConfig, starting from the Builder's defaults until setSdkConfig
 * replaces it for every later getSdkConfig caller.
 */
package com.ixtatec.assistant.josdk.core.internal.config;

import com.ixtatec.assistant.josdk.core.interfaces.SdkConfig;

public class SdkConfigManager {

    private static SdkConfig sdkConfig = new SdkConfig.Builder().build();

    public static void setSdkConfig(SdkConfig config) {
        sdkConfig = config;
    }

    public static SdkConfig getSdkConfig() {


        return sdkConfig;
    }

}
