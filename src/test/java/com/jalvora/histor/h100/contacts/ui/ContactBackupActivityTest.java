/*
 * Tests contact backup and restore end to end against the box. PhoneContacts plays the contacts
 * provider over the static CONTACTS list. Its queries return either every contact or one contact's
 * name and phone rows. Its inserts append raw contacts and fill in their fields, so a restore
 * shows up as a change to that list. The test backs up two contacts, reads the backup's info from
 * the box's REST endpoint through latestBackup and checks the record file on the box's disk. It
 * then removes a contact and runs two merged restores, checking the list after each.
 */
package com.jalvora.histor.h100.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Okio;
import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.PhoneProvider;

/** Contacts: the phone's contacts are backed up to a new contact book on the box, and restored from it. */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupActivityTest {

    /** The phone's contacts provider (the host's part): contacts with a name and phone numbers. */
    public static class PhoneContacts extends PhoneProvider {
        /**
         * The list is static, so the provider instance Robolectric creates and the test share it.
         * It is copy-on-write, so iterating in query is not disturbed when entries are added or
         * removed meanwhile.
         */
        static final List<String[]> CONTACTS = new CopyOnWriteArrayList<>(); // id, name, number

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single path segment is the contact list and gives one row per contact. A longer
            // path selects the contact whose id is the second segment.
            List<String> path = uri.getPathSegments();
            MatrixCursor rows = new MatrixCursor(projection);
            for (String[] contact : CONTACTS) {
                if (path.size() == 1) {
                    MatrixCursor.RowBuilder row = rows.newRow();
                    for (String column : projection) {
                        // Every column except _id and display_name gets the same fixed value.
                        row.add("_id".equals(column) ? contact[0] : "display_name".equals(column) ? contact[1] : "1700000000000");
                    }
                } else if (path.get(1).equals(contact[0])) {
                    // A selected contact yields two data rows: a name row, and a phone row whose
                    // data2 is "2". The name may be null for a contact inserted by a restore.
                    for (String[] data : new String[][]{{"vnd.android.cursor.item/name", contact[1], null}, {"vnd.android.cursor.item/phone_v2", contact[2], "2"}}) {
                        MatrixCursor.RowBuilder row = rows.newRow();
                        for (String column : projection) {
                            // Only mimetype, data1 and data2 are filled, so any other projected
                            // column reads as null.
                            row.add("mimetype".equals(column) ? data[0] : "data1".equals(column) ? data[1] : "data2".equals(column) ? data[2] : null);
                        }
                    }
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** A raw contact made empty, then its name (given name) and phone number rows. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPathSegments().get(0).equals("raw_contacts")) {
                // Ids count up from 100 by list size. For example, with one contact left the next
                // raw contact gets id 101. Its name and number stay null until the data rows
                // arrive.
                String id = String.valueOf(100 + CONTACTS.size());
                CONTACTS.add(new String[]{id, null, null});
                return ContentUris.withAppendedId(uri, Long.parseLong(id));
            }
            for (String[] contact : CONTACTS) {
                // Data rows find their contact by raw_contact_id. A name row writes the name, and
                // any other mimetype writes the number from data1.
                if (contact[0].equals(values.getAsString("raw_contact_id"))) {
                    boolean name = "vnd.android.cursor.item/name".equals(values.getAsString("mimetype"));
                    contact[name ? 1 : 2] = values.getAsString(name ? "data2" : "data1");
                }
            }
            // Every data row insert answers with the same id, 1.
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    @Test
    public void thePhonesContactsAreBackedUpToTheBoxAndRestoredFromIt() throws Exception {
        // The shared static list is reset before seeding, so earlier runs leave nothing behind.
        PhoneContacts.CONTACTS.clear();
        PhoneContacts.CONTACTS.add(new String[]{"1", "Ann", "13800000001"});
        PhoneContacts.CONTACTS.add(new String[]{"2", "Bob", "13800000002"});
        // The authority com.android.contacts routes the app's contact queries and inserts to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        Box.addAndLogIn();

        ContactBackupActivity backup = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        Await.until(() -> backup.findViewById(R.id.btn_click_start_sys) != null && backup.findViewById(R.id.btn_click_start_sys).isShown());
        backup.findViewById(R.id.btn_click_start_sys).performClick();

        // The backup stores the box's contact book id in preferences, and an empty string means
        // none has been set yet.
        Await.until(() -> !"".equals(SharedPreferencesUtil.getH100ContactParam(RuntimeEnvironment.getApplication(), "contact_current_id", "")));
        String book = (String) SharedPreferencesUtil.getH100ContactParam(RuntimeEnvironment.getApplication(), "contact_current_id", "");
        JSONObject[] latest = new JSONObject[1];
        // The assignment inside the condition keeps the last fetched info for the checks below. A
        // failed fetch gives an empty object, so optInt returns 0 and polling goes on.
        Await.until(() -> (latest[0] = latestBackup(book)).optInt("cl_backup_count") > 0, 20000);
        assertEquals(2, latest[0].getInt("cl_backup_count"));
        // cl_path starts with /mnt/. With that cut off, the rest is resolved inside BoxServer's
        // disks directory; for example, /mnt/sda1/x becomes disksDir/sda1/x.
        String record = new String(Files.readAllBytes(new File(BoxServer.running().disksDir(),
                latest[0].getString("cl_path").substring("/mnt/".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(record.contains("Ann") && record.contains("13800000001"));
        assertTrue(record.contains("Bob") && record.contains("13800000002"));

        // Later Bob is lost from the phone; restoring the backup, merged, brings him back.
        PhoneContacts.CONTACTS.remove(1);
        // Removing index 1 leaves one contact, and a fresh activity is opened to reach the backup
        // history.
        ContactBackupActivity later = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        later.findViewById(R.id.btn_show_history).performClick();
        RecyclerView history = later.findViewById(R.id.rv_restore);
        Await.until(() -> history.getChildCount() > 0);
        history.getChildAt(0).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        // cb_combin is ticked before confirming, which chooses the merged restore.
        restore.findViewById(R.id.cb_combin).performClick();
        restore.findViewById(R.id.confirm).performClick();
        // The missing contact comes back as a new raw contact at index 1, with id 101 (100 plus
        // the one remaining contact), and with both its number and its name filled.
        Await.until(() -> PhoneContacts.CONTACTS.size() == 2 && "13800000002".equals(PhoneContacts.CONTACTS.get(1)[2]), 20000);
        assertEquals("Bob", PhoneContacts.CONTACTS.get(1)[1]);

        // Once the restore's own backup is up, Bob's number changes on the phone (the last contact,
        // same name, other number): a merged restore adds the backup's Bob beside him.
        Await.until(() -> !latest[0].optString("cl_path").equals(latestBackup(book).optString("cl_path")), 20000);
        // Only the restored entry's number changes, so the phone now holds a contact that shares
        // the backup's name but not its number.
        PhoneContacts.CONTACTS.get(1)[2] = "13800000009";
        ContactBackupActivity again = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        again.findViewById(R.id.btn_show_history).performClick();
        RecyclerView records = again.findViewById(R.id.rv_restore);
        Await.until(() -> records.getChildCount() > 0);
        records.getChildAt(0).performClick();
        Dialog merge = ShadowDialog.getLatestDialog();
        merge.findViewById(R.id.cb_combin).performClick();
        merge.findViewById(R.id.confirm).performClick();
        // The merge appends the backup's contact as a third entry, id 102, holding the backed-up
        // number rather than the changed one.
        Await.until(() -> PhoneContacts.CONTACTS.size() == 3, 20000);
        assertEquals("13800000002", PhoneContacts.CONTACTS.get(2)[2]);
    }

    /**
     * Fetches the book's newest backup info from the box over HTTP with the current token. Any
     * failure, including a body that is not JSON, gives an empty object, so callers that poll
     * simply try again.
     */
    private static JSONObject latestBackup(String book) {
        try {
            return new JSONObject(Okio.buffer(Okio.source(new URL("http://" + Box.HOST
                    + "/rest/1.1/file?action=cl_get_latest_info&cl_id=" + book + "&access_token=" + ToolUtils.getH100Token())
                    .openStream())).readUtf8());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
