/*
 * Covers registering and the register screen's checks. Market.register does a full sign-up and
 * returns the main screen's intent. The same account is then logged in again from a cleared state.
 * A second register screen is refused the taken phone and a form with no avatar, and opens the
 * privacy agreement. The second test takes an avatar with the camera and shows it is kept, because
 * the register click stops at the next check instead.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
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
 * Register from the login screen; the new account logs in; a taken phone and an empty field are
 * refused; the agreements open.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersAndTheNewAccountLogsIn() {
        Intent main = Market.register("13700170101", "abc_123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Registering stores the phone and leaves the user logged in.
        assertEquals("13700170101", Utils.getUserPhone());
        assertTrue(Utils.checkLogin());
        ShadowToast.reset();

        // Clearing the stored user data makes the login below start from a logged-out state.
        Utils.clearUserData();
        LoginActivity login = Market.login("13700170101", "abc_123");
        Market.started(MainActivity.class);
        assertTrue(Utils.checkLogin());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Market.type(again, R.id.edit_phone, "13700170101");
        again.findViewById(R.id.user_verifica_code_get_phone).performClick();
        // Asking for a code for a registered phone is refused by the server, so the toast is
        // awaited, not read at once.
        Await.until(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.user_register_btn).performClick();
        // The avatar is checked before any other field, so an empty form stops at the avatar
        // prompt.
        assertEquals("请选择您的头像", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.des_protect).performClick();
        // The agreement link starts its screen asynchronously, so the start is awaited before the
        // intent is taken.
        Await.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        WebViewActivity agreement = Robolectric.buildActivity(WebViewActivity.class, Market.started(WebViewActivity.class)).setup().get();
        assertEquals("隐私保护政策", ((TextView) agreement.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void theAvatarTakenWithTheCameraComesBackThoughThePickerWasRecreated() {
        Market.server();
        // Camera and storage permissions are granted up front, so taking the photo needs no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.avatar_iv).performClick();
        Market.takePhoto(register, true);
        ShadowLooper.idleMainLooper();
        // With an avatar now set, the register click gets past the avatar check and stops at the
        // nickname, which shows the photo came back.
        register.findViewById(R.id.user_register_btn).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
    }
}
