/*
 * Shows short or long toasts from any thread by starting a worker thread that posts the toast to a
 * handler on the main looper. Each shown toast is stored in a shared static field so that
 * cancelCurrentToast can cancel the latest one, and earlier toasts are not tracked.
 */
package com.soldeno.hifusion.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posted runnables run on the UI thread whatever
     * thread the caller is on.
     */
    static Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 上次弹出的框
     */
    static Toast toast = null;

    static public void showMessage(Context act, String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);

    }

    static public void showMessageLong(Context act, String msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }

    static public void showMessage(Context act, int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);

    }

    static public void showMessageLong(Context act, int msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }


    /**
     * This overload passes msg to Toast.makeText as a string resource id, unlike the String
     * overload, which shows the text itself.
     */
    static public void showMessage(final Context act, final int msg, final int len) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        toast = Toast.makeText(act, msg, len);
                        toast.show();
                    }
                });
            }
        }).start(); //建立并启动线程
    }

    static public void showMessage(final Context act, final String msg,
                                   final int len) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast = Toast.makeText(act, msg, len);
                        toast.show();
                    }

                });
            }

        }).start(); //建立并启动线程
    }


    public static void cancelCurrentToast(){
        if(toast!=null){
            toast.cancel();
        }
    }

}
