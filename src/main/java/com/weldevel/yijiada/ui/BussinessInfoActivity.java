/*
 * Shows a shop-management screen. On start it loads the user's profile from user_index, keeps it
 * in userInfoBean, and records the shop id. Clicks open shop settings, pick a shop category from a
 * fixed list, or post the profile back through edit_userInfo. Saving reads the loaded UserInfoBean
 * rather than the on-screen fields, so it depends on getData having completed. A successful save
 * finishes the activity.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.UserInfoBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.Utils;
import com.weldevel.yijiada.widget.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class BussinessInfoActivity extends BaseActivity
{
	@BindView(R.id.bussiness_type)
	TextView bussiness_type;
	@BindView(R.id.bussiness_location)
	TextView bussiness_location;
	@BindView(R.id.save_btn)
	Button saveBtn;

	/**
	 * Set only in getData's success callback, so it stays null until the first load returns.
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Fixed choices for the category dialog; the dialog shows each entry's title.
	 */
	private ArrayList<InterestBean> types = new ArrayList<>();

	@Override
	protected void processLogic()
	{
		setTopTitle("店铺管理");
		// Binding must happen before any @BindView field is used, including the dialog's read of
		// bussiness_type.
		ButterKnife.bind(this);
		getData();
		types.add(new InterestBean(1, "心理健康"));
		types.add(new InterestBean(1, "健康餐饮"));
		types.add(new InterestBean(1, "健康运动"));
		types.add(new InterestBean(1, "真优品"));
	}

	@OnClick({R.id.top_right, R.id.bussiness_type_ll, R.id.bussiness_location_ll, R.id.save_btn})
	public void onViewClicked(View view)
	{
		Intent		intent;
		switch (view.getId()) {
		case R.id.top_right:
			intent = new Intent();
			intent.setClass(this, BussinessSetActivity.class);
			startActivity(intent);
			break;
		case R.id.bussiness_type_ll:
			// The label's current text is passed as the preselected entry. Picking an entry only
			// changes the label; save_btn does not read it.
			ListDialog.newInstance(types, bussiness_type.getText().toString().trim()).setOnItemListClick(new ListDialog.onItemListClick()
			{
				@Override
				public void onListItemClick(int index, InterestBean entity)
				{
					bussiness_type.setText(entity.getTitle());
				}
			}).show(getSupportFragmentManager());
			break;
		case R.id.bussiness_location_ll:
			showToast("跳转地图选择地址");
			break;
		case R.id.save_btn:
			// Checks run in order, avatar first and then type. The first failure shows a toast and
			// returns without sending a request. Empty weixin and nickname values are left out
			// rather than sent blank.
			Map		params = new HashMap<>();
			String		avator = userInfoBean.getHead_portrait();
			if (TextUtils.isEmpty(avator))
			{
				showToast("请上传头像");
				return;
			}
			// only a freshly uploaded path is sent; a remote URL means unchanged
			if (!avator.startsWith("http"))
			{
				params.put("head_portrait", avator);
			}
			String		weChart = userInfoBean.getWeixin();
			if (!TextUtils.isEmpty(weChart))
			{
				params.put("weixin", weChart);
			}
			String		nickName = userInfoBean.getNickname();
			if (!TextUtils.isEmpty(nickName))
			{
				params.put("nickname", nickName);
			}
			String		type = userInfoBean.getType();
			if (TextUtils.isEmpty(type))
			{
				showToast("请上传职业");
				return;
			}
			// The loaded type is the profession's title, not its id: no category_id is sent.
			// Concatenating with "" sends sex as text, e.g. 1 becomes "1".
			params.put("sex",userInfoBean.getSex()+"");
			// On success finish() closes the screen. No setResult call is made, even though
			// BussinessSetActivity starts this screen for a result.
			RequestClient.getApiInstance().edit_userInfo(params).compose(bindToLifecycle()).compose(RequestClient.getExceptionScheduler())
					.subscribe(new BaseObserver<BaseResultBean>(this)
					{
						@Override
						public void onResult(BaseResultBean t)
						{
							finish();
						}
					});
			break;
		}
	}

	@AfterPermissionGranted(1001)
	private void takPhoto()
	{
		getPictureHelper().setMaxSize(1).setHasZip(true).setHasCamera(true).setHasCrop(true).takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	private void getData() {
		// Loading and error states appear in the page view; after a failure, onRetryLoad repeats
		// this request.
		RequestClient.getApiInstance().user_index().compose(bindToLifecycle()).compose(RequestClient.<BaseResultBean<UserInfoBean>>getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<UserInfoBean>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR)
		{
			@Override
			public void onResult(BaseResultBean<UserInfoBean> t)
			{
				userInfoBean = t.getData();
				// Stores the shop id through the shared Utils helper as soon as the profile
				// arrives.
				Utils.setShopId(userInfoBean.getShop_id());
			}
		});
	}

	@Override
	public void onRetryLoad()
	{
		super.onRetryLoad();
		getData();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_bussiness_info;
	}

}
