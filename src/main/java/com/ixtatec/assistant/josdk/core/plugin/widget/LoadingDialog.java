package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;

/**
 * A spinner with a "loading" text over the whole parent. While it is attached it takes every
 * touch, so the views below cannot be used.
 */
public class LoadingDialog extends FrameLayout {

    public LoadingDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gg_plugin_loading_dialog, this);
        TextView message = findViewById(R.id.dialog_text);
        message.setText(R.string.gg_plugin_str_loading);
        // Without setClickable the default onTouchEvent returns false, and a touch would fall
        // through to the views beneath.
        setClickable(true);
        setFocusable(true);
    }
}
