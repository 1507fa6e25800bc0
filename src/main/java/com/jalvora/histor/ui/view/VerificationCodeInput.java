/*
 * Builds a horizontal row of six single-character text boxes and treats their joined text as one
 * code. Each box's text watcher moves focus forward once the box gets a character, then rebuilds
 * the code from all boxes. Each box's key listener handles delete on an empty box by clearing the
 * box before it and focusing there. After every change the listener, if set, hears whether the
 * code is complete, and it gets the full code when it is.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Row of one-character boxes for a device's verification code; typing moves to the next box and
 * delete on an empty box goes back.
 */
public class VerificationCodeInput extends LinearLayout {
    private static final int BOX_COUNT = 6;
    private Listener mListener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each box is a 40 dp square, converted to pixels for this screen's density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < BOX_COUNT; i++) {
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setSingleLine();
            // The length filter keeps each box at one character and the caps filter upper-cases
            // it, so the joined code has exactly one character per filled box.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter.AllCaps()});
            box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box has no next box, so focus stays there; clearing a box leaves
                    // focus where it is.
                    if (s.length() > 0 && index < BOX_COUNT - 1) {
                        getChildAt(index + 1).requestFocus();
                    }
                    // Runs for every edit, including clearing, so the listener also learns when a
                    // full code stops being full.
                    onCodeChanged();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a key-down delete on an empty box that has a box before it is handled
                    // here; a delete on a box with text is left to the text box, which removes the
                    // character itself.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0 && index > 0) {
                        EditText previous = (EditText) getChildAt(index - 1);
                        // Clearing the previous box fires that box's own watcher, which reports an
                        // incomplete code. Example: with A and B typed and focus in the empty
                        // third box, delete empties the second box and focuses it. Returning true
                        // consumes the key so the empty box does nothing more.
                        previous.setText("");
                        previous.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            addView(box, new LayoutParams(size, size));
        }
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are the boxes, so disabling the row also stops typing in every box.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    private void onCodeChanged() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        // Each box holds at most one character, so a length of six means every box is filled.
        boolean complete = code.length() == BOX_COUNT;
        if (mListener != null) {
            mListener.onTextChanged(complete);
            if (complete) {
                mListener.onComplete(code.toString());
            }
        }
    }

    public interface Listener {
        /** All boxes are filled; code is their text. */
        void onComplete(String code);

        /** Any box changed; hasText tells whether every box holds a character. */
        void onTextChanged(boolean hasText);
    }
}
