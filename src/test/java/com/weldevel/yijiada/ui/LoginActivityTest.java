/*
 * Drives the whole password path for one account through real screens on the test server: register
 * and open the main screen, change the password from the mine tab, log out, see the old password
 * refused, then reset it with an SMS code and log in with the new one. Each step waits on a
 * visible result, such as a finishing screen, a toast or a disabled button, before the next screen
 * is built. That way the server's answers have landed before the state is checked. The second test
 * starts with a token the server never issued, so the main screen's first call is refused and
 * sends the user back to login.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.refresh.PtrFrameLayout;
import com.weldevel.yijiada.util.Utils;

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
import testsupport.Market;

/**
 * The password edited from the mine tab, logging out there, a wrong password refused at login,
 * the password found again with an SMS code from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A number used by no other test in these files, so registering it cannot collide with another
     * test's account.
     */
    private static final String PHONE = "13700170301";

    @Test
    public void editsThePasswordLogsOutAndFindsItAgain() {
        // Market.register hands back the intent for the main screen, so the activity is built
        // logged in as this phone.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, Market.register(PHONE, "abc_123")).setup();
        MainActivity main = started.get();
        // the products tab asks for its list 200 ms after the screen opens, as a user still looks on:
        // asked after the logout, its refusal would log out again and close the next login screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Waiting until the pull-to-refresh layout stops refreshing means the products request has
        // been answered while the token is still good.
        PtrFrameLayout products = main.findViewById(R.id.fragment_3).findViewById(R.id.ptrlayout);
        Await.until(() -> !products.isRefreshing());
        main.findViewById(R.id.tab_button_4).performClick();
        main.findViewById(R.id.edit_psd).performClick();
        // The edit screen is built from the intent the mine tab's click started, so it receives
        // whatever extras that click put there.
        EditPsdActivity edit = Robolectric.buildActivity(EditPsdActivity.class, Market.started(EditPsdActivity.class)).setup().get();
        Market.type(edit, R.id.old_psd, "abc_123");
        Market.type(edit, R.id.new_psd, "new_456");
        Market.type(edit, R.id.re_new_psd, "new_456");
        edit.findViewById(R.id.user_login_btn).performClick();
        // The edit screen only finishes once the server has accepted the change, so the later
        // login can rely on the new password.
        Await.until(edit::isFinishing);

        main.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the logout confirmation run before the logged-in state and the
        // finishing main screen are checked.
        ShadowLooper.idleMainLooper();
        Market.started(LoginActivity.class);
        assertFalse(Utils.checkLogin());
        assertTrue(main.isFinishing());
        // Destroying the first main screen keeps its fragments from making further calls while the
        // login screens run.
        started.destroy();

        // The old password must now fail: the wrong-password toast shows and the user stays logged
        // out.
        LoginActivity login = Market.login(PHONE, "abc_123");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.checkLogin());

        login.findViewById(R.id.find_psd).performClick();
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class, Market.started(FindPsdActivity.class)).setup().get();
        Market.type(find, R.id.user_username_email_phone, PHONE);
        find.findViewById(R.id.user_verifica_code_get_phone).performClick();
        // The code button stops being clickable once the code request has gone out, so only after
        // that can the server's last SMS be read.
        Await.until(() -> !find.findViewById(R.id.user_verifica_code_get_phone).isClickable());
        // The code is read back from the test server's record of the last SMS sent to this phone.
        Market.type(find, R.id.user_verifica_code_phone, Market.server().lastSms(PHONE));
        Market.type(find, R.id.user_password, "find_789");
        Market.type(find, R.id.user_password_sure, "find_789");
        find.findViewById(R.id.user_login_btn).performClick();
        Await.until(find::isFinishing);

        login = Market.login(PHONE, "find_789");
        Market.started(MainActivity.class);
        // Reaching the main screen and a logged-in state proves the password set through the SMS
        // reset is the one now in force.
        assertTrue(Utils.checkLogin());
    }

    @Test
    public void aCallRefusedForWantOfALoginLogsOutToTheLoginScreen() {
        Intent toMain = Market.register("13700170302", "abc_123");
        // Overwriting the token after registering leaves a logged-in state locally that the server
        // refuses on the first call.
        Utils.setToken("a token the server never gave");
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Once the main screen's request is refused, the app clears the login; waiting on that
        // before checking that the login screen was started.
        Await.until(() -> !Utils.checkLogin());
        Market.started(LoginActivity.class);
    }
}
