/*
 * Imports contacts into the device address book and removes them by display name, through the
 * Android contacts provider. insertContacts calls addContact for each contact. addContact first
 * runs jundgeIsExist, which finds contacts whose display name equals the bean's last name and
 * compares their phone numbers with the bean's. Only when none match does it build and apply one
 * batch that creates a raw contact plus its name, phone and email rows. deleteContact resolves an
 * id with getContactID and deletes the raw contacts and data rows for that id.
 */
package com.jalvora.histor.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.jalvora.histor.bean.HSContactData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HSContactUtil {
    private static final String COLUMN_CONTACT_ID = ContactsContract.Data.CONTACT_ID;

    /**
     * Stops at the first contact whose insert throws; contacts before it stay inserted.
     */
    public static void insertContacts(Context context, List<HSContactData.ContactsBean> contacts)
            throws RemoteException, OperationApplicationException {
        for (HSContactData.ContactsBean contactsBean : contacts) {
            addContact(context, contactsBean);
        }
    }

    public static String getContactID(Context context, HSContactData.ContactsBean contactsBean) {
        // "-1" is returned when no contact has that display name; when several match, the first
        // row the cursor yields wins.
        String id = "-1";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + "=?",
                new String[]{String.valueOf(contactsBean.getContactLastName())},
                null);
        if (cursor != null && cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }

        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * A contact counts as existing only if some same-named contact has exactly the same phone
     * numbers as the bean, counted with duplicates and ignoring order; a matching name with
     * different numbers still gets inserted.
     */
    private static boolean jundgeIsExist(Context context, HSContactData.ContactsBean contactsBean) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + "=?",
                new String[]{String.valueOf(contactsBean.getContactLastName())},
                null);
        List<HSContactData.ContactsBean.PhoneNumbersBean> phoneNumbers = contactsBean.getPhoneNumbers();
        List<String> phonesString = new ArrayList<>();
        for (int i = 0; i < phoneNumbers.size(); i++) {
            phonesString.add(phoneNumbers.get(i).getPhoneValue());
        }

        boolean isExist = false;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //查询手机联系人获得某个联系人的电话号码
                List<String> contactNumbers = new ArrayList<>();
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are fetched per candidate contact by its id, so one extra query runs
                // for each same-named contact until a match is found.
                Cursor cursor2 = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        "contact_id=" + contactId,
                        null, null);
                //遍历所有的电话号码
                while (cursor2.moveToNext()) {
                    String phoneNumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contactNumbers.add(phoneNumber);
                }
                cursor2.close();
                isExist = compare(phonesString, contactNumbers);

                if (isExist) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Sorts both lists in place, so the callers' lists are reordered. Equal sizes are required
     * first, so duplicates matter: [2, 1] vs [1, 2] is true, while [1, 1] vs [1, 2] is false. Two
     * empty lists compare equal.
     */
    public static <T extends Comparable<T>> boolean compare(List<T> list1, List<T> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        Collections.sort(list1);
        Collections.sort(list2);
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static void addContact(Context cx, HSContactData.ContactsBean contactsBean) throws RemoteException, OperationApplicationException {
        if (jundgeIsExist(cx, contactsBean)) {
            return;
        }
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");

        ContentResolver contentResolver = cx.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // This raw-contact insert must stay at index 0, because every later operation uses
        // withValueBackReference("raw_contact_id", 0), which takes the id produced by this first
        // insert.
        ContentProviderOperation contentProviderOperation = ContentProviderOperation.newInsert(uri)
                .withValue("account_name", null)
                .build();
        operations.add(contentProviderOperation);

        uri = Uri.parse("content://com.android.contacts/data");
        contentProviderOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", "vnd.android.cursor.item/name")
                .withValue("data1", contactsBean.getContactLastName())
                .build();
        operations.add(contentProviderOperation);

        List<HSContactData.ContactsBean.PhoneNumbersBean> phoneNumbers = contactsBean.getPhoneNumbers();
        for (HSContactData.ContactsBean.PhoneNumbersBean phoneNumber : phoneNumbers) {
            contentProviderOperation = ContentProviderOperation.newInsert(uri)
                    .withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", "vnd.android.cursor.item/phone_v2")
                    .withValue("data2", phoneNumber.getPhoneType())
                    .withValue("data1", phoneNumber.getPhoneValue())
                    .build();
            operations.add(contentProviderOperation);
        }

        List<HSContactData.ContactsBean.EmailAddressesBean> emailAddresses = contactsBean.getEmailAddresses();
        for (HSContactData.ContactsBean.EmailAddressesBean emailAddress : emailAddresses) {
            contentProviderOperation = ContentProviderOperation.newInsert(uri)
                    .withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", "vnd.android.cursor.item/email_v2")
                    .withValue("data2", emailAddress.getEmailType())
                    .withValue("data1", emailAddress.getEmailValue())
                    .build();
            operations.add(contentProviderOperation);
        }
        // All rows go in a single applyBatch call, so a contact with no phones or emails still
        // gets a raw contact and a name row.
        contentResolver.applyBatch("com.android.contacts", operations);
    }

    public static void deleteContact(Context cx, HSContactData.ContactsBean contactsBean) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // If no contact matches, contactID is "-1", and both deletes select contact_id=-1.
        String contactID = getContactID(cx, contactsBean);
        ContentProviderOperation build = ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(COLUMN_CONTACT_ID + "=" + contactID, null)
                .build();
        operations.add(build);
        // The second delete targets the data rows for the same contact id; both deletes are
        // applied together in one batch.
        build = ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(COLUMN_CONTACT_ID + "=" + contactID, null)
                .build();
        operations.add(build);
        cx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
    }

}
