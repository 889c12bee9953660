/*
 * Stand-in for the Toaster library (com.hjq.toast), which no registry serves: shows
 * ToastParams through Android's own Toast, with the style's layout as its view when it has one.
 */
package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.CustomToastStyle;

public final class Toaster {

    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(ToastParams params) {
        Toast toast = Toast.makeText(application, params.text, Toast.LENGTH_SHORT);
        if (params.style instanceof CustomToastStyle) {
            View view = LayoutInflater.from(application).inflate(((CustomToastStyle) params.style).getLayoutId(), null);
            ((TextView) view.findViewById(android.R.id.message)).setText(params.text);
            toast.setView(view);
        }
        toast.show();
    }
}
