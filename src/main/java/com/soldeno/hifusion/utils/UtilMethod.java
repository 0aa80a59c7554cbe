package com.soldeno.hifusion.utils;

import android.content.Context;

/**
 * Holds a single shared progress dialog for the whole app.
 */
public class UtilMethod {

    private static DialogUtil mProgressDialog = null;

    /**
     * INTRO:显示等待框.
     */
    public static void showProgressDialog(Context context) {
        // Replaces the held dialog; a previously shown one is then no longer reachable for
        // dismissal here.
        mProgressDialog = new DialogUtil(context);
        mProgressDialog.showDialog("");
    }


    /**
     * INTRO:显示等待框.
     */
    public static void showProgressDialog(Context context, String content) {
        mProgressDialog = new DialogUtil(context);
        mProgressDialog.showDialog(content);
    }

    /**
     * INTRO:取消等待框.
     */
    public static void dismissProgressDialog(Context context) {
        // Throws NullPointerException if no dialog was ever shown; the context argument is not
        // used.
        mProgressDialog.closeDialog();
    }

}
