/*
 * A confirm dialog with cancel and confirm text buttons whose click handlers are attached through
 * chainable setters; touching outside it does not close it.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;

public class DeleteConfirmDialog extends Dialog {

    private TextView tv_cancel;
    private TextView tv_confirm;

    public DeleteConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_delete_confirm);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * Returns this so both buttons can be set in one expression; the shown code adds no dismiss on
     * click, so any closing is left to the listener.
     */
    public DeleteConfirmDialog setLeftBtn(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
        return this;
    }

    public DeleteConfirmDialog setRightBtn(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
        return this;
    }

}
