package com.jalvora.histor.h100.babyAlbum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSBabyInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Await;
import testsupport.Box;

/** The baby album: created from its empty page with the baby's name, then shown with it. */
@RunWith(RobolectricTestRunner.class)
public class BabyAlbumMainActivityTest {

    @Test
    public void aBabyAlbumCreatedFromTheEmptyPageIsShown() {
        Box.addAndLogIn();
        ActivityController<BabyAlbumMainActivity> opened = Robolectric.buildActivity(BabyAlbumMainActivity.class).setup();
        BabyAlbumMainActivity album = opened.get();
        View create = album.findViewById(R.id.remind_create_operate);
        Await.until(() -> create.isShown());
        create.performClick();

        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        HSBabyInformationActivity info = Robolectric.buildActivity(HSBabyInformationActivity.class, asked.intent).setup().get();
        View save = info.findViewById(R.id.base_act_right_btn);
        assertFalse(save.isEnabled());
        ((EditText) info.findViewById(R.id.etNickName)).setText("Lily");
        save.performClick();
        Await.until(info::isFinishing);

        // Back on the album page, as Android returns to it with the result.
        opened.pause().stop().restart();
        shadowOf(album).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        opened.resume();
        TextView name = album.findViewById(R.id.baby_name);
        Await.until(() -> name.isShown() && "Lily".contentEquals(name.getText()));
        assertEquals(View.GONE, album.findViewById(R.id.remind_create_layout).getVisibility());
    }
}
