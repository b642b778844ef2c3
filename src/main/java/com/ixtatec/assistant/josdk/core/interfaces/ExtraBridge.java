/*
 * Holds one shared string key, "extra_params", in a static field.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

public class ExtraBridge {
    public static String extraParams = "extra_params";
}
