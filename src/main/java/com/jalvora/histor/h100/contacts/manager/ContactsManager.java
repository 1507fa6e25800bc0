/*
 * Backs up and restores the phone's contacts against a remote contact store. startContacSync
 * fetches the latest backup info, downloads that file and checks it on a worker thread. It then
 * hands the text to doContactSync, mergeContact or cloudCoverMobile according to the mode. Each of
 * those three writes the phone's contacts provider, saves the resulting list as JSON at
 * getContactRecPath and calls uploadContacts to send that file back. Progress and outcome are
 * posted as EventProgressBean events on EventBus. The static diff lists, the isSysIng flag and the
 * listener are shared by every caller.
 */
package com.jalvora.histor.h100.contacts.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.contacts.bean.ContactAllParamBean;
import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.h100.contacts.bean.ContactRecentlyBean;
import com.jalvora.histor.h100.contacts.bean.EventProgressBean;
import com.jalvora.histor.h100.contacts.bean.SyncRecord;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.network.response.ResponseHandler;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every field is static, so the diff lists, the running flag and the listener are shared by all
 * callers and all instances.
 */
public class ContactsManager {

    /**
     * Progress percentages posted in EventProgressBean during a sync; LocalProgress marks
     * completion after a successful upload, while every failure path posts 0 instead.
     */
    public static int LocalProgress0 = 5;
    public static int LocalProgress1 = 10;
    public static int LocalProgress2 = 30;
    public static int LocalProgress3 = 40;
    public static int LocalProgress4 = 50;
    public static int LocalProgress5 = 60;
    public static int LocalProgress6 = 75;
    public static int LocalProgress7 = 85;
    public static int LocalProgress = 100;//上传全部完成进度

    /**
     * Phone-side results of one doContactSync run: the phone is compared with the saved record
     * file by ContactID, and these lists are emptied by clearListData at the start of each run.
     */
    public static List<ContactAllParamBean> contactMobileAddList = new ArrayList<>();//手机新增的联系人
    public static List<ContactAllParamBean> contactMobileDeleteList = new ArrayList<>();//手机被删除的联系人
    public static List<ContactAllParamBean> contactMobileChangeList = new ArrayList<>();//手机被更改的联系人

    /**
     * Cloud-side results of one doContactSync run: the downloaded backup is compared with the
     * saved record by PersonIdentifier; added and changed entries are written into the phone and
     * get the new ContactID through the insert callback.
     */
    public static List<ContactAllParamBean> contactCloudAddList = new ArrayList<>();//云端新增的联系人
    public static List<ContactAllParamBean> contactCloudDeleteList = new ArrayList<>();//云端被删除的联系人
    public static List<ContactAllParamBean> contactCloudChangeList = new ArrayList<>();//云端被更改的联系人

    public static List<ContactAllParamBean> contactFinalList = new ArrayList<>();

    /**
     * Single listener shared by every instance, null until setContactDataRecieve is called;
     * getNewSynchronizationInfo and getContactsRecord check it for null before calling it.
     */
    private static contactDataRecieveInf contactDataRecieve;

    /**
     * Compared against the sync_mode argument to choose between the two-way diff, the add-only
     * merge, or replacing every phone contact with the backup.
     */
    public static int MODE_SYNC = 1;
    public static int MODE_MERGE = 2;
    public static int MODE_COVER = 3;

    /**
     * Set true by startContacSync and reset to false in every place this class posts scan_fail or
     * scan_success.
     */
    public static boolean isSysIng = false;

    /**
     * Record file path built from external storage, the current device's user name and serial:
     * user u and serial S1 give <storage>/histor/contact/uS1contact.txt, so each user and device
     * pair keeps its own record.
     */
    public static String getContactRecPath(){
        return Environment.getExternalStorageDirectory().toString()+"/histor/contact/"+HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName()+HSDeviceInfo.CURRENT_SN+"contact.txt";
    }

