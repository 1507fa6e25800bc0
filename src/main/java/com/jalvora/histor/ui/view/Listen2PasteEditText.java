/*
 * Edit text that, when the paste menu action fires, replaces the clipboard's primary clip with a
 * plain-text copy of its first item after passing it through HSCheckUtil.filterEmoji, then lets
 * the default paste read that rewritten clip.
 */
package com.jalvora.histor.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.jalvora.histor.feedback.HSCheckUtil;

public class Listen2PasteEditText extends AppCompatEditText {

    public Listen2PasteEditText(Context context) {
        super(context);
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            //粘贴触发
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // A null clipboard service gives a null clip, so nothing is rewritten and the paste
            // goes ahead unchanged.
            ClipData clip = cmb != null ? cmb.getPrimaryClip() : null;
            if (clip!=null&&clip.getItemCount() > 0){
                    ClipData.Item item = clip.getItemAt(0);
                    CharSequence text = item.getText();
                    if (text != null) {
                        // Only item 0 survives; any other items and the original label and MIME
                        // types are replaced by one plain-text item.
                        cmb.setPrimaryClip(ClipData.newPlainText("label",HSCheckUtil.filterEmoji(text.toString())));
                    }
            }

        }
        // Runs after the clip is swapped, so the default paste inserts the rewritten text; other
        // menu ids pass straight through.
        return super.onTextContextMenuItem(id);
    }
}
