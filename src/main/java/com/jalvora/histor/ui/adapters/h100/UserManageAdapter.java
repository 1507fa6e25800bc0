/*
 * Shows an H100 user list in a RecyclerView. The entry at position 0 is drawn as a header with
 * that entry's nick name and the total entry count, and every later position is drawn as a user
 * row. Each row shows an icon, the nick name with the user name, a creation date, and a used-space
 * text. That text starts as a loading string and is replaced when a per-user request to the saved
 * HTTP gateway answers. Row buttons open HSH100EnsureAdminActivity for result through the owning
 * HSH100UserManagerActivity, so the adapter must be built with that activity as its context.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.AllUserBean;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.permission.HSH100EnsureAdminActivity;
import com.jalvora.histor.ui.activities.h100.permission.HSH100UserManagerActivity;
import com.jalvora.histor.utils.RegionUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for user rows; every position other than 0 maps here.
     */
    private static final int ITEM = 2;
    public static final int HEADER = 1;
    private Context mContext;
    private List<AllUserBean.UserListBean> list = new ArrayList<>();
    /**
     * One flag for the whole adapter, flipped by the operate button of any row: a tap shows that
     * row's panel when the flag is false and hides it when the flag is true.
     */
    private boolean isShow = false;

    /**
     * The list reference is kept as given, so later changes by the caller appear after a notify
     * call. The context is cast to HSH100UserManagerActivity here, so any other Context throws
     * ClassCastException at construction.
     */
    public UserManageAdapter(Context context, List<AllUserBean.UserListBean> list) {
        this.mContext = context;
        this.list = list;
        activity = (HSH100UserManagerActivity) mContext;
    }
    /**
     * Used to start HSH100EnsureAdminActivity for result, so the result is delivered to the list
     * screen.
     */
    HSH100UserManagerActivity activity;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout choice follows getItemViewType, so position 0 always gets the header layout
        // and all other positions get the row layout.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_manage_header, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_manage_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header binds the entry object directly, while rows bind by position so their click
        // listener can look the entry up again when tapped.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindView(list.get(position));
        } else {
            ((ItemViewHolder) holder).bindView(position);
        }
    }

    /**
     * Replaces the reference and redraws everything, which redoes the header count and every
     * visible row's space request on rebind.
     */
    public void refresh(List<AllUserBean.UserListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header is itself list entry 0, so an empty list shows nothing and a list of 3 shows
        // a header plus 2 rows.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        return ITEM;
    }


    /**
     * Row holder. clickListener is created once per holder and reads the position field, which
     * bindView updates on every rebind, so taps act on the entry the row currently shows.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView userICon;
        private TextView nickName, usedSpace, time;
        private TextView resetPdw, deleteUser;
        private ImageView operate;
        private int position;
        private RelativeLayout rlUser;

        public ItemViewHolder(View view) {
            super(view);

            userICon = view.findViewById(R.id.userICon);
            nickName = view.findViewById(R.id.tv_nick_name);
            usedSpace = view.findViewById(R.id.tv_used_space);
            time = view.findViewById(R.id.tv_time);
            resetPdw = view.findViewById(R.id.reset_pdw);
            deleteUser = view.findViewById(R.id.delete_user);
            operate = view.findViewById(R.id.iv_operate);
            rlUser = view.findViewById(R.id.rl_user);


        }

        /**
         * Fills the text fields, starts an asynchronous space lookup, and wires all three buttons
         * to the holder's shared clickListener.
         */
        public void bindView(int position) {
            this.position = position;
            AllUserBean.UserListBean userListBean = list.get(position);
            String icon = userListBean.getIcon();
            final String userName = userListBean.getUser_name();


            UserInfoManager.getInstance().showRectUserIcon(mContext, icon, "user_name",
                    userName, R.mipmap.he_admin, userICon);
            // Shown as the nick name followed by the user name in parentheses; nick Guest with
            // user guest1 gives Guest(guest1).
            nickName.setText(list.get(position).getNick_name() + "(" + userName + ")");
            // Loading text that stays until getUserSpace's callback overwrites it; if no gateway
            // is saved, no request is made and this text remains.
            usedSpace.setText(mContext.getString(R.string.do_get_dir_info));


            getUserSpace(usedSpace, userName, position);


            // The stored creation time is formatted by ToolUtils with the pattern yyyy.MM.dd.
            time.setText(ToolUtils.paserTimeToYMD(list.get(position).getCreate_time(), "yyyy.MM.dd"));

            resetPdw.setOnClickListener(clickListener);
            deleteUser.setOnClickListener(clickListener);
            operate.setOnClickListener(clickListener);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset and delete both open the same confirmation screen with the user's names;
                // the boolean isfromdelete tells that screen which action was chosen.
                Intent intent = new Intent(mContext, HSH100EnsureAdminActivity.class);
                intent.putExtra("userName", list.get(position).getUser_name());
                intent.putExtra("nickName", list.get(position).getNick_name());
                switch (v.getId()) {
                    case R.id.reset_pdw:

                        intent.putExtra("isfromdelete", false);
                        // Both actions use request code 1.
                        activity.startActivityForResult(intent, 1);

                        break;
                    case R.id.delete_user:
                        intent.putExtra("isfromdelete", true);
                        activity.startActivityForResult(intent, 1);

                        break;
                    case R.id.iv_operate:
                        // toggle the operation panel
                        if (!isShow) {
                            rlUser.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            rlUser.setVisibility(View.GONE);
                            isShow = false;
                        }
                        break;
                }
            }
        };

        /**
         * Asks the saved HTTP gateway at /rest/1.1/file, with action get_user_space, the H100
         * access token and the user name, for that user's used space. The TextView is captured so
         * the callback can write into it.
         */
        private void getUserSpace(final TextView usedSpace, String userName, int position) {
            String token = ToolUtils.getH100Token();
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            Map<String, String> param = new HashMap<>();
            // A null or empty gateway skips the request entirely.
            if (gateWay != null && gateWay.length() > 0) {
                param.put("access_token", token);
                param.put("action", "get_user_space");
                param.put("user_name", userName);
                HSH100OKHttp.getInstance().get(mContext,
                        gateWay + "/rest/1.1/file", param, new JsonResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // A reply without used_space leaves the text unchanged. Otherwise
                                // the value is read as a string, parsed to float and passed to
                                // ToolUtils.formatSize, then appended to the used_space label.
                                if (response.has("used_space")) {
                                    try {
                                        String space = response.getString("used_space");
                                        KLog.e("getSpace", space);
                                        usedSpace.setText(
                                                mContext.getString(R.string.used_space) +
                                                        ToolUtils.formatSize(mContext, Float.parseFloat(space)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                ((HSH100UserManagerActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        KLog.e("getSpace", "\u83b7\u53d6\u5df2\u7528\u7a7a\u95f4\u5931\u8d25");
                                        // Replaces the loading text with the fail_to_get string.
                                        usedSpace.setText(mContext.getString(R.string.fail_to_get));
                                    }
                                });

                            }
                        });
            }
        }
    }

    /**
     * Header holder, always bound with list entry 0.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView nickName, userCount;

        public HeaderViewHolder(View view) {
            super(view);

            nickName = view.findViewById(R.id.tv_nick_name);
            userCount = view.findViewById(R.id.tv_user_count);
        }

        public void bindView(AllUserBean.UserListBean userListBean) {

            // Counts every entry, the header entry included.
            int count = list.size();
            // In an English environment the nick name is limited to 5 ems; otherwise the layout's
            // own setting applies.
            if(RegionUtil.isEnglishEnvironment()){
                nickName.setMaxEms(5);
            }
            nickName.setText(userListBean.getNick_name());
            // The count is passed as the format argument of the user_count string resource.
            userCount.setText(mContext.getString(R.string.user_count, count));

        }

    }
}