    /**
     * Three-way diff between the phone, the record saved after the previous sync and the cloud
     * backup text; applies cloud additions, deletions and changes to the phone, removes phone
     * deletions from the record, saves the merged record and uploads it. Called on a worker thread
     * from startContacSync.
     */
    private static void doContactSync(Context mContext,String recordCloudJsonString) {

        // The diff lists are static and appended to below, so anything left from an earlier run
        // must be cleared first.
        clearListData();

        EventProgressBean eventProgressBean = new EventProgressBean();
        eventProgressBean.setScanState("scan_local");
        // Gson returns null for empty text, which the check below turns into an empty record; an
        // empty record makes every phone contact count as newly added.
        String recordLocalJsonString = FileUtil.readFileContent(new File(getContactRecPath()));
        List<ContactAllParamBean> mobileContactList = getMobileContactToList(mContext);
        List<ContactAllParamBean> recordLocalList = new Gson().fromJson(recordLocalJsonString,new TypeToken<List<ContactAllParamBean>>(){}.getType());
        if (recordLocalList == null){
            recordLocalList = new ArrayList<>();
        }
        // No null fallback is applied here; callers run judgeCloudContact on the same file before
        // passing its text in.
        List<ContactAllParamBean> recordCloudList = new Gson().fromJson(recordCloudJsonString,new TypeToken<List<ContactAllParamBean>>(){}.getType());
        /**先找到手机删除的联系人*/
        if (mobileContactList.size()==0){
            // With no phone contacts at all, every recorded contact counts as deleted from the
            // phone.
            contactMobileDeleteList.addAll(recordLocalList);
        }else{
            // Each record entry is looked up on the phone by ContactID: a match whose phone
            // ModificationDate is larger goes to the change list, and reaching the last phone
            // entry without a match marks it deleted. Example: record ids 1 and 2, phone ids 2 and
            // 3 put 1 in the delete list and, if phone 2 is newer, 2 in the change list.
            for (int i = 0; i <recordLocalList.size() ; i++) {
                for (int j = 0; j < mobileContactList.size(); j++) {
                    if (mobileContactList.get(j).getContactID().equals(recordLocalList.get(i).getContactID())){
                        // Both dates must parse as long; the phone value is whole seconds from
                        // getMobileContactToList, so recorded values must use the same unit for
                        // the comparison to hold.
                        if (Long.parseLong(mobileContactList.get(j).getModificationDate())>Long.parseLong(recordLocalList.get(i).getModificationDate())){
                            contactMobileChangeList.add(mobileContactList.get(j));
                        }
                        break;
                    }else{
                        // The delete decision waits for the last index because a match leaves the
                        // inner loop through the break above.
                        if (j==mobileContactList.size()-1){
                            contactMobileDeleteList.add(recordLocalList.get(i));
                        }
                    }
                }
            }
        }
        /**找到手机新增的联系人*/
        if (recordLocalList.size()==0){
            // An empty record, as on the first sync, makes every phone contact an addition.
            contactMobileAddList.addAll(mobileContactList);
        }else{
            // Reverse pass: phone entries whose ContactID never appears in the record become
            // additions, e.g. id 3 in the example above.
            for (int i = 0; i <mobileContactList.size() ; i++) {
                for (int j = 0; j < recordLocalList.size(); j++) {
                    if (mobileContactList.get(i).getContactID().equals(recordLocalList.get(j).getContactID())){
                        break;
                    }else{
                        if (j==recordLocalList.size()-1){
                            contactMobileAddList.add(mobileContactList.get(i));
                        }
                    }
                }
            }
        }

        // Posts the same bean again with a new value; subscribers receive the one object each
        // time.
        eventProgressBean.setProgress(LocalProgress2);
        EventBus.getDefault().post(eventProgressBean);

        /**对于云端的数据做比较分析*/

        /** 云端更改和删除的 */
        if (recordLocalList.size()==0){
            // With no record every cloud entry counts as a cloud addition, and no cloud deletion
            // can be detected.
            contactCloudAddList.addAll(recordCloudList);
        }else{
            // Matches record and cloud by PersonIdentifier: a cloud entry newer than its record
            // takes the record's ContactID, so the phone contact it replaces can be found later,
            // and joins the cloud change list; a record entry with no cloud match is a cloud
            // deletion.
            for (int i = 0; i <recordLocalList.size() ; i++) {
                for (int j = 0; j < recordCloudList.size(); j++) {
                    if (recordCloudList.get(j).getPersonIdentifier().equals(recordLocalList.get(i).getPersonIdentifier())){
                        if (Long.parseLong(recordCloudList.get(j).getModificationDate())>Long.parseLong(recordLocalList.get(i).getModificationDate())){
                            recordCloudList.get(j).setContactID(recordLocalList.get(i).getContactID());
                            contactCloudChangeList.add(recordCloudList.get(j));
                        }
                        break;
                    }else{
                        if (j==recordCloudList.size()-1){
                            contactCloudDeleteList.add(recordLocalList.get(i));
                        }
                    }
                }
            }
        }
        /** 云端新增的 */
        if (recordCloudList.size()==0){
            // With an empty cloud list the loop above never reaches its inner body; clearing here
            // guarantees that no phone contact is deleted on the cloud side in that case.
            contactCloudDeleteList.clear();
        }else{
            // Cloud entries whose PersonIdentifier is absent from the record are cloud additions;
            // with an empty record the inner loop does not run, and the empty-record branch above
            // has already added them.
            for (int i = 0; i <recordCloudList.size() ; i++) {
                if (recordLocalList!=null) {
                    for (int j = 0; j < recordLocalList.size(); j++) {
                        if (recordCloudList.get(i).getPersonIdentifier().equals(recordLocalList.get(j).getPersonIdentifier())) {
                            break;
                        } else {
                            if (j == recordLocalList.size() - 1) {
                                contactCloudAddList.add(recordCloudList.get(i));
                            }
                        }
                    }
                }
            }
        }

        /**最终的结果分析*/
        eventProgressBean.setProgress(LocalProgress3);
        EventBus.getDefault().post(eventProgressBean);
        /**手机新增的手机内部的联系人也得手动新增*/
        recordLocalList.addAll(contactMobileAddList);
        /**云端新增的也得将其添加到手机内部*/
        for (int i = 0; i <contactCloudAddList.size() ; i++) {
            // Phone additions already exist on the phone and are only added to the record just
            // above; cloud additions are written into the phone here.
            int finalI = i;
            insertNewContact(mContext, contactCloudAddList.get(i), new InsertCallback() {
                @Override
                public void onInsertSuccess(String contactId) {

                    // insertNewContact calls back before it returns, so finalI still indexes the
                    // same entry; when the raw contact insert fails the callback never runs and
                    // the entry keeps its cloud ContactID.
                    if (finalI < contactCloudAddList.size()) {
                        contactCloudAddList.get(finalI).setContactID(contactId);
                    }
                }
            });
        }
        // Added only after the inserts, so the saved record carries the ContactIDs the phone
        // assigned.
        recordLocalList.addAll(contactCloudAddList);
        /**手机删除的将手机内部的删除*/
        eventProgressBean.setProgress(LocalProgress4);
        EventBus.getDefault().post(eventProgressBean);
        // Phone deletions are dropped from the record by PersonIdentifier, and deleteContact is
        // also called with the recorded ContactID, which the phone query no longer returned.
        if (contactMobileDeleteList!=null&&contactMobileDeleteList.size()>0){
            for (int i = 0; i <contactMobileDeleteList.size() ; i++) {
                for (int j = 0; j <recordLocalList.size(); j++) {
                    if (contactMobileDeleteList.get(i).getPersonIdentifier().equals(recordLocalList.get(j).getPersonIdentifier())){
                        // Removing and then breaking takes out only the first match for each
                        // deleted entry, so the index shift caused by remove never skips a
                        // candidate.
                        recordLocalList.remove(j);
                        deleteContact(mContext,Long.parseLong(contactMobileDeleteList.get(i).getContactID()));
                        break;
                    }
                }
            }
        }

        eventProgressBean.setProgress(LocalProgress3);
        EventBus.getDefault().post(eventProgressBean);
        /** 云端删除的将手机内部也删除*/
        if (contactCloudDeleteList!=null&&contactCloudDeleteList.size()>0){
            // Cloud deletions leave both the record and the phone, using the ContactID kept in the
            // record.
            for (int i = 0; i <contactCloudDeleteList.size() ; i++) {
                for (int j = 0; j <recordLocalList.size(); j++) {
                    if (contactCloudDeleteList.get(i).getPersonIdentifier().equals(recordLocalList.get(j).getPersonIdentifier())){
                        recordLocalList.remove(j);
                        deleteContact(mContext,Long.parseLong(contactCloudDeleteList.get(i).getContactID()));
                        break;
                    }
                }
            }
        }
        eventProgressBean.setProgress(LocalProgress6);
        EventBus.getDefault().post(eventProgressBean);
        /** 云端更改的将手机内部相应的也更改*/
        if (contactCloudChangeList!=null&&contactCloudChangeList.size()>0){
            for (int i = 0; i <contactCloudChangeList.size() ; i++) {
                // A changed cloud entry is applied as delete plus re-insert under the ContactID
                // copied from the record, and the callback then stores the id of the newly created
                // contact.
                deleteContact(mContext,Long.parseLong(contactCloudChangeList.get(i).getContactID()));
                int finalI = i;
                insertNewContact(mContext, contactCloudChangeList.get(i), new InsertCallback() {
                    @Override
                    public void onInsertSuccess(String contactId) {

                        if (finalI < contactCloudChangeList.size()) {
                            contactCloudChangeList.get(finalI).setContactID(contactId);
                        }

                    }
                });
            }
        }

        /** 更新数据对应关系 */
        if (contactCloudChangeList!=null&&contactCloudChangeList.size()>0){
            // Swaps each changed cloud entry into the record by PersonIdentifier; this must follow
            // the re-inserts so the entries already hold their new ContactIDs.
            for (int i = 0; i <contactCloudChangeList.size(); i++) {
                for (int j = 0; j <recordLocalList.size(); j++) {
                    if (contactCloudChangeList.get(i).getPersonIdentifier().equals(recordLocalList.get(j).getPersonIdentifier())){
                        recordLocalList.remove(j);
                        break;
                    }
                }
            }
            recordLocalList.addAll(contactCloudChangeList);
        }
        // Phone edits replace their record entries by ContactID, the only key that is stable on
        // the phone side; the phone copy brings its own freshly built PersonIdentifier.
        if (contactMobileChangeList!=null&&contactMobileChangeList.size()>0){
            for (int i = 0; i <contactMobileChangeList.size() ; i++) {
                for (int j = 0; j <recordLocalList.size(); j++) {
                    if (contactMobileChangeList.get(i).getContactID().equals(recordLocalList.get(j).getContactID())){
                        recordLocalList.remove(j);
                        break;
                    }
                }
            }
            recordLocalList.addAll(contactMobileChangeList);
        }
        // Must be saved before uploading, because uploadContacts sends the file at
        // getContactRecPath rather than this list.
        saveJsonToFile(new Gson().toJson(recordLocalList));
        /**将结果上传给服务器*/
        eventProgressBean.setScanState("scan_uploading");
        eventProgressBean.setProgress(LocalProgress7);
        EventBus.getDefault().post(eventProgressBean);
        // Final local captured by the posted Runnable: the number of entries in the saved record,
        // sent as the backup count.
        int count = recordLocalList.size();
        // The upload is started on the main looper; its response ends the sync by posting
        // scan_success or scan_fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The backup id is read from preferences under contact_current_id, not taken from
                // the caller, with an empty string as default.
                uploadContacts(mContext,String.valueOf(count),(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""),new File(getContactRecPath()));
            }
        });


    }

    /**
     * Empties the six diff lists; contactFinalList is not touched.
     */
    private static void clearListData(){
        contactMobileAddList.clear();
        contactMobileDeleteList.clear();
        contactMobileChangeList.clear();

        contactCloudAddList.clear();
        contactCloudDeleteList.clear();
        contactCloudChangeList.clear();
    }

    /**
     * Returns true only when the file is non-empty and its text parses as a contact list without
     * throwing; callers treat false as a broken backup and delete its history entry on the server.
     */
    private static boolean judgeCloudContact(File cloudRecordFile){

        // Cheap length check before reading the file's content.
        if (cloudRecordFile.length()==0){
            return false;
        }
        String cloudRecordString = FileUtil.readFileContent(cloudRecordFile);

        if (cloudRecordString == null){
            return false;
        }
        if (cloudRecordString.length() == 0){
            return false;
        }
        // The parsed list is discarded; only whether an exception is thrown matters here.
        try{
            new Gson().fromJson(cloudRecordString,new TypeToken<List<ContactAllParamBean>>(){}.getType());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 删除手机通讯录联系人
     */
    public static void deleteContact(Context context,long contact_id) {
        // Deletes through the aggregate Contacts URI using the same id stored as ContactID; the
        // deleted row count is ignored, so an unknown id passes without any signal.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        resolver.delete(ContentUris.withAppendedId(uri, contact_id),null,null);
    }

    /**
     * 联系人插入
     * @param mContext
     * @param contactAllParamBean
     */
    public static void insertNewContact(Context mContext,ContactAllParamBean contactAllParamBean,InsertCallback insertCallback) {
        // Writes one contact as a raw contact plus name, phone and email data rows, then reports
        // the provider's contact id through insertCallback before returning; address,
        // organization, birthday and note fields of the bean are not written here.
        ContentValues values = new ContentValues();
        //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
        Uri rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values);
        // A null URI is treated as missing contacts permission: a dialog is shown on the main
        // thread and the method returns without calling the callback.
        if (rawContactUri == null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PermissionUtil.showMissingPermissionDialog(mContext);
                }
            });
            return;
        }
        long rawContactId = ContentUris.parseId(rawContactUri);
        // Family name goes first with no separator, so family A and given B give AB; with only one
        // part that part is used, and with neither no name row is written.
        String display_name = null;
        if (!TextUtils.isEmpty(contactAllParamBean.getFamilyName())&&!TextUtils.isEmpty(contactAllParamBean.getGivenName())){
            display_name = contactAllParamBean.getFamilyName()+contactAllParamBean.getGivenName();
        }else if (!TextUtils.isEmpty(contactAllParamBean.getGivenName())){
            display_name = contactAllParamBean.getGivenName();
        }else{
            display_name = contactAllParamBean.getFamilyName();
        }
        //往data表插入姓名数据
        if (!TextUtils.isEmpty(display_name)) {
            values.clear();
            values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            // The combined name goes into GIVEN_NAME, which matches getMobileContactToList reading
            // the display name back into givenName.
            values.put(StructuredName.GIVEN_NAME, display_name);
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);

        }
        //往data表插入电话数据
        List<ContactAllParamBean.ContactCompareModelBean.PhoneNumberArrayBean> numbers = contactAllParamBean.getPhoneNumberArray();
        // Numbers with empty text are skipped; the phone list itself must not be null.
        for(ContactAllParamBean.ContactCompareModelBean.PhoneNumberArrayBean phone : numbers){
            if (!TextUtils.isEmpty(phone.getPhoneNumber())) {
                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phone.getPhoneNumber());
                String phoneType = phone.getPhoneType();
                // Reverse of the mapping in getMobileContactToList: home fax is type 4 there, and
                // any text outside the listed names is stored as a custom type with that text as
                // label.
                switch (phoneType){
                    case "home":
                        values.put(Phone.TYPE, Phone.TYPE_HOME);
                        break;
                    case "mobile":
                        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                        break;
                    case "work":
                        values.put(Phone.TYPE, Phone.TYPE_WORK);
                        break;
                    case "home fax":
                        values.put(Phone.TYPE, 4);
                        break;
                    case "other":
                        values.put(Phone.TYPE, Phone.TYPE_OTHER);
                        break;
                    // An empty type becomes a custom type labelled with the contact_phone string,
                    // which getMobileContactToList turns back into an empty type, so the pair
                    // survives a round trip.
                    case "":
                        values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
                        values.put(Phone.LABEL, HSApplication.getContext().getString(R.string.contact_phone));
                        break;
                    default:
                        values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
                        values.put(Phone.LABEL, phone.getPhoneType());
                        break;
                }

                mContext.getContentResolver().insert(Data.CONTENT_URI, values);

            }
        }
        //往data表插入Email数据
        List<ContactAllParamBean.EmailArrayBean> emails = contactAllParamBean.getEmailArray();
        // Every email is written, including empty ones, and its type text goes into Email.TYPE as
        // given.
        for(ContactAllParamBean.EmailArrayBean email : emails){
            values.clear();
            values.put(Email.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.DATA, email.getEmail());
            values.put(Email.TYPE, email.getEmailType());
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        // Looks up the contact id the provider linked to the new raw contact; the first data row
        // is enough, since all rows of one raw contact share that id.
        String[] projects = new String[]{
                Data.CONTACT_ID
        };
        String selection = Data.RAW_CONTACT_ID+"=?";
        Cursor cursor = mContext.getContentResolver().query(Data.CONTENT_URI,projects,selection,new String[]{String.valueOf(rawContactId)},null);
        // When no name, phone or email row was written the query finds no row, and the callback is
        // not called.
        if (cursor.moveToNext()) {
            KLog.i("ctm",cursor.getString(0));
            if (insertCallback!=null){
                insertCallback.onInsertSuccess(cursor.getString(0));
            }
        }
        cursor.close();

    }
    /**
     * Receives the new contact id as text, on the thread that ran insertNewContact and before that
     * call returns.
     */
    public interface InsertCallback{
        void onInsertSuccess(String contactId);

    }

    /**
     *  启动联系人备份
     */
    public static void startContacSync(Context mContext,int sync_mode,String contactId){

        // Starts a sync: fetches the latest backup info for contactId, downloads that backup,
        // checks it on a worker thread and hands its text to the handler for sync_mode. Every
        // failure posts scan_fail with progress 0 and clears this flag again.
        isSysIng = true;

        EventProgressBean eventProgressBean = new EventProgressBean();
        eventProgressBean.setScanState("scan_local");
        eventProgressBean.setProgress(LocalProgress0);
        EventBus.getDefault().post(eventProgressBean);

        getNewSynchronizationInfo(contactId, new Callback<ContactRecentlyBean>() {
            @Override
            public void onSuccess(ContactRecentlyBean mObject) {
                // A non-empty clPath means a backup file exists to download.
                if(!TextUtils.isEmpty(mObject.getClPath())) {
                    KLog.i("ctm", "最新的同步信息人数：" + mObject.getClBackupCount());
                    // The local name is the last path segment, so a/b/c.txt gives c.txt, which is
                    // then prefixed with the current milliseconds, e.g. 1000c.txt.
                    String cloudName = mObject.getClPath().split("/")[mObject.getClPath().split("/").length-1];
                    String accessToken = ToolUtils.getH100Token();
                    // The token and path are concatenated into the URL as given, with offset 0 so
                    // the whole file is fetched.
                    String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP)+"/rest/1.0/file"+"?access_token="+accessToken+"&action=download"+"&path="+mObject.getClPath()+"&offset=0";
                    HSOkHttp.getInstance().download(baseUrl, Environment.getExternalStorageDirectory() + "/histor/contact/", System.currentTimeMillis()+cloudName, new DownloadResponseHandler() {
                        @Override
                        public void onProgress(long currentBytes, long totalBytes) {
                        }
                        @Override
                        public void onProgressWithSpeed(long currentBytes, long totalBytes, long speedBps) {
                        }
                        @Override
                        public void onFailure(String error_msg) {
                            KLog.i("ctm", error_msg);
                            EventProgressBean eventProgressBean = new EventProgressBean();
                            eventProgressBean.setScanState("scan_fail");
                            eventProgressBean.setProgress(0);
                            EventBus.getDefault().post(eventProgressBean);
                            isSysIng = false;
                        }
                        @Override
                        public void onFinish(File download_file) {

                                // Reading, diffing and provider writes run on a new single-thread
                                // executor rather than on the download callback's thread.
                                Executors.newSingleThreadExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {


                                        EventProgressBean eventProgressBean = new EventProgressBean();
                                        eventProgressBean.setScanState("scan_local");
                                        eventProgressBean.setProgress(LocalProgress1);
                                        EventBus.getDefault().post(eventProgressBean);

                                        // A backup that is empty or does not parse is abandoned,
                                        // and its history entry at mObject's index is deleted on
                                        // the server from the main thread.
                                        if (!judgeCloudContact(download_file)){

                                            EventProgressBean failBean = new EventProgressBean();
                                            failBean.setScanState("scan_fail");
                                            failBean.setProgress(0);
                                            EventBus.getDefault().post(failBean);
                                            isSysIng = false;

                                            /** 上次的失败记录被删除*/

                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    deleteRecord(contactId,mObject.getIndex());
                                                }
                                            });

                                           return;
                                        }

                                        // A sync_mode value outside the three constants only leads
                                        // to the file deletion below.
                                        if(sync_mode == MODE_SYNC){
                                            doContactSync(mContext,FileUtil.readFileContent(download_file));
                                        }else if (sync_mode == MODE_MERGE){
                                            mergeContact(mContext,FileUtil.readFileContent(download_file),contactId);
                                        }else if (sync_mode == MODE_COVER){
                                            cloudCoverMobile(mContext,FileUtil.readFileContent(download_file));
                                        }
                                        // Deleted after the handler returns; each handler has
                                        // already read the text and uploads the record file, not
                                        // this one.
                                        download_file.delete();
                                    }
                                });

                        }
                    });

                } else {

                    // Code -2049 without a path runs mergeContact with null text, which saves the
                    // phone's current contacts as the record and uploads them as a new backup.
                    if (mObject.getCode() == -2049) {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {

                                mergeContact(mContext, null,contactId);

                            }
                        });
                        KLog.i("ctm", "Contact list don't backup yet!");
                        return;
                    }

                    // Any other code without a path ends the sync as a failure.
                    EventProgressBean eventProgressBean = new EventProgressBean();
                    eventProgressBean.setScanState("scan_fail");
                    eventProgressBean.setProgress(0);
                    EventBus.getDefault().post(eventProgressBean);
                    isSysIng = false;
                    return;
                }
            }

            @Override
            public void onFail() {
                EventProgressBean eventProgressBean = new EventProgressBean();
                eventProgressBean.setScanState("scan_fail");
                eventProgressBean.setProgress(0);
                EventBus.getDefault().post(eventProgressBean);
                isSysIng = false;
            }
        });
    }

    /**
     * Replaces every phone contact with the backup: deletes each contact returned by the Contacts
     * query, inserts each backup entry, then reads the phone again so the saved record and the
     * upload count reflect what the provider holds.
     */
    public static void cloudCoverMobile(Context mContext, String contactString){


        ContentResolver resolver = mContext.getContentResolver();
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = resolver.query(contactUri,new String[]{ContactsContract.Contacts._ID},null,null,null);

        while (cursor.moveToNext()){
            String contactId = cursor.getString(0);
            deleteContact(mContext,Long.parseLong(contactId));
        }

        EventProgressBean eventProgressBean = new EventProgressBean();
        eventProgressBean.setScanState("scan_local");
        eventProgressBean.setProgress(LocalProgress3);
        EventBus.getDefault().post(eventProgressBean);

        // Null or empty parse results insert nothing, which leaves the phone with no contacts.
        List<ContactAllParamBean> cloudContactList = new Gson().fromJson(contactString,new TypeToken<List<ContactAllParamBean>>(){}.getType());

        if (cloudContactList!=null&&cloudContactList.size()>0){
            for (int i = 0; i <cloudContactList.size() ; i++) {
                insertNewContact(mContext,cloudContactList.get(i),null);
            }
        }

        eventProgressBean.setProgress(LocalProgress6);
        EventBus.getDefault().post(eventProgressBean);

        Gson gson = new Gson();
        // Read again rather than reusing cloudContactList, so ContactIDs, dates and identifiers
        // come from the provider.
        List<ContactAllParamBean> newAppContact = getMobileContactToList(mContext);
        saveJsonToFile(gson.toJson(newAppContact));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                uploadContacts(mContext,String.valueOf(newAppContact.size()),(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""),new File(getContactRecPath()));
            }
        });
    }
    /**
     *  通讯录还原
     * */
    public static void revertContact(Context mContext, int sync_mode, String contactId, SyncRecord syncRecord){

        // Restores a chosen history entry instead of the latest backup: download and validation
        // match startContacSync, but the local file keeps the bare cloud name, only MODE_MERGE and
        // MODE_COVER are dispatched, and the early returns post no progress event.
        String recordCloudPath = syncRecord.getCl_path();
        KLog.i("ctm", "contactPath:" + recordCloudPath);
        if (TextUtils.isEmpty(recordCloudPath)) {
            return;
        }
        String cloudName = recordCloudPath.split("/")[recordCloudPath.split("/").length - 1];
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        baseUrl = baseUrl + "/rest/1.0/file" + "?access_token=" + accessToken + "&action=download" + "&path=" + recordCloudPath + "&offset=0";
        HSOkHttp.getInstance().download(baseUrl, Environment.getExternalStorageDirectory() + "/histor/contact/", cloudName, new DownloadResponseHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speedBps) {

            }

            @Override
            public void onFailure(String error_msg) {

                EventProgressBean eventProgressBean = new EventProgressBean();
                eventProgressBean.setScanState("scan_fail");
                eventProgressBean.setProgress(0);
                EventBus.getDefault().post(eventProgressBean);
                isSysIng = false;
            }

            @Override
            public void onFinish(File download_file) {


                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        EventProgressBean eventProgressBean = new EventProgressBean();
                        eventProgressBean.setScanState("scan_local");
                        eventProgressBean.setProgress(LocalProgress1);
                        EventBus.getDefault().post(eventProgressBean);


                        /** 判断云端数据是否在通讯录能正常解析 */
                        if (!judgeCloudContact(download_file)){

                            EventProgressBean EventProgressBean = new EventProgressBean();
                            EventProgressBean.setScanState("scan_fail");
                            EventProgressBean.setProgress(0);
                            EventBus.getDefault().post(EventProgressBean);
                            isSysIng = false;

                            /** 上次的失败记录被删除*/

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    deleteRecord(contactId,syncRecord.getIndex());
                                }
                            });
                            return;
                        }

                        if(sync_mode == MODE_MERGE){
                            // The merge uploads under the stored contact_current_id; the contactId
                            // argument is used only to delete a broken history entry.
                            mergeContact(mContext,FileUtil.readFileContent(download_file),(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""));
                        }else if (sync_mode == MODE_COVER){
                            cloudCoverMobile(mContext,FileUtil.readFileContent(download_file));
                        }
                        download_file.delete();
                    }
                });

            }
        });
    }


    /**
     *  获取手机联系人数量
     */
    public static int getMobileContactsNum(Context context){

        // Counts rows of the aggregate Contacts table, the same rows getMobileContactToList turns
        // into beans.
        String[] projects = new String[]{
                ContactsContract.Contacts._ID
        };

        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,projects,null,null,null);
        int mobileContactNum = cursor.getCount();
        return mobileContactNum;
    }
    /**
     * Adds backup contacts missing from the phone and never deletes or edits any; null text skips
     * the merge and just saves and uploads the phone list.
     */
    public static void mergeContact(Context mContext,String cloudRecordJsonString,String contactId){

       List<ContactAllParamBean> mobileContactList = getMobileContactToList(mContext);
        if (cloudRecordJsonString!=null){
            List<ContactAllParamBean> cloudMobileNewList = new ArrayList<>();
            List<ContactAllParamBean> cloudRecordList = new Gson().fromJson(cloudRecordJsonString,new TypeToken<List<ContactAllParamBean>>(){}.getType());
            // With no phone contacts every backup entry is inserted.
            if (mobileContactList==null||mobileContactList.size()==0){
                cloudMobileNewList.addAll(cloudRecordList);
            }else {

                // A backup entry counts as present when some phone contact has the same givenName,
                // the same number of phones and equal type-to-number maps; if the scan reaches the
                // last phone contact without that break, the entry is queued for insertion.
                for (int i = 0; i < cloudRecordList.size(); i++) {
                    for (int j = 0; j < mobileContactList.size(); j++) {
                        /**
                         * 匹配 姓名 + ；电话拨号
                         */
                        if (mobileContactList.get(j).getGivenName()!=null) {
                            KLog.i("ctm", "mobileName:" + mobileContactList.get(j).getGivenName() + "| cloudName:" + cloudRecordList.get(i).getGivenName());
                            if (mobileContactList.get(j).getGivenName().equals(cloudRecordList.get(i).getGivenName()) && mobileContactList.get(j).getPhoneNumberArray().size() == cloudRecordList.get(i).getPhoneNumberArray().size()) {
                                // Maps are keyed by phone type, so two numbers of one type keep
                                // only the later one: mobile 111 then mobile 333 give
                                // {mobile=333}; map equality ignores entry order.
                                Map<String,String> mobileNum = new HashMap<>();
                                Map<String,String> cloudNum = new HashMap<>();

                                for (int k = 0; k < mobileContactList.get(j).getPhoneNumberArray().size(); k++) {
                                    mobileNum.put(mobileContactList.get(j).getPhoneNumberArray().get(k).getPhoneType(), mobileContactList.get(j).getPhoneNumberArray().get(k).getPhoneNumber());
                                }
                                for (int k = 0; k < cloudRecordList.get(i).getPhoneNumberArray().size(); k++) {
                                    cloudNum.put(cloudRecordList.get(i).getPhoneNumberArray().get(k).getPhoneType(), cloudRecordList.get(i).getPhoneNumberArray().get(k).getPhoneNumber());
                                }
                                if (cloudNum.equals(mobileNum)) {
                                    KLog.i("ctm", "cloudNum.equals(mobileNum):" + cloudNum.equals(mobileNum));
                                    break;
                                }
                            }
                        }
                        if (j == mobileContactList.size() - 1) {
                            KLog.i("ctm", "tempList增加了：" + cloudRecordList.get(i).getGivenName());
                            cloudMobileNewList.add(cloudRecordList.get(i));
                        }
                    }
                }
            }
            EventProgressBean eventProgressBean = new EventProgressBean();
            eventProgressBean.setScanState("scan_local");
            eventProgressBean.setProgress(LocalProgress4);
            EventBus.getDefault().post(eventProgressBean);

            // Inserted with no callback, since the ids are picked up when the phone is read again
            // below.
            for (int i = 0; i <cloudMobileNewList.size() ; i++) {
                insertNewContact(mContext,cloudMobileNewList.get(i),null);
            }

            eventProgressBean.setProgress(LocalProgress6);
            EventBus.getDefault().post(eventProgressBean);

            // Read again after the inserts so the saved record and count include the added
            // contacts with their phone ids.
            List<ContactAllParamBean> newAppContact = getMobileContactToList(mContext);
            saveJsonToFile(new Gson().toJson(newAppContact));

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    uploadContacts(mContext,String.valueOf(newAppContact.size()),contactId,new File(getContactRecPath()));
                }
            });
        }else{
            // Without cloud text the current phone list is saved and uploaded unchanged.
            saveJsonToFile(new Gson().toJson(mobileContactList));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    uploadContacts(mContext,String.valueOf(mobileContactList.size()),contactId,new File(getContactRecPath()));
                }
            });

        }

    }

    /**
     * 联系人获取
     */
    public static List<ContactAllParamBean> getMobileContactToList(Context context) {

        // Reads every phone contact into a bean: id, last update time and display name come from
        // Contacts, then phones, emails, addresses, organization, birthday and note come from that
        // contact's data rows, with one extra query per contact.
        ContentResolver resolver = context.getContentResolver();
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = resolver.query(contactUri,new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,ContactsContract.Contacts.DISPLAY_NAME},null,null,null);
        List<ContactAllParamBean> contactList= new ArrayList<>();
        List<ContactAllParamBean.AddressArrayBean> addressArray = null;
        List<ContactAllParamBean.ContactCompareModelBean.PhoneNumberArrayBean> phoneList = null;
        List<ContactAllParamBean.EmailArrayBean> emailArray = null;
        ContactAllParamBean.ContactCompareModelBean compareModel = null;

        String contact_id ="";//contact实例对应的id
        String contact_name ="";//联系人的名字
        String contact_moditify_time ="";//联系人最后更改时间
        String data1 = "";

        while (cursor.moveToNext()){
            addressArray = new ArrayList<>();
            phoneList = new ArrayList<>();
            emailArray = new ArrayList<>();
            compareModel = new ContactAllParamBean.ContactCompareModelBean();
            contact_id = cursor.getString(0);
            // The timestamp is in milliseconds and kept as whole seconds text, so 12345 becomes
            // 12; doContactSync compares these values with Long.parseLong.
            contact_moditify_time = String.valueOf(Long.parseLong(cursor.getString(1))/1000);
            contact_name = cursor.getString(2);
            ContactAllParamBean allContract = new ContactAllParamBean();
            allContract.setContactID(contact_id);
            allContract.setModificationDate(contact_moditify_time);
            allContract.setGivenName(contact_name);
            compareModel.setGivenName(contact_name);

            // Per-contact data rows: data1 holds the value, data2 the type code and data3 the
            // custom label.
            Cursor cr = resolver.query(Uri.parse("content://com.android.contacts/contacts/" + contact_id + "/data"),
                    new String[]{"data1", "mimetype","data2","data3"}, null, null, null);

            while(cr.moveToNext()) {

                data1 = cr.getString(cr.getColumnIndex("data1"));
                String data2 = cr.getString(cr.getColumnIndex("data2"));
                String data3 = cr.getString(cr.getColumnIndex("data3"));
                if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/phone_v2")) {
                    ContactAllParamBean.ContactCompareModelBean.PhoneNumberArrayBean phoneNumber = new ContactAllParamBean.ContactCompareModelBean.PhoneNumberArrayBean();
                    phoneNumber.setPhoneNumber(data1);
                    // A missing type code defaults to 2, which the switch below maps to mobile.
                    if (data2 == null){
                        data2 = "2";
                    }
                    switch (data2){
                        case "1":
                            phoneNumber.setPhoneType("home");
                            break;
                        case "2":
                            phoneNumber.setPhoneType("mobile");
                            break;
                        case "3":
                            phoneNumber.setPhoneType("work");
                            break;
                        case "4":
                            phoneNumber.setPhoneType("home fax");
                            break;
                        case "7":
                            phoneNumber.setPhoneType("other");
                            break;
                        // Type 0 is a custom label held in data3; the app's own contact_phone
                        // label becomes an empty type so insertNewContact can restore that label.
                        case "0":
                            if (HSApplication.getContext().getString(R.string.contact_phone).equals(data3)){
                                phoneNumber.setPhoneType("");
                            }else{
                                phoneNumber.setPhoneType(data3);
                            }
                            break;
                        // Any other code, e.g. 5, is stored as other, so its original type is not
                        // kept.
                        default:
                            phoneNumber.setPhoneType("other");
                            break;
                    }

                    phoneList.add(phoneNumber);

                }
                else if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/email_v2")) {  //获取该联系人的邮箱

                    ContactAllParamBean.EmailArrayBean email = new ContactAllParamBean.EmailArrayBean();
                    email.setEmail(data1);
                    // Email and address types are kept as the raw data2 text.
                    email.setEmailType(data2);
                    emailArray.add(email);

                }else if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/postal-address_v2")) {//获取该联系人的地址和地址类型

                    ContactAllParamBean.AddressArrayBean address = new ContactAllParamBean.AddressArrayBean();
                    address.setStreet(data1);
                    address.setAddressType(data2);
                    addressArray.add(address);

                }else if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/organization")) {

                    // Only the last organization row read is kept.
                    allContract.setOrganization(data1);

                }else if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/contact_event")){

                    // data2 must be numeric here; only birthday events are read, and the last one
                    // read wins.
                    if(android.provider.ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == Integer.parseInt(data2)) {//出生
                        allContract.setBirthday(data1);
                    }
                }else if (cr.getString(cr.getColumnIndex("mimetype")).equals("vnd.android.cursor.item/note")){
                    allContract.setNote(data1);
                }
            }
            cr.close();
            // -1 marks a contact with no birthday.
            if (allContract.getBirthday()==null){
                allContract.setBirthday("-1");
            }
            allContract.setEmailArray(emailArray);
            allContract.setPhoneNumberArray(phoneList);
            allContract.setAddressArray(addressArray);
            // compareModel holds the same list instance as the bean itself.
            compareModel.setPhoneNumberArray(phoneList);
            allContract.setContactCompareModel(compareModel);
            // PersonIdentifier is the id plus the read time, so id 7 read at 1000 ms gives 7+1000;
            // a later read produces a different value, which is why doContactSync matches the
            // phone by ContactID and uses identifiers from the record and backup.
            allContract.setPersonIdentifier(contact_id+"+"+System.currentTimeMillis());
            contactList.add(allContract);
        }
       return contactList;
    }

    /**
     * Puts each bean's phone numbers into phoneValus and issues one update per bean on the Data
     * table, selected by raw contact id and the phone MIME type; because keys are overwritten on
     * every pass, that update carries the values of the bean's last number.
     */
    private void updateContact (Context context,List<ContactAllParamBean> contactBeans){
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i <contactBeans.size(); i++) {
            String contactId = contactBeans.get(i).getContactID();
            ContentValues phoneValus = new ContentValues();
            for (int j = 0; j < contactBeans.get(i).getPhoneNumberArray().size(); j++) {
                phoneValus.put(ContactsContract.CommonDataKinds.Phone.NUMBER,contactBeans.get(i).getPhoneNumberArray().get(j).getPhoneNumber());
                String phoneType = contactBeans.get(i).getPhoneNumberArray().get(j).getPhoneType();
                switch (phoneType){
                    case "home":
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_HOME);
                        break;
                    case "mobile":
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE,Phone.TYPE_MOBILE);
                        break;
                    case "work":
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE,Phone.TYPE_WORK);
                        break;
                    case "home fax":
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE,4);
                        break;
                    case "other":
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_OTHER);
                        break;
                    default:
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.TYPE, Phone.TYPE_CUSTOM);
                        phoneValus.put(ContactsContract.CommonDataKinds.Phone.LABEL, contactBeans.get(i).getPhoneNumberArray().get(j).getPhoneType());
                        break;
                }
            }
            String selection = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID+"=? AND "+ContactsContract.CommonDataKinds.Phone.MIMETYPE+"=?";
            String[] selectionArgs = {String.valueOf(contactId),ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            resolver.update(Data.CONTENT_URI,phoneValus,selection,selectionArgs);
        }
    }

    /**
     * Replaces the record file with json written in the platform default charset; errors are
     * printed and swallowed, and since the file is deleted first, the old content may already be
     * gone when writing fails.
     */
    private static void saveJsonToFile(String json){
        try {
            File saveFile = new File(getContactRecPath());
            if(!saveFile.getParentFile().exists()){
                saveFile.getParentFile().mkdirs();
            }

            // Deleting and recreating empties any previous record before the new content is
            // written.
            if (saveFile.exists()) {
                KLog.i("ctm", "fileExist");
                saveFile.delete();
                saveFile.createNewFile();
            } else {
                KLog.i("ctm", "fileNotFound");
                saveFile.createNewFile();
            }
            FileOutputStream writer = new FileOutputStream(saveFile);
                writer.write(json.getBytes());
                writer.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 创建一个字符串用于云端新建联系人文件
     * @param contactName
     * @param callback
     */
    public static void createContacts(String contactName,Callback<ContactBean> callback){

        // Asks the server to create a named backup store for this phone and maps the JSON reply to
        // a ContactBean; with no gateway it returns without calling the callback.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        String mobilePhoneName = ToolUtils.getRegexPhoneName();
        try {
            // UTF-8 is always supported by Java, so the catch branch is not expected to run; the
            // encoded values are then placed in params.
            mobilePhoneName = URLEncoder.encode(mobilePhoneName,"UTF-8");
            contactName = URLEncoder.encode(contactName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            contactName = "";
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_create");
        params.put("cl_name",contactName);
        params.put("cl_phone_name",mobilePhoneName);
        HSH100OKHttp.getInstance().get(baseUrl + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("ctmContact", response.toString());
                ContactBean contactBean = new Gson().fromJson(response.toString(),ContactBean.class);
                callback.onSuccess(contactBean);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("ctmContact", error_msg);
                callback.onFail();
            }
        });

    }
    /**
     * 删除云端对应的联系人文件
     */
    public static void deleteCloudContacts(String contactId){
        // Asks the server to remove backup store cl_id; the outcome is only logged.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_delete");
        params.put("cl_id",contactId);
        HSH100OKHttp.getInstance().get(baseUrl + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("ctmContact", response.toString());
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("ctmContact", error_msg);
            }
        });
    }
    /**
     * 重命名云端联系人文件
     * @param contactId
     * @param newName
     */
    public void renameCloudContacts(String contactId,String newName){

        // Asks the server to rename backup store cl_id, passing newName as given; the outcome is
        // only logged.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_rename");
        params.put("cl_id",contactId);
        params.put("new_name",newName);
        HSH100OKHttp.getInstance().get(baseUrl + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("ctmContact", response.toString());
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("ctmContact", error_msg);
            }
        });
    }

    /**
     * 获取云端联系人备份列表
     * @param callback
     */
    public static void getContactsList(Context contextls, Callback<List<ContactBean>> callback){
        // Streams the backup list over a long connection; each received chunk is decoded as
        // ISO-8859-1, one char per byte, and given to a parser created once per call, and the
        // callback fires for every chunk that yields a non-empty list.
        HSContactsParseJsonManeger contactsParseJsonManeger = new HSContactsParseJsonManeger();
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        baseUrl = baseUrl+"/rest/1.1/file"+"?access_token="+accessToken+"&action=cl_get_list";
        HSLongConnectOKHttp.getInstance().load(baseUrl,new ResponseHandler(){
            @Override
            public void onProgress(Buffer body) {

                if(body!=null&&body.size()>0) {

                    // Decoding consumes the bytes from the buffer, so each chunk is read exactly
                    // once.
                    String body_result = body.readString(Charset.forName("iso-8859-1"));
                    KLog.i("ctm", body_result);
                    List<ContactBean> contactBeanList = contactsParseJsonManeger.appendContactString(body_result);
                   if (contactBeanList!=null&&contactBeanList.size()>0){
                       for (ContactBean contactBean : contactBeanList) {
                           KLog.i("ctmContacts", contactBean.getCl_create_time());
                       }
                       callback.onSuccess(contactBeanList);
                   }
                }
            }
            @Override
            public void onFinish() {

                KLog.i("ctm", "finish");
            }

            @Override
            public void onFailure(String error_msg) {

                callback.onFail();
                KLog.i("ctm",error_msg);
            }
        });
    }
    /**
     * Same request as the static variant, but results go to the shared contactDataRecieve
     * listener, while empty results and failures are reported as EventBus string events.
     */
    public void getContactsList(){
        HSContactsParseJsonManeger contactsParseJsonManeger = new HSContactsParseJsonManeger();
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        baseUrl = baseUrl + "/rest/1.1/file" + "?access_token=" + accessToken + "&action=cl_get_list";
        HSLongConnectOKHttp.getInstance().load(baseUrl, new ResponseHandler() {
            @Override
            public void onProgress(Buffer body) {
                if (body != null && body.size() > 0) {
                    String body_result = body.readString(Charset.forName("iso-8859-1"));
                    KLog.i("ctm", body_result);
                    List<ContactBean> contactBeanList = contactsParseJsonManeger.appendContactString(body_result);
                    if (contactBeanList != null && contactBeanList.size() > 0) {
                        for (ContactBean contactBean : contactBeanList) {
                            KLog.i("ctmContacts", (contactBean.getCl_create_time() + " + " + contactBean.getCl_backup_count()));
                        }
                        contactDataRecieve.contactNameRecived(contactBeanList);
                    }else{
                        // An empty parse is reported as no list only when the chunk's
                        // second-to-last character is 0, e.g. a body ending in :0}.
                        if (String.valueOf(body_result.charAt(body_result.length()-2)).equals("0")){
                            EventBus.getDefault().post("get_contact_no_contact_list");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

                KLog.i("ctm", "finish");
            }

            @Override
            public void onFailure(String error_msg) {

                EventBus.getDefault().post("get_contact_contact_list_fail");
                KLog.i("ctm", error_msg);
            }
        });
    }
    /**
     * 获取云端联系人备份最新备份信息
     * @param contactId
     * @param callback
     */
    public static void getNewSynchronizationInfo(String contactId,Callback<ContactRecentlyBean> callback){


        // Fetches the newest backup of cl_id; the parsed bean goes to the callback and also to the
        // shared listener when one is set. Exceptions from parsing or from the callback are caught
        // and printed, so a parse failure calls neither onSuccess nor onFail.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            // A missing gateway reports onFail here, so startContacSync still posts scan_fail and
            // clears isSysIng.
            if (callback!=null){
                callback.onFail();
            }
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_get_latest_info");
        params.put("cl_id",contactId);
        HSH100OKHttp.getInstance().get(baseUrl + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("ctmContact", response.toString());
                String jsonString = response.toString();

                ContactRecentlyBean contactsRecentlyBean = null;
                Gson gson = new Gson();
                try {
                    contactsRecentlyBean = gson.fromJson(jsonString, ContactRecentlyBean.class);
                    callback.onSuccess(contactsRecentlyBean);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (contactsRecentlyBean!=null&&contactDataRecieve!=null) {
                    contactDataRecieve.recentlyDataRecived(contactsRecentlyBean);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (callback!=null){
                    callback.onFail();
                }
                KLog.i("ctmContact", error_msg.toString());
            }
        });
    }
    /**
     * 开始上传备份
     */
    public static void uploadContacts(Context mContext,String count,String contactId,File contactFile){
        // Uploads contactFile as a new backup of cl_id together with the contact count; success
        // stores the time and posts scan_success at LocalProgress, failure posts scan_fail, and
        // both clear isSysIng. A missing gateway returns with no event and leaves isSysIng set.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        String mobilePhoneName = ToolUtils.getRegexPhoneName();
        try {
            mobilePhoneName = URLEncoder.encode(mobilePhoneName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_backup_upload");
        params.put("count",count);
        KLog.i("ctm", "上传的联系人数量:"+count);
        params.put("cl_phone_name",mobilePhoneName);
        params.put("cl_id",contactId);
        HSOkHttp.getInstance().upload(mContext, baseUrl + "/rest/1.1/file", params, (contactFile) , new JsonResponseHandler() {
            @Override
            public void onProgress(long totalBytes, long totalLength) {


            }
            @Override
            public void onProgressWithSpeed(long totalBytes, long totalLength, long speedBps) {

            }
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                KLog.e("ctmUpload", "scan_success");
                // The backup time is stored as milliseconds text.
                SharedPreferencesUtil.setH100ContactParam(mContext,"contact_recently_backup_time",System.currentTimeMillis()+"");
                EventProgressBean eventProgressBean = new EventProgressBean();
                eventProgressBean.setScanState("scan_success");
                eventProgressBean.setProgress(LocalProgress);
                EventBus.getDefault().post(eventProgressBean);
                isSysIng = false;

                KLog.i("ctm", "contact upload succeed!");
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {

                EventProgressBean eventProgressBean = new EventProgressBean();
                eventProgressBean.setScanState("scan_fail");
                eventProgressBean.setProgress(0);
                EventBus.getDefault().post(eventProgressBean);
                isSysIng = false;
                KLog.i("ctm", "contact upload failed!");
            }


        });

    }

    /**
     * 获取通讯录历史备份信息
     * @param contactId
     */

    public void getContactsRecord(String contactId){
        // Streams the history of backup cl_id to the shared listener; the query is built into the
        // URL itself.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        HSContactsParseJsonManeger contactsParseJsonManeger = new HSContactsParseJsonManeger();
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_get_backup_list");
        baseUrl = baseUrl+"/rest/1.1/file"+"?access_token="+accessToken+"&action=cl_get_backup_list"+"&cl_id="+contactId;

        HSLongConnectOKHttp.getInstance().load(baseUrl, new ResponseHandler() {
            @Override
            public void onProgress(Buffer body) {
                if (body != null && body.size() > 0) {
                    String body_result = body.readString(Charset.forName("iso-8859-1"));
                    KLog.i("ctm", body_result);
                    List<SyncRecord> contactBeanList = contactsParseJsonManeger.appendSyncString(body_result);
                    if (contactBeanList != null && contactBeanList.size() > 0) {
                        for (SyncRecord contactBean : contactBeanList) {
                            KLog.i("ctmContacts", contactBean.getCl_path());
                        }

                    }
                    // Without a listener or with an empty parse it falls to the no-history check,
                    // which posts only when the chunk's second-to-last character is 0.
                    if (contactDataRecieve!=null&& contactBeanList!=null && contactBeanList.size() > 0) {
                        contactDataRecieve.recordRecived(contactBeanList);
                    }else{
                        if (String.valueOf(body_result.charAt(body_result.length()-2)).equals("0")){
                            EventBus.getDefault().post("get_contact_no_history");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {

                EventBus.getDefault().post("get_contact_history_fail");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 删除云端对应通讯录备份记录
     * @param contactId
     * @param historyId
     */
    public static void deleteRecord(String contactId,String historyId){


        // Deletes one history entry, identified by its index within backup cl_id, and only logs
        // the result; the sync paths call it from the main thread when a downloaded backup fails
        // validation.
        String accessToken = ToolUtils.getH100Token();
        String baseUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("action","cl_delete_info");
        params.put("index",historyId);
        params.put("cl_id",contactId);
        HSH100OKHttp.getInstance().get(baseUrl + "/rest/1.1/file", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.i("ctmContact", response.toString());
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.i("ctmContact", error_msg);
            }
        });
    }
    /**
     * Receives the backup list, the latest info and the history results from the request methods
     * that use the shared listener.
     */
    public interface contactDataRecieveInf{
        void contactNameRecived(List<ContactBean> contacts);
        void recentlyDataRecived(ContactRecentlyBean contactRecentlyBean);
        void recordRecived(List<SyncRecord> recordList);
    }
    /**
     * Stores into the static field, so the last listener set replaces any earlier one for all
     * instances.
     */
    public void setContactDataRecieve(contactDataRecieveInf contactDataRecieve){
        ContactsManager.contactDataRecieve = contactDataRecieve;
    }
}
