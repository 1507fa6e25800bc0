/*
 * Robolectric tests of registering against the Market test server. The first test registers, logs
 * in again after clearing user data, and opens the privacy agreement. Before that, on a fresh
 * register screen, it checks that the taken phone is refused and that a missing avatar is
 * reported. The second fills every field with a wrong SMS code, expects a refusal, then types the
 * code the server recorded and expects the screen to finish. The third checks that an avatar taken
 * with the camera is kept, so the next missing field reported is the nickname. open starts the
 * server and grants storage and camera permissions before the screen is built.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Market;

/**
 * Register from the login screen; the new account logs in; a taken phone, an empty field and a
 * mistyped SMS code are refused; the agreements open.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersAndTheNewAccountLogsIn() {
        Intent main = Market.register("13700170101", "abc_123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13700170101", Utils.getUserPhone());
        assertTrue(Utils.checkLogin());
        // Registration toasts are cleared, so later waits on the latest toast see only the toasts
        // this screen shows.
        ShadowToast.reset();

        // User data is cleared, so checkLogin turning true below comes from the login, not the
        // registration.
        Utils.clearUserData();
        LoginActivity login = Market.login("13700170101", "abc_123");
        Market.started(MainActivity.class);
        assertTrue(Utils.checkLogin());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Market.type(again, R.id.edit_phone, "13700170101");
        again.findViewById(R.id.user_verifica_code_get_phone).performClick();
        Await.until(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // With only a phone typed, pressing register reports the missing avatar first.
        again.findViewById(R.id.user_register_btn).performClick();
        assertEquals("请选择您的头像", ShadowToast.getTextOfLatestToast());

        // Pending main-thread work is run before the agreement link is tapped.
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.des_protect).performClick();
        // The test waits until a started activity is recorded; the web view screen is then built
        // from that intent.
        Await.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        WebViewActivity agreement = Robolectric.buildActivity(WebViewActivity.class, Market.started(WebViewActivity.class)).setup().get();
        assertEquals("隐私保护政策", ((TextView) agreement.findViewById(R.id.top_title)).getText().toString());
    }

    /** A mistyped SMS code is refused; typed right, the account registers. */
    @Test
    public void registersOnlyWithTheCodeSentToThePhone() {
        RegisterActivity register = open();
        Market.type(register, R.id.edit_nickname, "用户0102");
        Market.type(register, R.id.edit_phone, "13700170102");
        register.findViewById(R.id.user_verifica_code_get_phone).performClick();
        // The get-code button turning unclickable is taken as the sign that the code was
        // requested, before the wrong code 12345 is typed.
        Await.until(() -> !register.findViewById(R.id.user_verifica_code_get_phone).isClickable());
        Market.type(register, R.id.user_verifica_code_phone, "12345");
        Market.takeAvatar(register, R.id.avatar_iv);
        register.findViewById(R.id.zhiye_tv).performClick();
        Market.pickFromList(register, 0);
        Market.type(register, R.id.psd_et, "abc_123");
        register.findViewById(R.id.user_register_btn).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open, so the same form can be sent again.
        assertFalse(register.isFinishing());

        // The code the server sent to 13700170102 is read back from it; all other fields keep
        // their values from the first try.
        Market.type(register, R.id.user_verifica_code_phone, Market.server().lastSms("13700170102"));
        ShadowLooper.idleMainLooper();
        register.findViewById(R.id.user_register_btn).performClick();
        Await.until(register::isFinishing);
    }

    @Test
    public void theAvatarTakenWithTheCameraComesBackThoughThePickerWasRecreated() {
        RegisterActivity register = open();
        register.findViewById(R.id.avatar_iv).performClick();
        Market.takePhoto(register, true);
        ShadowLooper.idleMainLooper();
        register.findViewById(R.id.user_register_btn).performClick();
        // The nickname toast, not the avatar toast seen in the first test, shows that the avatar
        // was kept through the camera round trip.
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
    }

    /** The register screen, with the permissions its avatar asks for granted. */
    private static RegisterActivity open() {
        // Called only so that the server is running before the screen is built.
        Market.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }
}
