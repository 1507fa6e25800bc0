/*
 * Checks that notices pushed to a user show up in the system-message list opened from the title
 * bar of the mine tab. The account is registered first and one notice is pushed through the test
 * server. The screen is built in the container activity from the intent the title-bar click
 * started. Then its rows are rendered and compared with the expected set.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Market;

/** The notices pushed to the user, opened from the mine tab's title bar. */
@RunWith(RobolectricTestRunner.class)
public class NotifyListFragmentTest {
    private static final String PHONE = "13700170501";

    @Test
    public void listsTheNoticesPushedToTheUser() {
        // Registering already produces a welcome notice, which is why two rows are expected below
        // rather than one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Market.register(PHONE, "abc_123")).setup().get();
        Market.server().push(PHONE, "系统维护", "今晚十点维护一小时");
        main.findViewById(R.id.tab_button_4).performClick();
        // The title bar's right icon belongs to the mine tab's fragment, so it is looked up inside
        // that fragment's view.
        main.findViewById(R.id.fragment_4).findViewById(R.id.top_iv_right).performClick();

        ContainerActivity notices = Robolectric.buildActivity(ContainerActivity.class, Market.started(ContainerActivity.class)).setup().get();
        assertEquals("系统消息", ((TextView) notices.findViewById(R.id.top_title)).getText().toString());
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the list loads 200 ms after it opens
        // Two items, the welcome notice plus the pushed one, means both server answers have been
        // applied to the adapter.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView only creates row views after measure and layout; 480 by 1600 pixels is
        // tall enough for both rows to be laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // A set is compared because only which notices are shown is asserted, not their order.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.title_name)).getText() + ": " + ((TextView) row.findViewById(R.id.msg_descripption)).getText());
        }
        Set<String> pushed = new HashSet<>();
        pushed.add("欢迎注册: 欢迎您, 用户0501!");
        pushed.add("系统维护: 今晚十点维护一小时");
        assertEquals(pushed, shown);
    }
}
