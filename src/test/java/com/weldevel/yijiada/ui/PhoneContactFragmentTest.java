/*
 * Tests the two contact screens against a content provider that plays the phone's address book.
 * The provider is registered, and the contacts permission granted, before each test. Each screen
 * opens through ContainerActivity's own start method, as the app's screens do. The list is then
 * rendered into one string of name, number and section letter per row, and the dial intents the
 * taps start are read back. The first screen shows a row per contact and asks which number to use
 * when there are several; the second shows a row per number.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.ContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import testsupport.PhoneProvider;

/**
 * The phone's contacts, opened through the container activity as the program opens its other
 * screens: one row a contact (its numbers on tap) or one row a number, sorted and grouped by the
 * pinyin's first letter, those without a number left out, a tap dialling.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactFragmentTest {
    /** id, name, numbers: what the phone holds. */
    private static final String[][] CONTACTS = {
            {"1", "张三", "138 0000 0001", "139-0000-0002"}, {"2", "李四", "13800000003"}, {"3", "王五"}, {"4", "刘六", "13800000004"}};

    /** The phone's contacts provider, answering the two queries the screens make. */
    public static class Contacts extends PhoneProvider {
        /**
         * Answers both the contacts query and the phone-numbers query from CONTACTS; the selection
         * text is ignored and only the first selection argument is used, as a contact id.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The phone-numbers query yields one row per number, while any other URI yields one
            // row per contact, including 王五, who has none.
            boolean phones = uri.equals(Phone.CONTENT_URI);
            // A null projection on the numbers query falls back to name, number, id and contact
            // id, so the cursor always has named columns.
            String[] columns = !phones ? projection : projection != null ? projection
                    : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID, Phone.CONTACT_ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] contact : CONTACTS) {
                if (!phones) {
                    cursor.addRow(row(columns, contact, null));
                    continue;
                }
                for (int i = 2; i < contact.length; i++) {
                    // With an argument, only the numbers of the contact whose id matches args[0]
                    // are returned, e.g. "1" gives 张三's two rows; with no arguments every number
                    // is returned.
                    if (args == null || args[0].equals(contact[0])) {
                        cursor.addRow(row(columns, contact, contact[i]));
                    }
                }
            }
            return cursor;
        }

        /**
         * Fills each requested column from the contact: HAS_PHONE_NUMBER is 1 when the entry has
         * any number past its id and name, NUMBER is the given number (null on the contacts
         * query), DISPLAY_NAME is the name, and every other column gets the id. For example, {_ID,
         * DISPLAY_NAME, HAS_PHONE_NUMBER} for 王五 gives {"3", "王五", 0}.
         */
        private static Object[] row(String[] columns, String[] contact, String number) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                row.add(column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER) ? (contact.length > 2 ? 1 : 0)
                        : column.equals(Phone.NUMBER) ? number
                        : column.equals(Phone.DISPLAY_NAME) ? contact[1] : contact[0]);
            }
            return row.toArray();
        }
    }

    @Before
    public void fillThePhonesContacts() {
        // Registering under ContactsContract.AUTHORITY routes both the contacts URI and
        // Phone.CONTENT_URI to Contacts; this runs before each test.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void listsOneRowAContactAndDialsTheNumberPicked() {
        ListView list = open(PhoneContactFragment.class);
        // Three rows, not four: 王五 has no number and is left out.
        Await.until(() -> list.getAdapter().getCount() == 3);
        // 李四 and 刘六 share the L group, so only the first of the two shows its letter. 张三 shows his
        // first number exactly as stored, spaces included.
        assertEquals("李四 13800000003 L|刘六 13800000004 |张三 138 0000 0001 Z", rows(list));

        // A contact with one number dials it directly, without a dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("tel:13800000003", dialled());
        // 张三 has two numbers, so the tap opens a dialog listing them; picking position 1 dials the
        // second number with its dashes kept.
        list.performItemClick(list.getChildAt(2), 2, 2);
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        assertEquals("tel:139-0000-0002", dialled());
    }

    @Test
    public void listsOneRowANumberAndDialsIt() {
        ListView list = open(PhoneContactBakFragment.class);
        // One row per number, so 张三 appears twice, his numbers shown with spaces and dashes
        // removed; only the first row of each letter group shows the letter.
        assertEquals("李四 13800000003 L|刘六 13800000004 |张三 13800000001 Z|张三 13900000002 ", rows(list));
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("tel:13900000002", dialled());
    }

    /**
     * Starts the given fragment the way the app does, from a throwaway caller activity. It then
     * builds the container from the intent that was recorded, checks the shared title, and returns
     * the list.
     */
    private static ListView open(Class<?> screen) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContainerActivity.startContainerActivity(caller, screen.getCanonicalName(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        assertEquals("通讯录", ((TextView) container.findViewById(R.id.top_title)).getText().toString());
        return container.findViewById(R.id.pb_listvew);
    }

    /** Each row's name, number and section letter, as shown. */
    private static String rows(ListView list) {
        // Runs posted work first, so rows loaded in the background have reached the adapter before
        // it is laid out.
        ShadowLooper.idleMainLooper();
        // The list only creates child rows once measured and laid out; 1600 pixels is tall enough
        // for all four rows, and only rows created as children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView letter = row.findViewById(R.id.number);
            // A hidden section letter contributes an empty string, which is why rows that are not
            // first in their group end in a bare space.
            shown.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.phone)).getText()).append(' ')
                    .append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "");
        }
        return shown.toString();
    }

    /**
     * Takes the next started intent off the application's queue, so consecutive calls each see the
     * dial started by the tap just before.
     */
    private static String dialled() {
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /**
     * Depth-first search for the first ListView below a view; used to reach the number dialog's
     * list, whose id is not known here. It returns null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
