/*
 * Defines a message dialog built by its Builder. The Builder stores the title, message, two
 * buttons, the negative text colour and the cancel settings. create makes a new CustomDialog with
 * the Dialog style, fills it through fillLayout, then applies the colour and cancel settings.
 * fillLayout hides whatever is missing and wires each button to its listener, or to dismiss when
 * none is given.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;

/**
 * Message dialog with a title and up to two buttons, built by Builder on the dialog_new layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores settings until create(); each create() builds a new dialog from them.
     */
    public static class Builder {
        /**
         * Used for the dialog and for resolving the string resource ids passed to the int setters.
         */
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean canCancelAble = true;
        /**
         * -1 marks the colour as unset and keeps the layout's colour; opaque white is also -1 as
         * an int, so passing it keeps the layout colour too.
         */
        private int negTextColor = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved now, with the builder's context, not when the dialog is
         * created.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegTextColor(int color) {
            this.negTextColor = color;
            return this;
        }

        public Builder setCancleAble(boolean canCancleAble) {
            this.canCancelAble = canCancleAble;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call builds a separate dialog from the current settings, so one builder can make
         * several.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = fillLayout(dialog, title, message, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            if (negTextColor != -1) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setTextColor(negTextColor);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // Cancelable controls the back key; touches outside never cancel, whatever this
            // setting is.
            dialog.setCancelable(canCancelAble);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Puts the dialog_new layout in the dialog with its title, message and buttons; a button with
     * no text is hidden, and a click calls its listener, or dismisses when it has none.
     */
    static View fillLayout(Dialog dialog, String title, String message, String positiveText,
                           DialogInterface.OnClickListener positiveListener, String negativeText,
                           DialogInterface.OnClickListener negativeListener) {
        // Inflated without a parent, so setContentView supplies the size, full width and wrapped
        // height.
        View layout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_new, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        bindButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
                DialogInterface.BUTTON_NEGATIVE);
        // The divider between the buttons shows only when both have text.
        layout.findViewById(R.id.verticl_line).setVisibility(positiveText != null && negativeText != null
                ? View.VISIBLE : View.GONE);
        bindText((TextView) layout.findViewById(R.id.title), title);
        bindText((TextView) layout.findViewById(R.id.message), message);
        // The tv_tip view is always hidden by this method.
        layout.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        return layout;
    }

    private static void bindText(TextView view, String text) {
        // A null or empty text hides the view.
        view.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
        view.setText(text);
    }

    private static void bindButton(final Dialog dialog, TextView button, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
        // Only null hides a button; an empty string still shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a listener the dialog stays open, so the listener must dismiss it
                    // itself, as HSNoDeviceFragment's listeners do.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
