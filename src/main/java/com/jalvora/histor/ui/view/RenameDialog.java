/*
 * Title-less text-entry dialog whose title, input type and starting text come from the constructor
 * arguments. Callers attach listeners to confirm and cancel, read the trimmed text with
 * getFilename and hide the keyboard with closeSoftInput; neither button closes the dialog by
 * itself.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;

/**
 * One-line input dialog. The type picks the purpose: 10002 renames a file or folder (a file's
 * name is edited without its extension), 10003 names a new folder, 10004 asks for the
 * administrator password, 10005 asks for a baby's relation.
 */
public class RenameDialog extends Dialog {
    public static final int TYPE_RENAME = 10002;
    public static final int TYPE_NEW_FOLDER = 10003;
    public static final int TYPE_PASSWORD = 10004;
    public static final int TYPE_RELATION = 10005;
    private EditText etName;
    private Button btnCancel;
    private Button btnConfirm;

    public RenameDialog(Context context, int type) {
        // No starting name, so the field starts empty and is treated as a folder.
        this(context, true, null, type);
    }

    public RenameDialog(Context context, String filename, int type) {
        // A given name is treated as a file, so its extension is cut off for editing.
        this(context, false, filename, type);
    }

    public RenameDialog(Context context, boolean isFolder, String filename, int type) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etName = (EditText) view.findViewById(R.id.et_name);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        switch (type) {
            case TYPE_NEW_FOLDER:
                tvTitle.setText(R.string.new_folder);
                break;
            case TYPE_PASSWORD:
                tvTitle.setText(R.string.input_admin_pwd);
                etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TYPE_RELATION:
                tvTitle.setText(R.string.baby_relation);
                break;
            // TYPE_RENAME and any unknown type get the rename title.
            default:
                tvTitle.setText(R.string.rename);
                break;
        }
        if (filename != null) {
            // Only a dot after the first character counts: "report.pdf" gives "report", "a.tar.gz"
            // gives "a.tar", while ".hidden" or a folder name stays whole.
            int dot = filename.lastIndexOf('.');
            etName.setText(!isFolder && dot > 0 ? filename.substring(0, dot) : filename);
            // Puts the cursor after the text instead of at the start.
            etName.setSelection(etName.getText().length());
        }
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Asks for the keyboard to be shown as soon as the dialog's window gets focus.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /** The text typed, trimmed. */
    public String getFilename() {
        return etName.getText().toString().trim();
    }

    public void setConfirmBtnListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the field, so it refers to the dialog's window only while the
            // dialog is showing.
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        }
    }
}
