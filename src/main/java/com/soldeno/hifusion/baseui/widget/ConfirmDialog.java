/*
 * Shows a two-button confirmation dialog built from R.layout.widget_dialog_confirm, styled with
 * widget_dialog_confim. The constructor inflates the layout, looks up the views and then wires the
 * buttons, so every setter can be called right after construction. Callers fill in the text with
 * setPromptContext and setTitleAndBtns, and may attach a PriorityListener either at construction
 * or later. OK calls refreshPriorityUI and Cancel calls cancelPriority, each only when a listener
 * is set, and both then dismiss the dialog.
 */
package com.soldeno.hifusion.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeno.hifusion.R;

public class ConfirmDialog extends Dialog implements DialogInterface {

    LinearLayout linearOk;
    LinearLayout linearCancel;
    TextView tv_title;
    TextView tv_sure;
    TextView tv_cancel;

    TextView tv_content;

    private PriorityListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.widget_dialog_confim);
        setContentView(R.layout.widget_dialog_confirm);
        // initView must run before initListener, because the click listeners are attached to the
        // layouts that initView looks up.
        initView();
        initListener();
    }

    public ConfirmDialog(Context context, PriorityListener listener) {
        this(context);
        this.listener = listener;
    }

    public void setPromptContext(String contentText) {
        tv_content.setText(contentText);
    }

    public void setTitleAndBtns(String titleText, String sureText, String cancleText) {
        tv_title.setText(titleText);
        tv_sure.setText(sureText);
        tv_cancel.setText(cancleText);
    }

    private void initView() {
        linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);
        linearCancel = (LinearLayout) findViewById(R.id.ll_button_cancel);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    public void setPriorityListener(PriorityListener listener) {
        this.listener = listener;
    }

    private void initListener() {

        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refreshPriorityUI();
                }
                dismiss();
            }
        });

        // Only this button reports a cancel. Dismissing the dialog any other way, such as with the
        // back key, calls no listener method.
        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelPriority();
                }
                dismiss();

            }
        });

    }


    public interface PriorityListener {
        public void refreshPriorityUI();

        public void cancelPriority();
    }

}
