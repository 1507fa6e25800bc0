/*
 * One Robolectric test walks a seller through the Market test server. The seller registers, opens
 * a shop, saves its information and qualification photos, and manages two products. Each screen is
 * built from the intent its parent recorded, through getNextStartedActivity or Market.started.
 * Shops.products index 1 is read into waiting and index 0 into onSale. Shops.names gives the row
 * names joined by commas, in list order. Each product action is checked twice: by its toast and by
 * the names left in both lists.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.QualificationsManageActivity;
import com.weldevel.yijiada.matisse.internal.entity.Item;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;
import testsupport.Shops;

/**
 * Selling: a shop applied for, its information and qualifications saved, two products added,
 * shelved, taken off and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

    @Test
    public void opensAShopAndManagesItsProducts() {
        MainActivity main = Market.openMain(Market.register("13918000201", "secret1"));
        BussinessSetActivity settings = Shops.open(main, "Clean Home", 0);
        Shops.click(settings, R.id.ll_business_message);
        BussinessInfoActivity info = Robolectric.buildActivity(BussinessInfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The info screen opens with a dialog showing, and the save waits until it is gone.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Shops.click(info, R.id.save_btn);
        Await.until(info::isFinishing);
        // The profile keeps the profession picked at register.
        Shops.mine(main).getView().findViewById(R.id.data_ll).performClick();
        // The profession 医生 checked here is the one picked from index 0 at registration; the
        // profile screen is built from the intent the tap recorded.
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, Market.started(UserDetailActivity.class)).setup().get();
        Await.until(() -> "医生".contentEquals(((TextView) profile.findViewById(R.id.zhiye_name)).getText()));
        Shops.click(settings, R.id.qualifications_manage);
        QualificationsManageActivity papers = Robolectric.buildActivity(QualificationsManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Shops.addPhoto(papers);
        Shops.addPhoto(papers);
        // The first photo is gone from the phone when saved: its tile goes with a word, and the
        // other, taken off, is replaced by a new one.
        GridView grid = papers.findViewById(R.id.gridview_pic);
        // Deleting the first photo's file outside the adapter makes the next save fail with the
        // missing-picture toast.
        assertTrue(new File(((Item) grid.getAdapter().getItem(0)).getPath()).delete());
        Shops.click(papers, R.id.top_right);
        Await.until(() -> "图片不存在,请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        // The view at position getCount() - 2 is built on the spot, without being attached to the
        // grid, only to tap its delete icon.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).findViewById(R.id.icon_delete).performClick();
        Shops.addPhoto(papers);
        Shops.click(papers, R.id.top_right);
        // The second save, with the new photo in place, is expected to succeed.
        Shops.saved(papers);

        ActivityController<ProductManageActivity> controller = Shops.manage(settings);
        Shops.addProduct(controller, "Window cleaning", "30");
        Shops.addProduct(controller, "Floor waxing", "45.5");
        ProductManageActivity manage = controller.get();

        RecyclerView waiting = Shops.products(manage, 1);
        // Floor waxing, added last, heads the waiting list, so the newest product comes first.
        Await.until(() -> Shops.names(waiting).equals("Floor waxing, Window cleaning"));
        Lists.row(waiting, 0).findViewById(R.id.iv_expand).performClick();
        Lists.row(waiting, 1).findViewById(R.id.iv_expand).performClick();
        // Both rows are expanded, and the second row's action bar must still show once the first
        // is open too.
        assertTrue(Lists.row(waiting, 1).findViewById(R.id.ll_bottom).isShown());
        // button2 on a waiting row shelves it with the 已上架 toast, and the row leaves waiting.
        // After both are shelved, onSale lists them newest first and waiting is empty.
        Shops.tap(waiting, 0, R.id.button2);
        assertEquals("已上架", ShadowToast.getTextOfLatestToast());
        Await.until(() -> Shops.names(waiting).equals("Window cleaning"));
        Shops.tap(waiting, 0, R.id.button2);
        RecyclerView onSale = Shops.products(manage, 0);
        Await.until(() -> Shops.names(onSale).equals("Floor waxing, Window cleaning") && Shops.names(waiting).isEmpty());

        // button2 on a row on sale takes it off (已下架) and moves it back to waiting; below, button3
        // on a waiting row deletes it (已删除).
        Shops.tap(onSale, 0, R.id.button2);
        assertEquals("已下架", ShadowToast.getTextOfLatestToast());
        Await.until(() -> Shops.names(onSale).equals("Window cleaning") && Shops.names(waiting).equals("Floor waxing"));
        Shops.tap(waiting, 0, R.id.button3);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        Await.until(() -> Shops.names(waiting).isEmpty());
        // With no products left, the list's only row is a TextView showing 暂无数据.
        assertEquals("暂无数据", ((TextView) Lists.row(waiting, 0)).getText().toString());
    }
}
