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
        // A dialog still shown is closed before it is replaced, so none is left undismissable.
        if (mProgressDialog != null) {
            mProgressDialog.closeDialog();
        }
        mProgressDialog = new DialogUtil(context);
        mProgressDialog.showDialog("");
    }


    /**
     * INTRO:显示等待框.
     */
    public static void showProgressDialog(Context context, String content) {
        if (mProgressDialog != null) {
            mProgressDialog.closeDialog();
        }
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
