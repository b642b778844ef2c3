/*
 * Callback for code that must run when an activity resumes.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

public interface ListenResume {
    void onActivityResume();
}
