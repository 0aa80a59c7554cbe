/*
 * Shows a short, centred toast using the custom toast_my layout, with the message set into its
 * toast_text view. Any toast still held from the previous call is cancelled first, so rapid calls
 * replace the old toast rather than queue behind it.
 */
package com.soldeno.hifusion.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.hifusion.R;

public class ToastX {
    /**
     * 上次弹出的框
     */
    static Toast toast = null;

    /**
     * 显示Toast的消息
     */
    public static void show(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_my, null);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
        tv.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }
}
