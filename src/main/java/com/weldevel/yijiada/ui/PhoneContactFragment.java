/*
 * Builds a phone book of device contacts that have at least one phone number, loaded off the main
 * thread once READ_CONTACTS is granted. getContacts queries the contacts table and, for each
 * contact that reports a number, a second query gathers all its numbers. The result is sorted by
 * surname pinyin and emitted to the main thread, where the shared list is refilled in place.
 * ListAdapter draws letter headers at each change of first pinyin letter and shows each contact's
 * first number. The alphabet bar jumps to a letter. Tapping dials the single number directly,
 * offers a picker dialog when there are several, or shows a toast when there are none.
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
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.utils.PinyinUtils;
import com.weldevel.yijiada.library.widget.AlphabetInviteScrollBar;
import com.weldevel.yijiada.library.widget.MyListDialog;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class PhoneContactFragment extends BaseFmt {

    private EditText m_FilterEditText;
    private Button btn_back;
    private ListView m_contactslist;
    private AlphabetInviteScrollBar m_asb;
    private TextView m_letterNotice;
    private ListAdapter m_listadapter;
    /**
     * Shared by the adapter and both listeners, and only refilled in place on the main thread in
     * onResult.
     */
    private ArrayList<Persons> list = new ArrayList<Persons>();
    /**
     * Holds the number picker created on the latest multi-number tap so onDestroyView can dismiss
     * it.
     */
    private MyListDialog choseDialog;


    @Override
    protected void processLogic() {
        setTopTitle("通讯录");

        m_asb = (AlphabetInviteScrollBar) rootView.findViewById(R.id.alphabetscrollbar);
        m_asb.setOnTouchBarListener(new ScrollBarListener());
        m_letterNotice = (TextView) rootView.findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);

        m_contactslist = (ListView) rootView.findViewById(R.id.pb_listvew);
        m_listadapter = new ListAdapter(context, list);
        m_contactslist.setAdapter(m_listadapter);
        m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number list gathered for this contact in getContacts.
                List<String> phone = list.get(position).phone;
                if (phone != null && !phone.isEmpty()) {
                    // A single number skips the picker and opens the dialer at once.
                    if (phone.size() == 1) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone.get(0)));
                        startActivity(intent);

                    } else {
                        // A new picker is built on each such tap and replaces the field, so
                        // onDestroyView only sees the latest one. Choosing an entry dials that
                        // text.
                        choseDialog = new MyListDialog(context, phone, "") {
                            @Override
                            public void onListItemClick(int postion, String text) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + text));
                                startActivity(intent);
                                super.onListItemClick(postion, text);
                            }
                        };
                        choseDialog.show();
                    }

                } else {
                    // Reached when the contact's number list is null or empty.
                    showToast("没有获取到电话信息");
                }
            }
        });
        // The request code 10001 must match the @AfterPermissionGranted value on getData, which
        // EasyPermissions invokes once the permission is held.
        requsetPerMission(10001, Manifest.permission.READ_CONTACTS);
    }

    @AfterPermissionGranted(10001)
    private void getData() {
        getContacts();
    }

    private class ScrollBarListener implements AlphabetInviteScrollBar.OnTouchBarListener {

        public void onTouch(String letter) {
            // First match wins. If no contact starts with the touched letter, the selection does
            // not move.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).PY.substring(0, 1).compareToIgnoreCase(letter) == 0) {
                    m_contactslist.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Stable sort key: full surname pinyin compared ignoring case.
     */
    public class ComparatorPY implements Comparator<Persons> {

        public int compare(Persons lhs, Persons rhs) {
            return lhs.PY.compareToIgnoreCase(rhs.PY);
        }
    }

    /**
     * One instance per contact. phone holds all of its numbers, and id addresses the contact's
     * photo.
     */
    public static class Persons {
        public String Name;
        public String PY;
        public int id;
        public byte[] avatar;
        public String Number;
        public String FisrtSpell;
        public ArrayList<String> phone;

    }

    public void getContacts() {

        // The provider queries run on the io scheduler and the result is handled on the main
        // thread. RxJava passes an exception thrown inside subscribe to the observer's onError.
        Observable.create(new ObservableOnSubscribe<ArrayList<Persons>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Persons>> emitter) throws Exception {
                // This local list shadows the field, so the list the adapter shows is untouched
                // while the background query runs.
                ArrayList<Persons> list = new ArrayList<>();
                ContentResolver cr = context.getContentResolver();
                // The projection fixes the literal indexes below: 0 is _ID, 1 is DISPLAY_NAME and
                // 2 is HAS_PHONE_NUMBER.
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER}, null, null, null);
               //遍历查询结果，获取号码
                while (cursor.moveToNext()) {
                    Persons persons = new Persons();
                    //读取通讯录的姓名
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    //读取通讯录的号码
                    int number = cursor.getInt(2);
                    persons.id = Integer.parseInt(id);
                    persons.Name = name;
                    persons.PY = PinyinUtils.getSurnamePinyin(persons.Name);
                    persons.FisrtSpell = PinyinUtils.getSurnameFirstLetter(persons.Name);
                    ArrayList<String> numbers = new ArrayList<>();
                    // Contacts reporting no number are never added, so they do not appear in the
                    // list.
                    if (number > 0) {
                        // Runs one extra query per contact, filtered by CONTACT_ID with the id as
                        // a bound argument. The null projection returns all columns, so NUMBER is
                        // found by name.
                        Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (cursor2.moveToNext()) {
                            // Numbers are stored exactly as the provider returns them. A number
                            // present in two rows is added twice.
                            numbers.add(cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        }
                        if (cursor2.isClosed() == false) {
                            cursor2.close();
                        }
                        persons.phone = numbers;
                        list.add(persons);
                    }
                }
                cursor.close();
                // Sorting before emitting gives the adapter and scroll bar the grouped order they
                // rely on.
                Collections.sort(list, new ComparatorPY());
                // A single value is emitted with no completion signal. onResult calls onComplete
                // itself after updating the list.
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ArrayList<Persons>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING) {
            @Override
            public void onResult(ArrayList<Persons> personsList) {
                // Clearing and refilling keeps the list object the adapter and listeners hold.
                list.clear();
                list.addAll(personsList);
                m_listadapter.notifyDataSetChanged();
                onComplete();
            }
        });

    }

    @Override
    public void onDestroyView() {
        if (choseDialog != null && choseDialog.isShowing()) {
            choseDialog.dismiss();
            choseDialog = null;
        }

        super.onDestroyView();
    }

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
            // Only the first number is displayed. The others are reached through the picker when
            // the row is tapped.
            if (bean.phone == null || bean.phone.isEmpty()) {
                number.setTag(bean.Number);
            } else {
                number.setText(bean.phone.get(0));
            }

            // The upper-cased first pinyin letter is the group key, so PY "wang" gives "W".
            String data = bean.PY.substring(0, 1).toUpperCase();
            String next_data;

            // The last row compares against an empty key, so its bottom line is hidden.
            if (position + 1 >= getCount()) {
                next_data = "";
            } else {
                next_data = list.get(position + 1).PY.substring(0, 1).toUpperCase();
            }
            int id = bean.id;
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            Uri displayPhotoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            // Glide shows the default avatar while loading and when the contact has no loadable
            // photo.
            Glide.with(context).load(displayPhotoUri).placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default).into(image);
            // The bottom line appears only between two rows of the same letter.
            if (data.equals(next_data)) {
                last_line.setVisibility(View.VISIBLE);
            } else {
                last_line.setVisibility(View.GONE);
            }
            // The first row always carries its letter header with the single top line.
            if (position == 0) {
                number2.setVisibility(View.VISIBLE);
                top_two_line.setVisibility(View.GONE);
                top_one_line.setVisibility(View.VISIBLE);
                number2.setText(data);

            } else {
                // A row continuing the previous row's letter hides the header. A new letter shows
                // the header and both top lines.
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
