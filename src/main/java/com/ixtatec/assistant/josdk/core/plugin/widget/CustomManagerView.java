/*
 * Wraps an arbitrary View and forwards each lifecycle callback it receives (initView, initData,
 * initListener, the two message handlers and resetView) to a method of the same name and parameter
 * types declared on that view's class. Methods are found by reflection through getMethod, which
 * caches each lookup under a key built from the view's class name, the method name and the
 * parameter type names. A method that is absent, or that throws when invoked, is logged rather
 * than propagated, so a wrapped view may implement any subset of the callbacks.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CustomManagerView extends BaseFrameLayout {

    /**
     * The target of every forwarded call; if it is null, getMethod returns null and each callback
     * does nothing.
     */
    private final View view;
    private final Map<String, Method> methods = new HashMap<>();

    public CustomManagerView(Context context, View customView) {
        super(context);
        this.view = customView;
    }

    @Override
    public void initView() {
        Method m = getMethod("initView");
        if (m != null) {
            try {
                // Exceptions thrown inside the target method arrive wrapped and are caught here
                // too, so a failing callback is only logged and never reaches the caller.
                m.invoke(view);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method initView");
            }
        }
    }

    @Override
    public void initData() {
        Method m = getMethod("initData");
        if (m != null) {
            try {
                m.invoke(view);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method initData");
            }
        }
    }

    @Override
    public void initListener() {
        Method m = getMethod("initListener");
        if (m != null) {
            try {
                m.invoke(view);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method initListener");
            }
        }
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        // Parameter types must match exactly, so the wrapped view has to declare
        // backgroundHandleMsg(Message) for this call to be forwarded.
        Method m = getMethod("backgroundHandleMsg", Message.class);
        if (m != null) {
            try {
                m.invoke(view, msg);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method backgroundHandleMsg");
            }
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        Method m = getMethod("uiHandleMsg", Message.class);
        if (m != null) {
            try {
                m.invoke(view, msg);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method uiHandleMsg");
            }
        }
    }

    @Override
    public void resetView() {
        Method m = getMethod("resetView");
        if (m != null) {
            try {
                m.invoke(view);
            } catch (Exception e) {
                UtilLog.logAE("不能 invoke method resetView");
            }
        }
    }

    /**
     * Caches lookups by signature string. A failed lookup stores null, which reads as not cached,
     * so a missing method is looked up and logged again on each call.
     */
    public Method getMethod(String methodName, Class<?>... classParameter) {
        // The null check must come before the key is built, because generateMethodSignString calls
        // view.getClass() and would throw on a null view.
        if (view == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        String methodSignString = generateMethodSignString(methodName, classParameter);
        Method method = methods.get(methodSignString);
        if (method == null) {
            method = createNewMethod(methodName, classParameter);
            methods.put(methodSignString, method);
        }
        return method;
    }

    private Method createNewMethod(String methodName, Class<?>... classParameter) {
        if (view == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // getDeclaredMethod searches only the view's own runtime class, so a callback
            // inherited from a superclass is not found; setAccessible lets a private method be
            // invoked.
            Method method = view.getClass().getDeclaredMethod(methodName, classParameter);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            UtilLog.logAE("找不到方法: " + generateMethodSignString(methodName, classParameter));
        }
        return null;
    }

    private String generateMethodSignString(String method, Class<?>... classParameter) {
        StringBuilder sb = new StringBuilder();
        // Parameter type names are appended with no separator: for a view class a.B,
        // ("uiHandleMsg", Message.class) gives "a.B#uiHandleMsgandroid.os.Message", and a null
        // entry contributes "null".
        sb.append(view.getClass().getName()).append("#").append(method);
        for (Class<?> clazz : classParameter) {
            String name;
            if (clazz == null) {
                name = "null";
            } else {
                name = clazz.getName();
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
