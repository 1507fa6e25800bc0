/*
 * Shows the details of a file or folder: its name, size, path, date and a line counting the
 * subfolders and files it contains. Both constructors store the given values and call initView,
 * and the second constructor also keeps an HSFileItem. initView inflates the layout, converts the
 * name and path through StringUtil for display and fills the text views. Size and counts can be
 * updated later through setSizeAndCount, or replaced with a failure text through getError.
 * setCancelBtnListener attaches one listener to both the whole content view and the close icon.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;

/**
 * 文件或文件夹详情
 */
public class HSDirDetailDialog extends Dialog {

    private Context context;
    private String date;
    private String path;
    private String name;
    private String size;
    private int filecount;
    private int dircount;
    private TextView tvName;
    private TextView tvSize;
    private TextView tvFileType;
    private TextView tvPath;
    private TextView tvDate;
    private TextView tvFileCount;
    private View view;
    private HSFileItem fileItem;
    private ImageView ivClose;


    public HSDirDetailDialog(Context context, String date, String path, String name, String size, int filecount, int dircount) {
        super(context, R.style.Dialog);
        this.context = context;
        this.date = date;
        this.path = path;
        this.name = name;
        this.size = size;
        this.filecount = filecount;
        this.dircount = dircount;
        initView(context);
    }


    public HSDirDetailDialog(Context context, HSFileItem mFileItem, String date, String path, String name, String size, int filecount, int dircount) {
        super(context, R.style.Dialog);
        this.context = context;
        this.fileItem = mFileItem;
        this.date = date;
        this.path = path;
        this.name = name;
        this.size = size;
        this.filecount = filecount;
        this.dircount = dircount;
        initView(context);
    }

    /**
     * This repeats initView's size and count rules for values supplied after construction.
     */
    public void setSizeAndCount(String dirsize, int fileCount, int dirCount) {
        // An empty size clears the line rather than showing the label with no value.
        tvSize.setText(ToolUtils.isEmpty(dirsize) ? "" : context.getString(R.string.dir_size) + dirsize);
        // The branches are checked in order, so the zero checks come before the -1 check. For
        // example, fileCount 4 and dirCount 2 show the subfolder text followed by the file text,
        // while fileCount 4 and dirCount 0 show only the file total.
        if (fileCount + dirCount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_empty));
        } else if (dirCount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.file_total, fileCount));
        } else if (fileCount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_has_dirs_count, dirCount)
            );
        } else if (fileCount == -1 || dirCount == -1) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.do_get_dir_info));
        } else {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_has_dirs_count, dirCount)
                    + context.getString(R.string.and_files_count, fileCount));
        }
    }

    public void getError() {
        // Both lines keep their labels and show the failure text as the value.
        tvSize.setText(context.getString(R.string.dir_size) + context.getString(R.string.fail_to_get));
        tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.fail_to_get));
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        // Tapping anywhere in the content or on the close icon calls the same listener.
        view.setOnClickListener(listener);
        ivClose.setOnClickListener(listener);
    }

    private void initView(Context context) {
        // The no-title feature must be requested before setContentView at the end of this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dir_detail, null);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSize = (TextView) view.findViewById(R.id.tv_size);
        tvFileType = (TextView) view.findViewById(R.id.tv_file_type);
        tvPath = (TextView) view.findViewById(R.id.tv_path);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvFileCount = (TextView) view.findViewById(R.id.tv_files_count);


        // The name is converted using the path, and the converted value replaces the stored name.
        name = StringUtil.covertSystemFileName(context, path, name);
        // Each line shows its label plus the value, or is left blank when ToolUtils.isEmpty
        // reports the value as empty.
        tvName.setText(ToolUtils.isEmpty(name) ? "" : context.getString(R.string.dir_name) + name);
        tvSize.setText(ToolUtils.isEmpty(size) ? "" : context.getString(R.string.dir_size) + size);
        // Only the displayed path is converted; the stored path keeps its original form.
        tvPath.setText(ToolUtils.isEmpty(path) ? "" : context.getString(R.string.dir_path) + StringUtil.covertPath(context, path));
        tvDate.setText(ToolUtils.isEmpty(date) ? "" : context.getString(R.string.dir_date) + date);

        // These are the same count rules as in setSizeAndCount, applied to the counts passed to
        // the constructor.
        if (filecount + dircount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_empty));
        } else if (dircount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.file_total, filecount));

        } else if (filecount == 0) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_has_dirs_count, dircount)


            );
        } else if (filecount == -1 || dircount == -1) {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.do_get_dir_info));
        } else {
            tvFileCount.setText(context.getString(R.string.dir_contain_count) + context.getString(R.string.dir_has_dirs_count, dircount)
                    + context.getString(R.string.and_files_count, filecount));
        }
        setContentView(view);
    }
}
