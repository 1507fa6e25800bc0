package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;

/**
 * Dialog built by Builder from the dialog_new layout.
 */
public class NewDialog extends Dialog {
    public NewDialog(Context context, int theme) {
        super(context, theme);
    }

    public NewDialog(Context context) {
        super(context);
    }

    /**
     * Stores settings until create(). Each create() call builds a new dialog from the current
     * values.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        private DialogInterface.OnClickListener
                positiveButtonClickListener;
        private DialogInterface.OnClickListener
                negativeButtonClickListener;
        private DialogInterface.OnCancelListener cancelListener ;
        private DialogInterface.OnClickListener tipClickListener;
        private String tip;
        /**
         * Cancelable by default. create() always turns off cancel on outside touch.
         */
        private boolean canCancelAble=true;
        /**
         * -1 means keep the layout's color. Opaque white also has the int value -1, so passing it
         * leaves the layout color.
         */
        private int posTextColor = -1; //肯定按钮的文本颜色
        private int negTextColor = -1;//否定按钮的文本颜色
        /**
         * Passed to setTextSize, which interprets the value in sp.
         */
        private int btnTextSize = -1;//设置按钮文本大小


        /**
         * Set only inside create(), and only when the title is non-empty.
         */
        private TextView mTitle;
        private TextView mTip;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Needs a plain-text resource: a styled resource comes back as a non-String
            // CharSequence and fails this cast. The same holds for every int-resource setter here.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set whether the Dialog can be cancelled
         *
         * @param canCancleAble
         * @return
         */
        public Builder setCancleAble(Boolean canCancleAble) {
            // A null Boolean throws on unboxing.
            this.canCancelAble = canCancleAble;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Apply the text appearance to the title of the created Dialog
         *
         * @return
         */
        public Builder setTitleStyle() {
            // Works only after create() has run with a non-empty title. Before that mTitle is
            // null.
            mTitle.setTextAppearance(context,R.style.text_14_444444);
            return this;
        }


        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text color
         * @param color
         * @return
         */
        public Builder setPosTextColor(int color) {
            this.posTextColor = color;
            return this;
        }

        /**
         * Set the negative button text color
         * @param color
         * @return
         */
        public Builder setNegTextColor(int color) {
            this.negTextColor = color;
            return this;
        }

        /**
         * Set the Yes and NO button text size
         * @param size
         * @return
         */
        public Builder setBtnTextSize(int size){
            this.btnTextSize = size;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cl){
            this.cancelListener = cl;
            return this;
        }


        public Builder setTip(int tipId, DialogInterface.OnClickListener listener){
            this.tip = (String) context.getText(tipId);
            this.tipClickListener = listener;
            return this;
        }

        public Builder setTip(String tip, DialogInterface.OnClickListener listener){
            this.tip = tip;
            this.tipClickListener = listener;
            return this;
        }

        /**
         * A non-empty message takes precedence over contentView. contentView replaces everything
         * in the content container. With neither set, a null message hides the message view.
         */
        public NewDialog create() {
            // The inflater comes from the application context, while the dialog uses the builder's
            // context with the Dialog theme.
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NewDialog dialog = new NewDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_new, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);

            if(posTextColor != -1){
                positiveButton.setTextColor(posTextColor);
            }

            // Without text the button is hidden. A click only calls the listener, so the dialog
            // stays open unless the listener dismisses it.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
            }
            // set the cancel button
            TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);

            if(negTextColor != -1){
                negativeButton.setTextColor(negTextColor);
            }
            // One size applies to both buttons, including a hidden one.
            if(btnTextSize != -1){
                positiveButton.setTextSize(btnTextSize);
                negativeButton.setTextSize(btnTextSize);
            }
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
            }

            // The divider appears only when both buttons are shown.
            if(negativeButtonText!=null && positiveButtonText!=null){
                layout.findViewById(R.id.verticl_line).setVisibility(View.VISIBLE);
            }
            // set the dialog title
            if(title!=null && title.length()>0){
                // With a null or empty title the title view keeps its state from the layout.
                mTitle = ((TextView) layout.findViewById(R.id.title));
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(title);
            }


            if(tip!=null){
                mTip = (TextView) layout.findViewById(R.id.tv_tip);
                mTip.setText(tip);
                if (tipClickListener != null) {
                    mTip.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A tip click reports BUTTON_NEGATIVE, so a listener shared with the
                            // negative button cannot tell the two apart by the which argument.
                            tipClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
                mTip.setVisibility(View.VISIBLE);
            }else {
                (layout.findViewById(R.id.tv_tip)).setVisibility(View.GONE);
            }


            // set the dialog message
            if (message != null && message.length()>0) {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body

                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }else if(message==null){
                (layout.findViewById(R.id.message)).setVisibility(View.GONE);
            }
            // Sets the same layout that addContentView attached above.
            dialog.setContentView(layout);

            if(cancelListener != null){
                dialog.setOnCancelListener(cancelListener);
            }

            // When false, the back key does not cancel either, and cancelListener then only fires
            // on an explicit cancel().
            dialog.setCancelable(canCancelAble);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }


    }

}
