/*
 * Shows a one-button dialog that reuses R.layout.widget_dialog_single_confirm, but with the
 * widget_dialog_confim_noclick style instead of the style used by ConfirmSingleBtnDialog.
 * Construction binds the views and wires the OK button, so the text setters and
 * setPriorityListener can be called at any time afterwards. Pressing OK calls refreshPriorityUI if
 * a listener is set, then dismisses the dialog.
 */
package com.soldeno.hifusion.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeno.hifusion.R;

public class ConfirmSingleBtnDialogOnlyClick extends Dialog implements DialogInterface {

    LinearLayout linearOk;
    TextView tv_title;
    TextView tv_sure;

    TextView tv_content;

    private PriorityListener listener;

    public ConfirmSingleBtnDialogOnlyClick(Context context) {
        super(context, R.style.widget_dialog_confim_noclick);
        setContentView(R.layout.widget_dialog_single_confirm);
        initView();
        initListener();
    }

    /**
     * The listener is stored after this(context) has already attached the click handler. This
     * works because the handler reads the field when the button is clicked, not when the handler
     * is created.
     */
    public ConfirmSingleBtnDialogOnlyClick(Context context, PriorityListener listener) {
        this(context);
        this.listener = listener;
    }

    public void setPromptContext(String contentText) {
        tv_content.setText(contentText);
    }

    /**
     * cancleText is not displayed.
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


    public interface PriorityListener {
        public void refreshPriorityUI();
    }

}
