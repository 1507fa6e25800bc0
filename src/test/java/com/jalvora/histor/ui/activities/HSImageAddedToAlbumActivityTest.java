/*
 * Puts two photos chosen on the box into a new album, then opens that album. The photos are
 * written to the box server's sda1 disk and registered in the application's shared list of chosen
 * files, which the add-to-album screen reads when it opens. Naming must reject an empty name and
 * accept "Holidays," and the screen finishes once the album exists. The album is then looked up
 * through the box's REST album list. Finally it is opened by its id, and the screen must show a
 * date header and both photos.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import okio.Okio;
import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** Albums: photos chosen on the box are added to a new album, which then shows them. */
@RunWith(RobolectricTestRunner.class)
public class HSImageAddedToAlbumActivityTest {

    @Test
    public void chosenPhotosGoIntoANewAlbumThatShowsThem() throws Exception {
        Box.addAndLogIn();
        File folder = new File(BoxServer.running().disk("sda1"), "album-photos");
        folder.mkdirs();
        // The photos the user chose on the box's photo screen before tapping "add to album".
        HSApplication.getInstance().clearFileItem();
        for (String name : new String[]{"beach.png", "hill.png"}) {
            // Each photo is a real 8×8 PNG on the server's disk, so the box can treat it as an
            // image.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
            HSFileItem photo = new HSFileItem();
            // The app sees the file by its path on the box, where the server's sda1 disk is
            // mounted under /mnt/sda1. That is the same folder the PNG was just written to.
            photo.setFilePath("/mnt/sda1/album-photos/" + name);
            photo.setFileName(name);
            photo.setExtraName("png");
            HSFileItemForOperation chosen = new HSFileItemForOperation();
            chosen.setFileItem(photo);
            HSApplication.getInstance().addFileItemForOperation(chosen);
        }

        HSImageAddedToAlbumActivity add = Robolectric.buildActivity(HSImageAddedToAlbumActivity.class).setup().get();
        RecyclerView choice = add.findViewById(R.id.recycler_view);
        // The adapter is attached once the chosen photos are loaded, so creating an album waits
        // for it.
        Await.until(() -> choice.getAdapter() != null);
        add.findViewById(R.id.create).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        naming.findViewById(R.id.positiveButton).performClick();
        // Confirming with the name still empty leaves the dialog open, so no unnamed album is
        // made.
        assertTrue(naming.isShowing());
        ((EditText) naming.findViewById(R.id.edit)).setText("Holidays");
        naming.findViewById(R.id.positiveButton).performClick();
        // The screen finishes itself once the album is created, and only after that is the box
        // queried.
        Await.until(add::isFinishing);

        JSONObject album = null;
        // The album is checked on the box itself, by reading the REST list directly with the token
        // the app holds, not through the app's screens.
        JSONArray albums = new JSONObject(Okio.buffer(Okio.source(new URL("http://" + Box.HOST
                + "/rest/1.1/album?action=get_all_album_list&access_token=" + ToolUtils.getH100Token())
                .openStream())).readUtf8()).getJSONArray("all_album_list");
        for (int i = 0; i < albums.length(); i++) {
            // If several albums had this name, the last one listed would be kept.
            if ("Holidays".equals(albums.getJSONObject(i).getString("name"))) {
                album = albums.getJSONObject(i);
            }
        }
        assertNotNull(album);
        // The box reports the photo count as a string, so "2" means both chosen photos were added.
        assertEquals("2", album.getString("count"));

        // The album screen is given the id the box returned plus the name and the custom flag,
        // just as it would be opened from the album list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HSImageAlbumActivity.class)
                .putExtra("album_id", album.getString("album_id")).putExtra("album_name", "Holidays")
                .putExtra("isCustomAlbum", true);
        HSImageAlbumActivity shown = Robolectric.buildActivity(HSImageAlbumActivity.class, open).setup().get();
        RecyclerView photos = shown.findViewById(R.id.recycler_view);
        // A date header and the two photos.
        Await.until(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
    }
}
