/*
 * Shop-settings menu that holds no data of its own. processLogic sets the title and binds clicks,
 * and onViewClicked maps each of the nine clickable rows to another screen. The five order rows
 * all open MySellerOrderActivity and differ only in the "current" extra.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.QualificationsManageActivity;
import com.weldevel.yijiada.library.base.BaseActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class BussinessSetActivity extends BaseActivity
{
	@Override
	protected void processLogic()
	{
		setTopTitle("店铺设置");
		ButterKnife.bind(this);
	}

	@OnClick({R.id.ll_business_message, R.id.qualifications_manage, R.id.shop_type, R.id.shop_manage, R.id.ll_order, R.id.daifukuan, R.id.daifahuo, R.id.daishouhuo, R.id.jycg})
	public void onViewClicked(View view)
	{
		// One Intent serves every case; for an id outside the switch it stays unused and nothing
		// starts.
		Intent		intent = new Intent();
		switch (view.getId()) {
		case R.id.ll_business_message:
			intent.setClass(this, BussinessInfoActivity.class);
			// This is the only screen started for a result, with request code 200.
			this.startActivityForResult(intent, 200);
			break;
		case R.id.qualifications_manage:
			intent.setClass(this, QualificationsManageActivity.class);
			startActivity(intent);
			break;
		case R.id.shop_type:
			intent.setClass(this, ProductTypeActivity.class);
			startActivity(intent);
			break;
		case R.id.shop_manage:
			intent.setClass(this, ProductManageActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_order:
			intent.setClass(this, MySellerOrderActivity.class);
			// current runs from 0 for this all-orders row to 4 for jycg; for example, daifahuo
			// passes 2.
			intent.putExtra("current",0);
			startActivity(intent);
			break;
		case R.id.daifukuan:
			intent.setClass(this, MySellerOrderActivity.class);
			intent.putExtra("current",1);
			startActivity(intent);
			break;
		case R.id.daifahuo:
			intent.setClass(this, MySellerOrderActivity.class);
			intent.putExtra("current",2);
			startActivity(intent);
			break;
		case R.id.daishouhuo:
			intent.setClass(this, MySellerOrderActivity.class);
			intent.putExtra("current",3);
			startActivity(intent);
			break;
		case R.id.jycg:
			intent.setClass(this, MySellerOrderActivity.class);
			intent.putExtra("current",4);
			startActivity(intent);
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

	@Override
	public void onRetryLoad()
	{
		super.onRetryLoad();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_bussiness_set;
	}

}
