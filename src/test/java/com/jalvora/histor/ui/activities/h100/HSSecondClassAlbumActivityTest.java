/*
 * Checks that the picture section's "by device" album splits the box's photos by the camera model
 * written in each JPEG's EXIF. Three photos are put on sda1, one from "Phone One" and two from
 * "Phone Two". The client logs in, opens the album tab, leaves it and returns, and then opens the
 * device album. It expects one row per camera with counts 1 and 2, and the second camera's album
 * holds its two photos under one header.
 */
package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The albums by device: the box's photos grouped by the camera that took them, one album each, opened to its photos. */
@RunWith(RobolectricTestRunner.class)
public class HSSecondClassAlbumActivityTest {

    @Test
    public void photosAreGroupedByTheCameraThatTookThem() throws Exception {
        // The folder name is arbitrary; only the EXIF model of each photo decides its album.
        File folder = new File(Box.start().disk("sda1"), "camera-roll");
        folder.mkdirs();
        photo(new File(folder, "a.jpg"), "Phone One");
        photo(new File(folder, "b.jpg"), "Phone Two");
        photo(new File(folder, "c.jpg"), "Phone Two");
        HSMainActivity main = Box.addAndLogIn();
        // The picture entry is tapped only once it is shown, since the main screen fills in after
        // logging in.
        Await.until(() -> main.findViewById(R.id.ll_pic).isShown());
        main.findViewById(R.id.ll_pic).performClick();
        HSImageCategoryActivity pictures = Box.next(HSImageCategoryActivity.class);
        pictures.findViewById(R.id.tab_album).performClick();
        String devices = pictures.getString(R.string.dev);
        // A one-slot array lets the wait lambda store the list it found, which a plain local could
        // not, as lambdas need effectively final locals.
        RecyclerView[] albums = new RecyclerView[1];
        Await.until(() -> (albums[0] = pictures.findViewById(R.id.recycler_view)).isShown()
                && Lists.rowTexts(albums[0], R.id.album_name).contains(devices));
        // Back from the photos tab, the albums are listed again.
        pictures.findViewById(R.id.tab_photo).performClick();
        // The old list is kept so the wait can tell when the photos tab has replaced it; otherwise
        // the album search could succeed on the stale view.
        RecyclerView shown = albums[0];
        Await.until(() -> pictures.findViewById(R.id.recycler_view) != shown);
        pictures.findViewById(R.id.tab_album).performClick();
        Await.until(() -> (albums[0] = pictures.findViewById(R.id.recycler_view)).isShown()
                && Lists.rowTexts(albums[0], R.id.album_name).contains(devices));
        // The system albums' header, then the album of devices.
        View deviceAlbum = albums[0].getChildAt(1);
        assertEquals(devices, ((TextView) deviceAlbum.findViewById(R.id.album_name)).getText().toString());
        deviceAlbum.findViewById(R.id.grid).performClick();

        HSSecondClassAlbumActivity cameras = Box.next(HSSecondClassAlbumActivity.class);
        RecyclerView list = cameras.findViewById(R.id.recycler_view);
        // Two rows, in the order Phone One then Phone Two, with counts matching one and two
        // photos.
        Await.until(() -> list.isShown() && Lists.rowTexts(list, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("Phone One", "Phone Two"), Lists.rowTexts(list, R.id.tv_title));
        assertEquals(Arrays.asList("1", "2"), Lists.rowTexts(list, R.id.tv_num));
        // Child 1 is Phone Two's album, the one with two photos.
        list.getChildAt(1).findViewById(R.id.img_cover).performClick();
        HSImageAlbumActivity two = Box.next(HSImageAlbumActivity.class);
        RecyclerView photos = two.findViewById(R.id.recycler_view);
        // A date header and the camera's two photos.
        Await.until(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
    }

    /** A JPEG as a phone's camera writes it, its EXIF naming the camera's model. */
    private static void photo(File file, String model) throws Exception {
        // An 8x8 blank image gives a small valid JPEG to insert the EXIF segment into.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The model is NUL-terminated, as the EXIF ASCII type requires, and ISO-8859-1 gives one
        // byte per character so the length counts bytes.
        byte[] name = (model + "\0").getBytes(StandardCharsets.ISO_8859_1);
        // Sizes the segment as marker, length, "Exif\0\0", TIFF header, entry count, one 12-byte
        // entry, next-IFD offset and the name. For "Phone One" plus NUL that is 36 + 10 = 46
        // bytes.
        ByteBuffer exif = ByteBuffer.allocate(2 + 2 + 6 + 8 + 2 + 12 + 4 + name.length);
        // The length field counts itself but not the FFE1 marker, hence capacity - 2, which is 44
        // for "Phone One".
        exif.putShort((short) 0xFFE1).putShort((short) (exif.capacity() - 2)).put("Exif\0\0".getBytes(StandardCharsets.ISO_8859_1));
        exif.put("MM".getBytes(StandardCharsets.ISO_8859_1)).putShort((short) 42).putInt(8); // the TIFF header, IFD0 at 8
        // Writes one IFD entry: tag 0x0110, the camera model, with type 2 (ASCII) and count = name
        // bytes. The value sits at offset 26 from the TIFF header (8 header + 2 count + 12 entry +
        // 4 next-IFD), and next-IFD 0 ends the chain. An offset is valid only for values over four
        // bytes, which both model names are.
        exif.putShort((short) 1).putShort((short) 0x0110).putShort((short) 2).putInt(name.length).putInt(26).putInt(0).put(name);
        byte[] image = jpeg.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The APP1 segment goes right after the two-byte SOI marker, ahead of the encoder's own
        // segments.
        out.write(image, 0, 2);
        out.write(exif.array());
        out.write(image, 2, image.length - 2);
        Files.write(file.toPath(), out.toByteArray());
    }
}
