/*
 * Walks a new user through the account screen. The user makes a recharge that the pay plugin
 * refuses and one that it accepts, then a cash out that first fails its amount checks and then
 * succeeds, then reads both record lists and sends advice. Each screen is built from the intent
 * its parent started. The account controller is paused and stopped before a child screen opens and
 * restarted after the child finishes, so the balance can be read again on resume. The plugin's
 * paid flag is static state, which the After method resets; recharge is also used by BuyingTest.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.AdviceAddActivity;
import com.weldevel.yijiada.activity.CashAddActivity;
import com.weldevel.yijiada.activity.MyAccountActivity;
import com.weldevel.yijiada.activity.RechargeActivity;
import com.weldevel.yijiada.library.base.ContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;
import testsupport.Shops;

/** The account: balance, recharge unpaid then paid, a cash out, the records, and advice. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after each test, even a failing one, so a paid flag left on cannot make a later test's
     * recharge succeed.
     */
    @After
    public void unpaid() {
        UnifyPayPlugin.setPaidForTest(false);
    }

    @Test
    public void rechargesCashesOutListsTheRecordsAndSendsAdvice() {
        MainActivity main = Market.openMain(Market.register("13918000401", "secret1"));
        main.findViewById(R.id.ll_account).performClick();
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView balance = account.get().findViewById(R.id.tv_feeaccount);
        // A new user's balance is 0.00; the text is awaited because it arrives after setup.
        Await.until(() -> "0.00".contentEquals(balance.getText()));

        // The same 50 is charged twice: unpaid gives the failure text, paid gives the success
        // text, and only the paid charge moves the balance from 0.00 to 50.00.
        assertEquals("支付失败", recharge(account, "50"));
        UnifyPayPlugin.setPaidForTest(true);
        assertEquals("支付成功", recharge(account, "50"));
        Await.until(() -> "50.00".contentEquals(balance.getText()));

        Shops.click(account.get(), R.id.bt_2);
        // The account is stopped while the cash screen is open and restarted after that screen
        // finishes, the same pattern that recharge uses.
        account.pause().stop();
        CashAddActivity cash = Robolectric.buildActivity(CashAddActivity.class, shadowOf(account.get()).getNextStartedActivity()).setup().get();
        Market.type(cash, R.id.et_applyfee, "80");
        // 80 is more than the 50.00 balance, so the insufficient-balance toast is expected.
        Shops.click(cash, R.id.top_right);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A lone decimal point counts as no amount, which gives the enter-an-amount toast instead.
        Market.type(cash, R.id.et_applyfee, ".");
        Shops.click(cash, R.id.top_right);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        Market.type(cash, R.id.et_applyfee, "20");
        Market.type(cash, R.id.et_bankname, "City Bank");
        Market.type(cash, R.id.et_bankuser, "Li Lei");
        Market.type(cash, R.id.et_bankcard, "6222000011112222");
        Market.type(cash, R.id.et_bankaddress, "Jinan branch");
        Shops.click(cash, R.id.top_right);
        Await.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 500 ms runs the delayed finish before isFinishing is
        // checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(true, cash.isFinishing());
        account.restart().start().resume();
        // 50.00 minus the 20 cashed out leaves 30.00.
        Await.until(() -> "30.00".contentEquals(balance.getText()));

        // Each list is compared with a single signed amount, which holds only if the refused
        // recharge left no record.
        assertEquals("+50.00", record(account.get(), R.id.ll_recharge_record));
        assertEquals("-20.00", record(account.get(), R.id.ll_cash_record));

        Shops.mine(main).getView().findViewById(R.id.advice_ll).performClick();
        AdviceAddActivity advice = Robolectric.buildActivity(AdviceAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Saving with empty content must give the enter-content toast before any text is typed.
        Shops.click(advice, R.id.top_right);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        Market.type(advice, R.id.et_content, "More cleaners at weekends, please");
        Shops.addPhoto(advice);
        Shops.click(advice, R.id.top_right);
        Shops.saved(advice);
    }

    /** Recharges the amount from the account screen, back from the pay app; gives what it says. */
    static String recharge(ActivityController<MyAccountActivity> account, String amount) {
        // The account is stopped before the recharge screen is built, and restarted at the end, as
        // on a real return.
        Shops.click(account.get(), R.id.bt_1);
        account.pause().stop();
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class, shadowOf(account.get()).getNextStartedActivity()).setup();
        // Saving before an amount is typed gives the enter-amount toast; every call checks this
        // first.
        Shops.click(recharge.get(), R.id.modify_nick_name_save);
        assertEquals("请输入充值个数", ShadowToast.getTextOfLatestToast());
        // Shops.recharge returns the text the recharge ends with, and the caller compares it with
        // the paid or unpaid message.
        String said = Shops.recharge(recharge, amount);
        // The recharge screen's delayed finish runs within 500 ms of looper time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(true, recharge.get().isFinishing());
        // The account is brought back to resumed, so the caller can wait on its balance text.
        account.restart().start().resume();
        return said;
    }

    /** Opens a record list from the account screen; gives the amount of its first row. */
    private static String record(MyAccountActivity account, int id) {
        // Lists.texts is waited on until it is non-empty and then returned whole; callers compare
        // it with one amount, which holds when the list has exactly one record.
        Shops.click(account, id);
        ContainerActivity records = Robolectric.buildActivity(ContainerActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        Await.until(() -> !Lists.texts(rows, R.id.tv_amount).isEmpty());
        return Lists.texts(rows, R.id.tv_amount);
    }
}
