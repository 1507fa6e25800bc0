/*
 * Confirm dialog assembled by a fluent Builder: the setters only record texts and listeners, and
 * create builds a new dialog with the Dialog style, fills it through CustomDialog.fillLayout, then
 * adds the optional check box and key listener. Each create call makes a fresh dialog from the
 * current settings, so one Builder can make several.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalvora.histor.R;

/**
 * Confirm dialog for removing something, with an optional check box (e.g. "delete the files
 * too"), built by Builder on the dialog_new layout.
 */
public class HSUninstallDialog extends Dialog {

    public HSUninstallDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private String checkBoxText;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Text and listener are stored together and create passes both on to fillLayout as they
         * are, nulls included.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /** A null text leaves the check box out. */
        public Builder setCheckBox(String text, CompoundButton.OnCheckedChangeListener listener) {
            this.checkBoxText = text;
            this.checkedChangeListener = listener;
            return this;
        }

        public Builder setKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public HSUninstallDialog create() {
            // The title, message and buttons all go through fillLayout, whose returned view holds
            // the content container used below.
            HSUninstallDialog dialog = new HSUninstallDialog(context, R.style.Dialog);
            View layout = CustomDialog.fillLayout(dialog, title, message, positiveButtonText,
                    positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
            // The check box is appended after whatever fillLayout put in the content view; the
            // cast requires that view to be a LinearLayout.
            if (checkBoxText != null) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(checkBoxText);
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
                ((LinearLayout) layout.findViewById(R.id.content)).addView(checkBox);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            // Only outside touches are blocked; Back can still close the dialog unless a key
            // listener consumes it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
