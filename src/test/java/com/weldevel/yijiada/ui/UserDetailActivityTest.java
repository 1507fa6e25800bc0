/*
 * Walks the profile editor through Robolectric from the mine tab: a too-short nickname is refused,
 * a valid one and a WeChat ID come back from EditNickNameActivity, an avatar is taken, and the
 * profile is saved and reopened to check each value; then a new profession is saved the same way.
 * Robolectric only records the activities a screen starts. Each next screen is therefore built
 * from the recorded intent, and its result is handed back with receiveResult. Await.until waits
 * for text that is filled in later.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import testsupport.Await;
import testsupport.Market;

/**
 * The profile from the mine tab: a new nickname, a WeChat ID set from its empty row and an avatar
 * taken with the picker, shown again after a reload with the profession kept; then another
 * profession picked and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void editsTheNicknameAndTheAvatar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Market.register("13700170601", "abc_123")).setup().get();
        main.findViewById(R.id.tab_button_4).performClick();
        TextView mineName = main.findViewById(R.id.fragment_4).findViewById(R.id.nick_name);
        // The expected default nickname is 用户 followed by the phone number's last four digits,
        // 0601 for 13700170601.
        Await.until(() -> "用户0601".contentEquals(mineName.getText()));
        main.findViewById(R.id.data_ll).performClick();
        // The recorded intent is kept for two uses: it builds the detail screen here and at each
        // reload below, and receiveResult needs it to match the result to this request.
        ShadowActivity.IntentForResult toDetail = shadowOf(main).getNextStartedActivityForResult();
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, toDetail.intent).setup().get();
        TextView name = detail.findViewById(R.id.nick_name);
        Await.until(() -> "用户0601".contentEquals(name.getText()));

        detail.findViewById(R.id.nick_name_ll).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(detail).getNextStartedActivityForResult();
        EditNickNameActivity edit = Robolectric.buildActivity(EditNickNameActivity.class, toEdit.intent).setup().get();
        assertEquals("用户0601", ((TextView) edit.findViewById(R.id.modify_nick_name)).getText().toString());
        Market.type(edit, R.id.modify_nick_name, "新");
        edit.findViewById(R.id.modify_nick_name_save).performClick();
        // "新" is one character, under the 4-character minimum the toast names, so the save is
        // refused.
        assertEquals("请输入4-20位的字母、数字、汉字或下划线", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        Market.type(edit, R.id.modify_nick_name, "新的昵称");
        edit.findViewById(R.id.modify_nick_name_save).performClick();
        // The editor's result code and intent go to the detail screen by hand; "新的昵称" has 4
        // characters, the shortest length the rule allows.
        shadowOf(detail).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("新的昵称", name.getText().toString());

        // The profession picked at register shows as its title; the empty WeChat row is tapped at its end.
        assertEquals("医生", ((TextView) detail.findViewById(R.id.zhiye_name)).getText().toString());
        View weixinRow = detail.findViewById(R.id.weixin_name_ll);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is the last pixel inside the right padding: for a row 1080 wide with 48 padding,
            // 1080 - 48 - 1 = 1031; y is the row's vertical middle. Both events share one down
            // time, so they form one tap.
            weixinRow.dispatchTouchEvent(MotionEvent.obtain(now, now, action, weixinRow.getWidth() - weixinRow.getPaddingRight() - 1, weixinRow.getHeight() / 2f, 0));
        }
        // A View performs its click by posting it on ACTION_UP, so the looper must run before the
        // started intent is recorded.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult toWeixin = shadowOf(detail).getNextStartedActivityForResult();
        // The extra defaults to true here, so the check fails both when isnick is missing and when
        // it is true.
        assertFalse("the WeChat editor opens", toWeixin.intent.getBooleanExtra("isnick", true));
        EditNickNameActivity weixin = Robolectric.buildActivity(EditNickNameActivity.class, toWeixin.intent).setup().get();
        Market.type(weixin, R.id.modify_nick_name, "wx_0601");
        weixin.findViewById(R.id.modify_nick_name_save).performClick();
        shadowOf(detail).receiveResult(toWeixin.intent, shadowOf(weixin).getResultCode(), shadowOf(weixin).getResultIntent());

        ShadowLooper.idleMainLooper();
        Market.takeAvatar(detail, R.id.user_avatar_ll);
        Await.until(() -> avatarOf(detail).startsWith("/uploads/"));
        detail.findViewById(R.id.save_btn).performClick();
        Await.until(detail::isFinishing);
        shadowOf(main).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
        Await.until(() -> "新的昵称".contentEquals(mineName.getText()));

        // A new instance holds none of the edited screen's state, so what it shows must have been
        // saved.
        UserDetailActivity again = Robolectric.buildActivity(UserDetailActivity.class, toDetail.intent).setup().get();
        Await.until(() -> "新的昵称".contentEquals(((TextView) again.findViewById(R.id.nick_name)).getText()));
        assertEquals("wx_0601", ((TextView) again.findViewById(R.id.wexin_tv)).getText().toString());
        assertEquals("医生", ((TextView) again.findViewById(R.id.zhiye_name)).getText().toString());
        try (InputStream avatar = new URL(avatarOf(again)).openStream()) {
            // Only the first two bytes, FF D8, are compared; every JPEG begins with them.
            // Arrays.copyOf pads a shorter body with zeros, so an empty answer fails rather than
            // throwing.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(avatar.readAllBytes(), 2));
        }

        again.findViewById(R.id.zhiye_name_ll).performClick();
        // Index 1 is the list's second entry; the final check expects it to be 营养师.
        Market.pickFromList(again, 1);
        again.findViewById(R.id.save_btn).performClick();
        Await.until(again::isFinishing);
        UserDetailActivity picked = Robolectric.buildActivity(UserDetailActivity.class, toDetail.intent).setup().get();
        Await.until(() -> "营养师".contentEquals(((TextView) picked.findViewById(R.id.zhiye_name)).getText()));
    }

    private static String avatarOf(UserDetailActivity detail) {
        // userInfoBean is private, so it is read by reflection; renaming that field breaks this
        // helper.
        UserInfoBean user = ReflectionHelpers.getField(detail, "userInfoBean");
        // Giving "" for a missing bean or avatar keeps the startsWith check in the waits false
        // instead of throwing.
        return user == null || user.getHead_portrait() == null ? "" : user.getHead_portrait();
    }
}
