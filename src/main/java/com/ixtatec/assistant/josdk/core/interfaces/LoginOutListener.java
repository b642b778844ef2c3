/*
 * Single-method callback invoked to signal a logout.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

public interface LoginOutListener {
    void loginOut();
}
