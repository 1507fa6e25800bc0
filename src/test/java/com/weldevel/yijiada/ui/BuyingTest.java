/*
 * Runs two end-to-end purchases from a seller that Shops.sell sets up. The first orders two of a
 * product, is made to pick an address, and fails to pay on an empty balance. It then recharges,
 * pays from the unpaid list, has the seller send the order and the buyer confirm receipt, and
 * finally reorders to check that the default address survives a pause. The second recharges first,
 * buys a service that shows no address, and completes it by its eight-digit code. The helpers
 * build each next screen from the intent its parent started, type into the pay dialog, and reach a
 * list page inside a ViewPager by its tab index.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.AddressListActivity;
import com.weldevel.yijiada.activity.ConfirmOrderActivity;
import com.weldevel.yijiada.activity.ProductBuyActivity;
import com.weldevel.yijiada.activity.ProductDetailActivity;
import com.weldevel.yijiada.activity.RechargeActivity;
import com.weldevel.yijiada.library.base.ContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;
import testsupport.Shops;

/**
 * Buying: two of a product ordered to a picked address, paid once the balance is recharged, sent
 * by the seller and received by the buyer, in both order lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

    /**
     * Clears the static paid flag after each test, so the next test starts unpaid.
     */
    @After
    public void unpaid() {
        UnifyPayPlugin.setPaidForTest(false);
    }

    @Test
    public void ordersToAnAddressPaysAndTheOrderIsSentAndReceived() {
        Shops.sell("13918000501", "Good Things", 3, "Tea set");
        MainActivity buyer = Market.openMain(Market.register("13918000502", "secret1"));
        Shops.click(buyer, R.id.ll_zhenyoupin);
        ContainerActivity type = Robolectric.buildActivity(ContainerActivity.class, shadowOf(buyer).getNextStartedActivity()).setup().get();
        RecyclerView products = type.findViewById(R.id.recyclerView);
        // The product list is awaited until it shows exactly the seller's one product.
        Await.until(() -> Shops.names(products).equals("Tea set"));
        Lists.row(products, 0).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        Await.until(() -> "Tea set".contentEquals(((TextView) detail.findViewById(R.id.detail_name)).getText()));
        Shops.click(detail, R.id.buy_now);
        ProductBuyActivity count = Robolectric.buildActivity(ProductBuyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // One tap on add raises the count to two before saving.
        Shops.click(count, R.id.add);
        Shops.click(count, R.id.modify_nick_name_save);

        ActivityController<ConfirmOrderActivity> confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(count).getNextStartedActivity()).setup();
        // 37.00 is the total for two, and the same total appears later on the unpaid order row.
        assertEquals("￥37.00", ((TextView) confirm.get().findViewById(R.id.en_order_totalprice)).getText().toString());
        Shops.click(confirm.get(), R.id.save);
        // Saving with no address picked gives the pick-an-address toast and opens nothing.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        Shops.click(confirm.get(), R.id.ll_address);
        // The confirm screen is stopped while the address list is open and restarted after a row
        // is tapped, so it shows the address that was picked.
        confirm.pause().stop();
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, shadowOf(confirm.get()).getNextStartedActivity()).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        address(addresses, "Han Mei", "13700000001", "山东,济南,历下", "Quancheng Rd 8");
        address(addresses, "Li Lei", "13700000002", "山东,青岛,市南", "Haibin Rd 2");
        // The address added second is listed first, and the names are joined with a comma and a
        // space, so row 0 is the later address.
        Await.until(() -> Lists.texts(rows, R.id.sh_user_name).equals("Li Lei, Han Mei"));
        // Tapping row 0 picks the later address for this order.
        Lists.row(rows, 0).performClick();
        confirm.restart().start().resume();
        assertEquals("Li Lei", ((TextView) confirm.get().findViewById(R.id.sh_user_name)).getText().toString());
        // The address line joins the comma-separated region parts without separators and then
        // appends the street.
        assertEquals("山东青岛市南Haibin Rd 2", ((TextView) confirm.get().findViewById(R.id.sh_user_addres)).getText().toString());

        Shops.click(confirm.get(), R.id.save);
        // The buyer has no balance yet, so paying gives the insufficient-balance toast, and within
        // 500 ms of looper time the screen starts the recharge screen.
        pay("secret1");
        Await.until(() -> "余额不足,请充值".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent toRecharge = shadowOf(confirm.get()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), toRecharge.getComponent().getClassName());
        // The paid flag is set before the recharge screen is built, so this recharge succeeds.
        UnifyPayPlugin.setPaidForTest(true);
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup();
        // A recharge of 40 covers the 37.00 total.
        assertEquals("支付成功", Shops.recharge(recharge, "40"));

        // The order made before the recharge stays unpaid and is found on tab 1 of the buyer's
        // orders.
        RecyclerView unpaid = orders(buyer, MyOrderActivity.class, 1);
        Await.until(() -> Lists.texts(unpaid, R.id.tv_status).equals("待付款"));
        assertEquals("总价：￥37.00", Lists.texts(unpaid, R.id.tv_total_fee));
        // button24 on an unpaid row starts paying and opens the same password dialog.
        Lists.row(unpaid, 0).findViewById(R.id.button24).performClick();
        pay("secret1");
        Await.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the order is paid it leaves the unpaid tab, so that list becomes empty.
        Await.until(() -> Lists.texts(unpaid, R.id.tv_status).isEmpty());

        // The flow switches to the seller to send the order, then back to the buyer, whose tab 3
        // lists orders waiting to be received.
        RecyclerView toReceive = sent("13918000501", "13918000502");
        Await.until(() -> Lists.texts(toReceive, R.id.tv_status).equals("待收货"));
        // The row's button text is checked before the button is used to confirm receipt.
        assertEquals("确认收货", Lists.texts(toReceive, R.id.button24));
        Lists.row(toReceive, 0).findViewById(R.id.button24).performClick();
        Await.until(() -> "订单已完成".equals(ShadowToast.getTextOfLatestToast()));
        // Tab 4 holds finished orders; page walks up from the current list to its ViewPager and
        // switches to that tab.
        RecyclerView done = page(toReceive, 4);
        Await.until(() -> Lists.texts(done, R.id.tv_status).equals("已完成"));

        // Ordered again: the default address still counts after the screen pauses and resumes.
        Shops.click(count, R.id.modify_nick_name_save);
        ActivityController<ConfirmOrderActivity> again = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(count).getNextStartedActivity()).setup();
        // The first-added address appears here as the default, not the address picked by hand for
        // the earlier order.
        Await.until(() -> "Han Mei".contentEquals(((TextView) again.get().findViewById(R.id.sh_user_name)).getText()));
        // After the pause and resume, saving must still reach the pay dialog rather than the
        // pick-an-address toast.
        again.pause().resume();
        Shops.click(again.get(), R.id.save);
        // A showing AlertDialog is taken as the pay dialog; this order is left unpaid.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServiceNeedsNoAddressAndIsUsedWithItsCode() {
        Shops.sell("13918000511", "Calm Rooms", 4, "Massage");
        MainActivity buyer = Market.openMain(Market.register("13918000512", "secret1"));
        Shops.click(buyer, R.id.ll_account);
        ActivityController<com.weldevel.yijiada.activity.MyAccountActivity> account = Robolectric.buildActivity(
                com.weldevel.yijiada.activity.MyAccountActivity.class, shadowOf(buyer).getNextStartedActivity()).setup();
        UnifyPayPlugin.setPaidForTest(true);
        // The buyer recharges 20 up front with paid set, through AccountTest.recharge, so the
        // service below is paid from the balance.
        assertEquals("支付成功", AccountTest.recharge(account, "20"));

        buyer.findViewById(R.id.tab_button_3).performClick();
        // The third tab's fragment lists the services; its list is read straight from that
        // fragment's view.
        RecyclerView products = buyer.getSupportFragmentManager().findFragmentById(R.id.fragment_3).getView().findViewById(R.id.recyclerView);
        Await.until(() -> Shops.names(products).equals("Massage"));
        Lists.row(products, 0).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(buyer).getNextStartedActivity()).setup().get();
        Await.until(() -> "Massage".contentEquals(((TextView) detail.findViewById(R.id.detail_name)).getText()));
        Shops.click(detail, R.id.buy_now);
        ProductBuyActivity count = Robolectric.buildActivity(ProductBuyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Shops.click(count, R.id.modify_nick_name_save);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(count).getNextStartedActivity()).setup().get();
        // No address row is shown for a service, so saving goes straight to payment.
        assertEquals(false, confirm.findViewById(R.id.ll_address).isShown());
        Shops.click(confirm, R.id.save);
        pay("secret1");
        Await.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView toUse = sent("13918000511", "13918000512");
        Await.until(() -> Lists.texts(toUse, R.id.tv_status).equals("待使用"));
        // The code text must be the code label followed by exactly eight digits.
        assertEquals(true, Lists.texts(toUse, R.id.tv_code).matches("消费码:[0-9]{8}"));
        // Using the code asks for the password again; afterwards the order is on the finished tab
        // 4.
        Lists.row(toUse, 0).findViewById(R.id.button24).performClick();
        pay("secret1");
        RecyclerView done = page(toUse, 4);
        Await.until(() -> Lists.texts(done, R.id.tv_status).equals("已完成"));
    }

    /** The seller logs in and sends the paid order; the buyer logs in again and sees it sent. */
    private static RecyclerView sent(String seller, String buyer) {
        // Each login's next started intent opens a fresh main screen; the seller's waiting orders
        // are on tab 2 of the seller list.
        MainActivity shop = Market.openMain(shadowOf(Market.login(seller, "secret1")).getNextStartedActivity());
        RecyclerView toSend = orders(shop, MySellerOrderActivity.class, 2);
        Await.until(() -> Lists.texts(toSend, R.id.tv_status).equals("待发货"));
        // Only row 0 is sent, so if the seller had several waiting orders, the first one listed
        // would be sent.
        Lists.row(toSend, 0).findViewById(R.id.button24).performClick();
        Await.until(() -> "已发货".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity again = Market.openMain(shadowOf(Market.login(buyer, "secret1")).getNextStartedActivity());
        // The buyer logs in again, and tab 3 of the buyer's orders is returned to the caller.
        return orders(again, MyOrderActivity.class, 3);
    }

    /** Adds an address with the list screen's form. */
    private static void address(AddressListActivity addresses, String name, String tel, String region, String street) {
        Market.type(addresses, R.id.et_name, name);
        Market.type(addresses, R.id.et_tel, tel);
        Market.type(addresses, R.id.et_address, region);
        Market.type(addresses, R.id.et_content, street);
        Shops.click(addresses, R.id.modify_nick_name_save);
        // The name field emptying signals that the save went through, so the next address is typed
        // into an empty form.
        Await.until(() -> ((TextView) addresses.findViewById(R.id.et_name)).getText().length() == 0);
    }

    /** Types the password into the pay dialog and confirms. */
    private static void pay(String password) {
        // The dialog is awaited because it may open after the click that triggers it has returned.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText found in the dialog's view tree takes the password.
        Lists.first(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        // Toasts are cleared before confirming, so a later wait on a toast sees only what this
        // payment produces.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the buyer's orders from the mine tab, or the seller's from the shop's settings, at the tab. */
    private static RecyclerView orders(MainActivity main, Class<?> screen, int tab) {
        android.support.v4.app.Fragment mine = Shops.mine(main);
        android.app.Activity from = main;
        // The seller's list sits one step deeper, behind the business settings screen reached from
        // the mine tab, so from is switched to that screen, whose next intent opens the list.
        if (screen == MySellerOrderActivity.class) {
            mine.getView().findViewById(R.id.sj_appy).performClick();
            from = Robolectric.buildActivity(BussinessSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            Shops.click(from, R.id.ll_order);
        } else {
            mine.getView().findViewById(R.id.my_order).performClick();
        }
        // asSubclass throws ClassCastException if screen is not an Activity class.
        android.app.Activity list = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), shadowOf(from).getNextStartedActivity()).setup().get();
        // The ViewPager itself is passed in, so page's walk up the parents ends at once.
        return page(list.findViewById(R.id.viewPager), tab);
    }

    private static RecyclerView page(android.view.View inside, int tab) {
        android.view.View view = inside;
        // The walk goes up the parents until it reaches a ViewPager; with none above, it ends in
        // an exception once it runs past the root.
        while (!(view instanceof ViewPager)) {
            view = (android.view.View) view.getParent();
        }
        ViewPager pager = (ViewPager) view;
        // The tab is selected before the fragment for that position is fetched from the adapter,
        // and its view holds the list.
        pager.setCurrentItem(tab);
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.getView().findViewById(R.id.recyclerView);
    }
}
