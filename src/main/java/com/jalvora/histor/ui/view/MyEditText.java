/*
 * Edit text that takes over the paste action: instead of inserting clipboard text, it hands that
 * text to a registered OnPasteListener and reports the action as handled.
 */
package com.jalvora.histor.ui.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEditText extends AppCompatEditText {
    private OnPasteListener pasteListener;
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            //粘贴触发
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // String.valueOf turns a null clipboard text into the string "null", which is what the
            // listener then receives.
            String pasteTv = String.valueOf(cmb.getText());
            if (pasteListener != null) {
                pasteListener.onPaste(pasteTv);
            }
            // Returning true without calling super means nothing is pasted into the field, even
            // when no listener is set.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setPasteListener(OnPasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }

    public interface OnPasteListener {//粘贴回调接口
        void onPaste(String content);
    }
}
