/*
 * Shares a text file from under HSApplication.SD the way another app would. It resolves which
 * activity takes the share and follows it through the main screen into the preview. The test then
 * opens the folder chooser for a result, picks a folder on the box disk and hands the chooser's
 * result back to the preview by hand. Upload stays disabled until a folder comes back. After
 * upload, the file on the box is compared with the shared file, first by length and then by
 * content.
 */
package com.jalvora.histor.ui.thirdshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSFileActivityTest;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSUploadChoosePathActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.Await;
import testsupport.Box;

/** A file another app shares to the client, previewed and uploaded to a folder on the box. */
@RunWith(RobolectricTestRunner.class)
public class HSPreviewActivityTest {

    @Test
    public void uploadsAFileSharedFromAnotherAppIntoTheFolderPicked() throws Exception {
        File into = new File(Box.start().disk("sda1"), "SharedInto");
        into.mkdirs();
        File shared = new File(HSApplication.SD, "Shared/given.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "words from another app".getBytes());
        Box.addAndLogIn();

        // Android hands the other app's share to the activity that takes it
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setType("text/plain");
        // Resolving through the package manager checks that a text/plain send reaches the empty
        // share activity; the component is then set so the built activity gets exactly that
        // target.
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        send.setComponent(new ComponentName(taker.activityInfo.packageName, taker.activityInfo.name));
        assertEquals(HSThirdShareEmptyActivity.class.getName(), taker.activityInfo.name);
        // Building with the send intent starts the main screen and then the preview, which the two
        // Box.next calls take in that order.
        Robolectric.buildActivity(HSThirdShareEmptyActivity.class, send).setup();
        Box.next(HSMainActivity.class);
        HSPreviewActivity preview = Box.next(HSPreviewActivity.class);
        assertEquals("given.txt", ((TextView) preview.findViewById(R.id.tv_file_tip)).getText().toString());
        TextView path = preview.findViewById(R.id.tv_choose_path);
        // The path view is awaited rather than asserted, because it becomes enabled after setup;
        // upload must still be disabled at that point.
        Await.until(path::isEnabled);
        assertEquals(false, preview.findViewById(R.id.btn_upload).isEnabled());

        path.performClick();
        // The intent of the pending startActivityForResult is kept, so the chooser's result can be
        // routed back under the same request.
        Intent choose = shadowOf(preview).peekNextStartedActivityForResult().intent;
        HSUploadChoosePathActivity chooser = Box.next(HSUploadChoosePathActivity.class);
        HSFileActivityTest.tapDisk(chooser.findViewById(R.id.external_device_list));
        ListView folders = chooser.findViewById(R.id.file_list);
        Await.until(() -> HSFileActivityTest.names(folders).contains("SharedInto"));
        int at = HSFileActivityTest.names(folders).indexOf("SharedInto");
        // performItemClick needs a row view, so one is built from the adapter at the folder's
        // position.
        folders.performItemClick(folders.getAdapter().getView(at, null, folders), at, at);
        // Waiting until the name has gone from the list shows that the chooser has moved into
        // SharedInto, so confirming picks that folder and not its parent.
        Await.until(() -> !HSFileActivityTest.names(folders).contains("SharedInto") && chooser.findViewById(R.id.tv_path_ensure).isEnabled());
        chooser.findViewById(R.id.tv_path_ensure).performClick();
        // The two activities were built separately, so the chooser's result code and intent are
        // handed to the preview by hand together with the saved request.
        shadowOf(preview).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Await.until(() -> preview.findViewById(R.id.btn_upload).isEnabled());

        preview.findViewById(R.id.btn_upload).performClick();
        File uploaded = new File(into, "given.txt");
        // Lengths are compared first while the upload may still be writing; the content check runs
        // only once the sizes match.
        Await.until(() -> uploaded.length() == shared.length());
        assertEquals("words from another app", new String(Files.readAllBytes(uploaded.toPath())));
    }
}
