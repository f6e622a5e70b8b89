/*
 * Shows short toasts from any thread. Each overload uses the given context or else
 * Xutils.getContext(), and drops null contexts and empty messages. The toast is built and shown on
 * the main looper: directly when already there, otherwise posted through a main-thread Handler.
 * showStaticMessage centers it.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renmelio.common.fastread.doudou.app.Xutils;

/**
 * Toast 提示（任意线程可调用）；showStaticMessage 显示在屏幕中间
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(CharSequence msg) {
        show(Xutils.getContext(), msg, false);
    }

    public static void showMessage(Throwable throwable) {
        // A null throwable, or one without a message, shows nothing.
        show(Xutils.getContext(), throwable == null ? null : throwable.getMessage(), false);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg, false);
    }

    public static void showStaticMessage(String msg) {
        show(Xutils.getContext(), msg, true);
    }

    private static void show(Context context, CharSequence msg, boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so the toast holds no activity; when there is none, the
        // given context is used instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // Already on the main thread, the toast is shown at once instead of waiting for a posted
        // message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }
}
