/*
 * A seller's flows through the app's screens, built on Market's helpers and the shared server.
 * open applies for a shop and returns its settings, manage and addProduct add products, and
 * shelveAll moves them on sale; sell chains them all for one new seller. click, tap and saved time
 * each step by resetting toasts and idling the looper, so the next check sees only what that step
 * caused.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.SelectLocationActivity;
import com.weldevel.yijiada.ui.BussinessApplyActivity;
import com.weldevel.yijiada.ui.BussinessSetActivity;
import com.weldevel.yijiada.ui.MainActivity;
import com.weldevel.yijiada.ui.ProductAddActivity;
import com.weldevel.yijiada.ui.ProductManageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A seller's steps through the app's screens: a shop applied for, products added and shelved. */
public final class Shops {
    private Shops() {
    }

    /** The mine tab of the main screen, its profile loaded. */
    public static Fragment mine(MainActivity main) {
        main.findViewById(R.id.tab_button_4).performClick();
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.fragment_4);
        TextView name = mine.getView().findViewById(R.id.nick_name);
        // The nickname fills in only after the profile request returns, so an empty name means the
        // tab is not loaded yet.
        Await.until(() -> name.getText().length() > 0);
        return mine;
    }

    /**
     * Applies for a shop from the mine tab with every photo the form asks for; the application
     * is approved at once. Gives the shop's settings, opened again from the mine tab.
     */
    public static BussinessSetActivity open(MainActivity main, String name, int type) {
        Fragment mine = mine(main);
        mine.getView().findViewById(R.id.sj_appy).performClick();
        ShadowActivity.IntentForResult toApply = shadowOf(main).getNextStartedActivityForResult();
        BussinessApplyActivity apply = Robolectric.buildActivity(BussinessApplyActivity.class, toApply.intent).setup().get();
        Await.until(() -> apply.findViewById(R.id.scrollview).isShown());
        // Saving the empty form first checks the validation: the first missing field must be the
        // shop name.
        click(apply, R.id.save_btn);
        org.junit.Assert.assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        Market.type(apply, R.id.business_name, name);
        click(apply, R.id.bussiness_type_ll);
        // The shop type is chosen by its position in the app's list dialog.
        Market.pickFromList(apply, type);
        click(apply, R.id.bussiness_location_ll);
        ShadowActivity.IntentForResult toLocation = shadowOf(apply).getNextStartedActivityForResult();
        SelectLocationActivity location = Robolectric.buildActivity(SelectLocationActivity.class, toLocation.intent).setup().get();
        Market.type(location, R.id.et_search, "人民路1号");
        location.findViewById(R.id.ll_search).performClick();
        // The location screen's result goes back to the form by hand, since Robolectric does not
        // deliver it.
        shadowOf(apply).receiveResult(toLocation.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        Market.type(apply, R.id.bussiness_phone, "053188880000");
        addPhoto(apply);
        Market.type(apply, R.id.id_num, "370102199001011234");
        for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4}) {
            Market.takeAvatar(apply, id);
        }
        click(apply, R.id.save_btn);
        saved(apply);
        // The main screen gets a cancel whatever happened. The mine tab is then waited on until
        // its label shows the shop settings entry, which means the approved shop was loaded.
        shadowOf(main).receiveResult(toApply.intent, Activity.RESULT_CANCELED, null);
        TextView shop = mine.getView().findViewById(R.id.tv_shop);
        Await.until(() -> "店铺设置".contentEquals(shop.getText()));
        mine.getView().findViewById(R.id.sj_appy).performClick();
        // A second tap on the same entry now opens the settings. It is read as a plain start, not
        // for a result.
        return Robolectric.buildActivity(BussinessSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the view; the app's bindings take one tap a frame, so the frame is let pass. */
    public static void click(Activity activity, int id) {
        // Clearing toasts first means any toast seen afterwards came from this tap.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Runs the posted tasks, including the one that re-enables ButterKnife's debounced clicks.
        // Without it, the next tap in the same frame is ignored.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Recharges the amount on the recharge screen: once the order is made the pay app (the
     * billing stand-in) answers, and back on the screen it tells the outcome; gives what it says.
     */
    public static String recharge(ActivityController<com.weldevel.yijiada.activity.RechargeActivity> recharge, String amount) {
        Market.type(recharge.get(), R.id.modify_nick_name, amount);
        click(recharge.get(), R.id.modify_nick_name_save);
        Await.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming stands in for leaving to the pay app and coming back, which is when
        // the screen reports the outcome.
        recharge.pause().resume();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen's "保存成功" and the second after which it closes. */
    public static void saved(Activity activity) {
        Await.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Moves the main looper one second ahead to run the screen's delayed close, then asserts
        // that it finished.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    /** Taps the add tile of the activity's photo grid and takes a photo with the picker's camera. */
    public static void addPhoto(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridview_pic);
        // The add tile is the adapter's last position. A fresh view is built for it, so the tap
        // reaches the listener that getView attaches without the grid being laid out.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.icon).performClick();
        Market.takePhoto(activity);
    }

    /** Opens product management from the shop's settings. */
    public static ActivityController<ProductManageActivity> manage(BussinessSetActivity settings) {
        click(settings, R.id.shop_manage);
        return Robolectric.buildActivity(ProductManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    /**
     * Adds a product with a photo from product management, which shows it again on return; it
     * waits to be put on the shelf.
     */
    public static void addProduct(ActivityController<ProductManageActivity> controller, String name, String price) {
        ProductManageActivity manage = controller.get();
        click(manage, R.id.top_right);
        // Stops management the way Android does when another screen covers it. restart and resume
        // later make it show the list again.
        controller.pause().stop();
        ProductAddActivity add = Robolectric.buildActivity(ProductAddActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        Market.type(add, R.id.product_name, name);
        Market.type(add, R.id.product_price, price);
        addPhoto(add);
        Market.type(add, R.id.product_intro, "About " + name);
        click(add, R.id.save_btn);
        saved(add);
        controller.restart().start().resume();
    }

    /** The list of product management's tab: 0 on sale, 1 waiting. */
    public static RecyclerView products(ProductManageActivity manage, int tab) {
        ViewPager pager = manage.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        // Asks the pager's adapter for the tab's page fragment, whose view holds that tab's list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Puts every waiting product of the shop on the shelf. */
    public static void shelveAll(ProductManageActivity manage) {
        RecyclerView waiting = products(manage, 1);
        Await.until(() -> !names(waiting).isEmpty());
        // Always taps the first waiting row and waits for the names to change. For example, "A, B"
        // becomes "B", then "", which ends the loop.
        for (String left = names(waiting); !left.isEmpty(); left = names(waiting)) {
            tap(waiting, 0, R.id.button2);
            String before = left;
            Await.until(() -> !names(waiting).equals(before));
        }
    }

    /** The names that the rows of a product list show, joined by ", ". */
    public static String names(RecyclerView products) {
        return Lists.texts(products, R.id.name);
    }

    /** A seller opens a shop of the type and puts the products on sale, each at 18.5 but soup at 12. */
    public static void sell(String phone, String shop, int type, String... products) {
        MainActivity main = Market.openMain(Market.register(phone, "secret1"));
        ActivityController<ProductManageActivity> manage = manage(open(main, shop, type));
        for (String product : products) {
            // For example, with products "Noodles" and "Soup", Noodles sells at 18.5 and Soup at
            // 12; the match is on exact name.
            addProduct(manage, product, product.equals("Soup") ? "12" : "18.5");
        }
        shelveAll(manage.get());
    }

    /** Taps a button of the product's row in a product management list, as the seller. */
    public static void tap(RecyclerView products, int position, int button) {
        ShadowToast.reset();
        Lists.row(products, position).findViewById(button).performClick();
        // Any toast counts as the server's answer to the tap, since toasts were cleared just
        // before.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
