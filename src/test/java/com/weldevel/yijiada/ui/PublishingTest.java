/*
 * Publishes two posts through the publish tab and the media picker, then finds them in the home
 * feed and in my posts. The picker reads a media store played by MediaStoreOfThePhone, which holds
 * one small video whose path is kept in a static field. The first test uploads two photos, then a
 * video whose frame image is written before sending. It checks both posts newest first and deletes
 * one. The second test deletes two posts in quick succession while the first delete's answer is
 * still queued.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.matisse.internal.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;
import testsupport.Shops;
import testsupport.PhoneProvider;

/** Publishing: a post with two photos and one with a video from the picker, in the feed and in my posts. */
@RunWith(RobolectricTestRunner.class)
public class PublishingTest {
    /**
     * Static, because Robolectric creates the provider itself and the provider reads the path the
     * test sets here.
     */
    private static String video;

    /** The phone's media store, holding one video. */
    public static class MediaStoreOfThePhone extends PhoneProvider {
        /**
         * A query on a video URI returns the file's path. A query whose arguments include the mp4
         * type returns one video row with id 7, 2048 bytes and 6000 ms. Anything else returns an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("/video/")) {
                cursor.addRow(new Object[]{video});
            } else if (java.util.Arrays.asList(args).contains("video/mp4")) {
                cursor.addRow(new Object[]{7L, "video/mp4", 2048L, 6000L});
            }
            return cursor;
        }
    }

    @Test
    public void publishesPhotosAndAVideoShownInTheFeedAndMyPosts() throws IOException {
        // Writes a real 2048-byte file so its size matches the one the media store reports.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "walk.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        video = file.getAbsolutePath();
        // Registers a 32 by 18 frame at time 0 for the video's path, so extracting a frame from it
        // yields a bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // Registered under the "media" authority so MediaStore queries reach MediaStoreOfThePhone.
        Robolectric.setupContentProvider(MediaStoreOfThePhone.class, "media");

        MainActivity main = Market.openMain(Market.register("13918000601", "secret1"));
        main.findViewById(R.id.tab_button_2).performClick();
        Shops.addPhoto(main);
        Shops.addPhoto(main);
        // Three cells for two photos: the grid holds one cell beyond the photos.
        assertEquals(3, ((GridView) main.findViewById(R.id.gridview_pic)).getAdapter().getCount());
        publish(main, "Two rooms painted");

        GridView grid = main.findViewById(R.id.gridview_pic);
        // Cell 0's view is built fresh from the adapter; its icon starts the picker for a result,
        // read back on the next line.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(main).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, toPicker.intent).setup().get();
        GridView media = Lists.first(picker.findViewById(android.R.id.content), GridView.class);
        shadowOf(media).performItemClick(0);
        // The confirm button is reached through the layout: it is the last child of the second
        // child of the grid's parent.
        ViewGroup bar = (ViewGroup) media.getParent();
        ViewGroup buttons = (ViewGroup) bar.getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Delivers the picker's result code and intent back to the main screen, as the system
        // would when the picker closes.
        shadowOf(main).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File frames = new File(com.weldevel.yijiada.library.utils.PathUtils.PATH_IMAGE);
        // The post is sent only after the video's frame image has been written to the image
        // folder.
        Await.until(() -> frames.list() != null && frames.list().length == 1);
        publish(main, "A walk in the park");

        // A new main screen reloads the feed from the server, so the posts seen there are the ones
        // stored.
        MainActivity again = Market.openMain(new Intent(main, MainActivity.class));
        HomeFragment home = (HomeFragment) again.getSupportFragmentManager().findFragmentById(R.id.ll);
        Await.until(() -> home.getView().<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).getAdapter() != null);
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // Page 0 of the home pager is taken as the list of all posts.
        HomeItemFragment all = (HomeItemFragment) pager.getAdapter().instantiateItem(pager, 0);
        Await.until(() -> all.list.size() >= 2);
        // Newest first: the video post, holding one image and an mp4 video, comes before the
        // two-photo post.
        assertEquals("A walk in the park", all.list.get(0).getTitle());
        assertEquals("Two rooms painted", all.list.get(1).getTitle());
        assertEquals(true, all.list.get(0).getVideo().endsWith(".mp4"));
        assertEquals(1, all.list.get(0).getImg().size());
        assertEquals(2, all.list.get(1).getImg().size());

        Shops.mine(again).getView().findViewById(R.id.pub_ll).performClick();
        MinePublishActivity mine = Robolectric.buildActivity(MinePublishActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView posts = mine.findViewById(R.id.recyclerView);
        Await.until(() -> Lists.texts(posts, R.id.des).equals("About A walk in the park, About Two rooms painted"));
        // Row 1 is the older post, so only the video post should remain.
        Lists.row(posts, 1).findViewById(R.id.delete).performClick();
        Await.until(() -> Lists.texts(posts, R.id.des).equals("About A walk in the park"));
    }

    /** Two of my posts deleted one after the other, the first delete still on its way: both rows go. */
    @Test
    public void deletesTwoPostsTappedOneAfterTheOther() throws InterruptedException {
        MainActivity main = Market.openMain(Market.register("13918000602", "secret1"));
        HomeFeedTest.publish(main, "Gutters cleared", 0);
        HomeFeedTest.publish(main, "Lawn mowed", 0);
        Shops.mine(main).getView().findViewById(R.id.pub_ll).performClick();
        MinePublishActivity mine = Robolectric.buildActivity(MinePublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView posts = mine.findViewById(R.id.recyclerView);
        // Newest first, so row 0 is the second post published.
        Await.until(() -> Lists.texts(posts, R.id.des).equals("About Lawn mowed, About Gutters cleared"));
        Lists.row(posts, 0).findViewById(R.id.delete).performClick();
        // The server answers the first delete; the answer waits on the main thread.
        Thread.sleep(500);
        // Row 1 is tapped while row 0 is still shown, so both deletes have to be applied to the
        // same list.
        Lists.row(posts, 1).findViewById(R.id.delete).performClick();
        Await.until(() -> Lists.texts(posts, R.id.des).isEmpty());
    }

    /** Fills the publish form, its type the first, and sends it, the files uploaded first. */
    private static void publish(MainActivity main, String title) {
        // The publish form belongs to the fragment shown for the publish tab.
        android.view.View form = main.getSupportFragmentManager().findFragmentById(R.id.fragment_2).getView();
        // Clearing toasts first makes the next check see only the toast from this click.
        ShadowToast.reset();
        form.findViewById(R.id.save).performClick();
        // An empty form is refused with the title prompt, which checks that validation runs before
        // anything is sent.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        Market.type(main, R.id.title_et, title);
        Market.type(main, R.id.content_et, "About " + title);
        form.findViewById(R.id.cate_ll).performClick();
        ShadowLooper.idleMainLooper();
        Await.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The type dialog is built after the click, so it is awaited until showing before its
        // first item is picked.
        HomeFeedTest.pickItem(org.robolectric.shadows.ShadowDialog.getLatestDialog(), 0);
        // Cleared again so the wait below can only be satisfied by the success toast.
        ShadowToast.reset();
        form.findViewById(R.id.save).performClick();
        // Market.startUploads is called only after save, and the success toast is awaited after
        // it.
        Market.startUploads();
        Await.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
