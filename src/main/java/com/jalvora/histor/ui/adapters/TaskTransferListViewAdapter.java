/*
 * A ListView version of the task-list adapter: it reads the same stored token and gateway address,
 * uses the same four row-kind constants, and has matching holder field sets. getItemViewType maps
 * status codes to row kinds like the RecyclerView adapter, except that external tasks count as
 * transferring at state 2 rather than 0. getCount, getItem, getItemId and getView return 0 or
 * null, so a list using this adapter shows no rows.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.List;

public class TaskTransferListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private boolean mIsSelect = false;
	private Context mContext;
	private List<HSTaskManageInfo> mData;
	private String w100AccessToken;
	private String saveGatewayHttp;

    public static final int TRANSFERRING = 1;
    public static final int FINISHED = 2;
	public static final int FILE_ERROR = 3;
	public static final int BACKUP_ERROR = 4;

	public TaskTransferListViewAdapter(Context context, List<HSTaskManageInfo> taskManageInfos){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mData = taskManageInfos;

        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
	}

	@Override
	public int getItemViewType(int position) {
		// Internal tasks use status 0/4/5 and external tasks state 2/4/5; any other code falls
		// back to TRANSFERRING.
		HSTaskManageInfo taskManageInfo = mData.get(position);
		if (taskManageInfo.isInternalTask()) {
			// The cast requires internal tasks to carry an HSInternalTaskInfo.
			HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo)(taskManageInfo.getTransferInfo());
			if (internalTaskInfo.getTaskStatus() == 0) {
				return TRANSFERRING;
			} else if (internalTaskInfo.getTaskStatus() == 4) {
				return FINISHED;
			} else if (internalTaskInfo.getTaskStatus() == 5) {
				return BACKUP_ERROR;
			}
		} else {
			TransferInfo transferInfo = taskManageInfo.getTransferInfo();
			if (transferInfo.getState() == 2) {
				return TRANSFERRING;
			} else if (transferInfo.getState() == 4) {
				return FINISHED;
			} else if (transferInfo.getState() == 5) {
				return BACKUP_ERROR;
			}
		}

		return TRANSFERRING;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}


	/**
	 * Field sets that match the three RecyclerView holders, but with CheckBox instead of ImageView
	 * for the selection mark.
	 */
	public class TransferringViewHolder{
		private ImageView imgFile;
		private CheckBox cb;
		private TextView tvFileName;
		private TextView tvFromTo;
		private ProgressBar progress;
		private TextView tvTaskProcess;
		private LinearLayout llTransferError;
		private ImageView imgOperate;
	}

	public class FinishedViewHolder{
		private ImageView imgFile;
		private CheckBox cb;
		private TextView tvFileName;
		private TextView tvFromTo;
		private ImageView imgFinish;
		private TextView tvFinishNum;
	}

	public class FileErrorViewHolder{
		private ImageView imgFile;
		private CheckBox cb;
		private TextView tvFileName;
		private TextView tvFromTo;
		private ImageView imgError;
	}

}
