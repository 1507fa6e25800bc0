/*
 * Builds a phone book from the device contacts once READ_CONTACTS is granted. getContacts reads
 * one row per phone number from the provider, skips rows without a number, sorts by surname pinyin
 * and refills the shared list in place. ListAdapter draws that list with a letter header at each
 * change of first pinyin letter. The alphabet bar jumps to the first entry for a letter, and
 * tapping a row opens the dialer with that number. The list field is shared by the adapter, the
 * scroll listener and the click handler, so it keeps its identity and only its contents are
 * replaced.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseFmt;
import com.weldevel.yijiada.library.base.ModuleAdpaer;
import com.weldevel.yijiada.library.base.ModuleViewHolder;
import com.weldevel.yijiada.library.utils.PinyinUtils;
import com.weldevel.yijiada.library.widget.AlphabetInviteScrollBar;
import com.weldevel.yijiada.library.widget.MyListDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class PhoneContactBakFragment extends BaseFmt {

    private EditText m_FilterEditText;
    private Button btn_back;
    /**
     * Column positions follow the projection order in getContacts. The third column, CONTACT_ID, is
     * read by the literal index 2.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private ListView m_contactslist;
    private AlphabetInviteScrollBar m_asb;
    private TextView m_letterNotice;
    private ListAdapter m_listadapter;
    /**
     * Passed to ListAdapter and read by the click and scroll listeners. getContacts clears and
     * refills it rather than reassigning, so every holder keeps seeing the current data.
     */
    private ArrayList<Persons> list = new ArrayList<Persons>();
    /**
     * onDestroyView dismisses this dialog if one is showing.
     */
    private MyListDialog choseDialog;


    @Override
    protected void processLogic() {
        setTopTitle("通讯录");

        m_asb = (AlphabetInviteScrollBar) rootView.findViewById(R.id.alphabetscrollbar);
        // Touching a letter on the bar moves the list to the first contact whose pinyin starts
        // with it.
        m_asb.setOnTouchBarListener(new ScrollBarListener());
        m_letterNotice = (TextView) rootView.findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);

        m_contactslist = (ListView) rootView.findViewById(R.id.pb_listvew);
        m_listadapter = new ListAdapter(context, list);
        m_contactslist.setAdapter(m_listadapter);
        m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                // The position indexes list directly because the adapter is built over the same
                // list. Number has already been reduced to digits and '+'.
                intent.setData(Uri.parse("tel:" + list.get(position).Number));

                startActivity(intent);
            }
        });
        // The request code 10001 must match the @AfterPermissionGranted value on getData, which
        // EasyPermissions invokes once the permission is held.
        requsetPerMission(10001, Manifest.permission.READ_CONTACTS);
    }

    /**
     * EasyPermissions calls this no-argument method when permission 10001 is granted.
     */
    @AfterPermissionGranted(10001)
    private void getData() {
        getContacts();
    }

    private class ScrollBarListener implements AlphabetInviteScrollBar.OnTouchBarListener {

        public void onTouch(String letter) {
            // Linear scan that stops at the first match. With PY values "li", "liu" and "wang",
            // touching "L" selects position 0. A letter with no match leaves the selection where
            // it was.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).PY.substring(0, 1).compareToIgnoreCase(letter) == 0) {
                    m_contactslist.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Compares the full surname pinyin ignoring case. Collections.sort is stable, so equal keys
     * keep the provider's row order.
     */
    public class ComparatorPY implements Comparator<Persons> {

        public int compare(Persons lhs, Persons rhs) {
            return lhs.PY.compareToIgnoreCase(rhs.PY);
        }
    }

    /**
     * getContacts fills one instance per phone row, so a contact with two numbers appears twice.
     * Name, Number, PY, FisrtSpell and id are set there.
     */
    public static class Persons {
        public String Name;
        public String PY;
        public int id;
        public byte[] avatar;
        public String Number;
        public String FisrtSpell;
        public String phone;

    }

    public void getContacts() {
        ArrayList<Persons> cons = new ArrayList<PhoneContactBakFragment.Persons>();
        ContentResolver resolver = context.getContentResolver();
        // The projection order fixes the column indexes read below. No selection or sort order is
        // given, so every phone row comes back in provider order and sorting happens afterwards.
        Cursor phoneCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                null, null, null);

        // A null cursor leaves cons empty, so the list is cleared and shows nothing.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                String phoneNumber = phoneCursor
                        .getString(PHONES_NUMBER_INDEX); // 得到手机号码

                // Rows with a null or empty number are dropped before any other column is read.
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }

                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX); //得到联系人名称

                // The CONTACT_ID column, later used to build the contact's photo URI.
                String id = phoneCursor
                        .getString(2);

                Persons con = new Persons();
                con.Name = contactName;
                // Removes everything except digits and '+', so "(010) 1234-5678" becomes
                // "01012345678" for the tel: URI.
                con.Number = phoneNumber.replaceAll("[^0-9+]", "");
                con.PY = PinyinUtils.getSurnamePinyin(con.Name);
                con.FisrtSpell = PinyinUtils.getSurnameFirstLetter(con.Name);
                con.id = Integer.valueOf(id);
                cons.add(con);
            }

            phoneCursor.close();
        }
        // Sorting must come before publishing, because the adapter's headers compare neighbouring
        // rows and the scroll bar takes the first match.
        Collections.sort(cons, new ComparatorPY());

        // clear then addAll keeps the same list object the adapter and listeners hold.
        list.clear();
        list.addAll(cons);

        m_listadapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the fragment's view.
        if (choseDialog != null && choseDialog.isShowing()) {
            choseDialog.dismiss();
            choseDialog = null;
        }

        super.onDestroyView();
    }

    /**
     * Renders the sorted list and decides separator and header visibility by comparing each row's
     * first pinyin letter with its neighbours in the shared list.
     */
    public class ListAdapter extends ModuleAdpaer<Persons> {


        public ListAdapter(Context context, ArrayList<Persons> list) {
            super(context, list);
        }

        @Override
        public void bindData(ModuleViewHolder holder, final Persons bean, final int position) {
            View top_two_line = holder.findViewById(R.id.top_two_line);
            View top_one_line = holder.findViewById(R.id.top_one_line);
            View last_line = holder.findViewById(R.id.last_line);
            TextView name = (TextView) holder.findViewById(R.id.name);
            TextView number = (TextView) holder.findViewById(R.id.phone);
            TextView number2 = (TextView) holder.findViewById(R.id.number);
            ImageView image = (ImageView) holder.findViewById(R.id.image);

            name.setText(TextUtils.isEmpty(bean.Name) ? "" : bean.Name.trim());
            // The number is kept both as the view's tag and as its text.
            number.setTag(bean.Number);
            number.setText(bean.Number);

            // The upper-cased first pinyin letter is the group key, so PY "zhang" gives "Z".
            String data = bean.PY.substring(0, 1).toUpperCase();
            String next_data;

            // The last row gets an empty key that never equals a letter, so its bottom line is
            // hidden.
            if (position + 1 >= getCount()) {
                next_data = "";
            } else {
                next_data = list.get(position + 1).PY.substring(0, 1).toUpperCase();
            }
            int id = bean.id;
            // Builds the contact's display-photo URI from its id. Glide shows the default avatar
            // while loading and when no photo can be loaded.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            Uri displayPhotoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            Glide.with(context).load(displayPhotoUri).placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default).into(image);
            // The bottom line separates rows only when the next row has the same letter. It is
            // hidden at the end of a group.
            if (data.equals(next_data)) {
                last_line.setVisibility(View.VISIBLE);
            } else {
                last_line.setVisibility(View.GONE);
            }
            // The first row always shows its letter header with only the single top line.
            if (position == 0) {
                number2.setVisibility(View.VISIBLE);
                top_two_line.setVisibility(View.GONE);
                top_one_line.setVisibility(View.VISIBLE);
                number2.setText(data);

            } else {
                // A row whose letter matches the previous row's continues the group without a
                // header. A new letter shows the header and both top lines.
                if (data.equals(list.get(position - 1).PY.substring(0, 1).toUpperCase())) {
                    top_two_line.setVisibility(View.GONE);
                    top_one_line.setVisibility(View.GONE);
                    number2.setVisibility(View.GONE);
                } else {
                    top_two_line.setVisibility(View.VISIBLE);
                    top_one_line.setVisibility(View.VISIBLE);
                    number2.setVisibility(View.VISIBLE);
                    number2.setText(data);
                }
            }
        }

        @Override
        public int getLayoutIdType(int position) {
            return R.layout.contacts_list_item;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_contacts;
    }

}
