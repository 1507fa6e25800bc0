package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The box's pictures, from the main screen's "pictures". */
@RunWith(RobolectricTestRunner.class)
public class HSImageCategoryActivityTest {

    @Test
    public void listsTheBoxPicturesByDayAndOpensTheOneTapped() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Photos");
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Calendar taken = Calendar.getInstance();
        taken.set(2021, Calendar.MAY, 1, 12, 0);
        for (String name : new String[]{"sea.png", "hill.jpg"}) {
            File picture = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            taken.add(Calendar.MINUTE, 1);
            picture.setLastModified(taken.getTimeInMillis());
        }
        HSFileActivityTest.phoneStorage();
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_pic).isShown());
        main.findViewById(R.id.ll_pic).performClick();
        HSImageCategoryActivity pictures = Box.next(HSImageCategoryActivity.class);
        RecyclerView list = pictures.findViewById(R.id.recycler_view);
        // the day's header, then its two pictures, the latest first
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(1, Lists.rowTexts(list, R.id.tv_header).size());

        Lists.row(list, 2).performClick();
        HSNewImageDetailActivity viewer = Box.next(HSNewImageDetailActivity.class);
        TextView title = viewer.findViewById(R.id.tvTitle);
        Await.until(() -> "sea.png".equals(title.getText().toString()));
    }
}
