/*
 * Builds a dialog with a masked digits-only field: 取消 cancels, and 确定 passes the dialog itself to
 * the listener, which reads the entry through getPassword. Each show empties the field first, so
 * an earlier entry is not shown again.
 */
package com.weldevel.yijiada.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the pay password; 确定 hands the dialog to the listener.
 */
public class PayDialog extends AlertDialog {
    private final EditText password;
    private OnButtonListener buttonListener;

    public interface OnButtonListener {
        void onRightButtonClick(PayDialog dialog);
    }

    public PayDialog(Context context) {
        super(context);
        setTitle("请输入支付密码");
        password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setView(password);
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> cancel());
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // With no listener set, 确定 only closes the dialog, since the alert's buttons close it
            // after their handler runs.
            if (buttonListener != null) {
                buttonListener.onRightButtonClick(this);
            }
        });
    }

    public void setButtonListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public void show() {
        password.setText("");
        super.show();
    }
}
