/*
 * Shows a one-button confirmation dialog from R.layout.widget_dialog_single_confirm, with the same
 * widget_dialog_confim style as ConfirmDialog. The constructor inflates the layout, binds the
 * views and then wires the OK button, so the setters work straight after construction. Pressing OK
 * calls refreshPriorityUI when a listener is set, then dismisses the dialog.
 */
package com.soldeno.hifusion.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeno.hifusion.R;

public class ConfirmSingleBtnDialog extends Dialog implements DialogInterface {

    LinearLayout linearOk;
    TextView tv_title;
    TextView tv_sure;

    TextView tv_content;

    private PriorityListener listener;

    public ConfirmSingleBtnDialog(Context context) {
        super(context, R.style.widget_dialog_confim);
        setContentView(R.layout.widget_dialog_single_confirm);
        initView();
        initListener();
    }

    public ConfirmSingleBtnDialog(Context context, PriorityListener listener) {
        this(context);
        this.listener = listener;
    }

    public void setPromptContext(String contentText) {
        tv_content.setText(contentText);
    }

    /**
     * Only the title and the OK label are applied. cancleText sits in the same position as in
     * ConfirmDialog but is never shown, because this layout binds no cancel view.
     */
    public void setTitleAndBtns(String titleText, String sureText, String cancleText) {
        tv_title.setText(titleText);
        tv_sure.setText(sureText);
    }

    private void initView() {
        linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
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

    }


    /**
     * Declares only the OK callback. It is a separate type from ConfirmDialog.PriorityListener, so
     * a listener written for one dialog cannot be passed to the other.
     */
    public interface PriorityListener {
        public void refreshPriorityUI();
    }

}
