/*
 * Restores contacts from a JSON backup file and reports the result to the user. `restoreContact`
 * reads a file from `HSApplication.CONTACT_TEMP_PATH` and deletes it after a successful read.
 * `restoreContactFromUDisk` reads the file at the given path and leaves it in place. Both pass the
 * text to `parseStringToBean`, which parses it with Gson on the caller's thread, then inserts the
 * contacts on a new thread. After a successful insert, `mHandler` shows a confirmation dialog; a
 * parse failure shows a failure toast instead.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSContactData;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSContactUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class HSContactManager {
    private Context mContext;
    private static final int CONTACT_RESTORE_COMPLETE = 222;
    /**
     * Created with no `Looper` argument, so it is bound to the looper of the thread that
     * constructs this manager; the dialog is shown on that thread even though the insert thread
     * sends the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CONTACT_RESTORE_COMPLETE:
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.contacts_revert_success));
                    builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    };

    public HSContactManager(Context context) {
        this.mContext = context;
    }

    /**
     * If the file is missing or unreadable, `s` is null. Gson then returns null, `getContacts()`
     * throws, and `parseStringToBean` catches it and shows the failure toast.
     */
    public void restoreContact(String fileName) {
        String s = praseFileToString(fileName);
        parseStringToBean(s);

    }

    /**
     * `fileName` is used as a full path here, not joined to the temp directory.
     */
    public void restoreContactFromUDisk(String fileName){
        String s = praseUDiskFileToString(fileName);
        parseStringToBean(s);
    }

    private String praseFileToString(String fileName) {
        File contactFile = new File(HSApplication.CONTACT_TEMP_PATH+"/"+fileName);
        String s = null;
        if (contactFile.exists()){
            try {
                FileInputStream fis = new FileInputStream(contactFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data=new byte[1024];
                int count = 0;
                // Copies the file in 1024-byte chunks until `read` returns -1, so files of any
                // length are read whole.
                while ((count=fis.read(data)) != -1){
                    baos.write(data,0,count);
                }
                baos.close();
                fis.close();
                // `ByteArrayOutputStream.toString()` decodes the bytes with the platform's default
                // charset.
                s = baos.toString();
                Log.d("jwfcontactrestore", "onItemClick: "+s);
                // The temp file is deleted only after a read that did not throw; if the read
                // throws, the file stays on disk.
                deleteTempFile(contactFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    private void deleteTempFile(File file) {
        file.delete();
    }

    private void parseStringToBean(String s) {
        try {
            // The anonymous `TypeToken` subclass carries the `HSContactData` type for Gson; any
            // parse error is caught below and shown as the failure toast.
            final List<HSContactData.ContactsBean> contacts = ((HSContactData) new Gson().fromJson(s, new TypeToken<HSContactData>() {}.getType())).getContacts();

            // The insert runs off the caller's thread. Its `RemoteException` or
            // `OperationApplicationException` is only printed, and no success dialog is shown.
            new Thread(){
                @Override
                public void run() {
                    try {
                        HSContactUtil.insertContacts(mContext,contacts);
                        // Reached only if `insertContacts` returned without throwing.
                        mHandler.sendEmptyMessage(CONTACT_RESTORE_COMPLETE);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,mContext.getString(R.string.contacts_revert_fail),Toast.LENGTH_SHORT).show();
        }
    }

    private String praseUDiskFileToString(String fileName) {
        File contactFile = new File(fileName);
        if (contactFile.exists()){
            try {
                FileInputStream fis = new FileInputStream(contactFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data=new byte[1024];
                int count = 0;
                while ((count=fis.read(data)) != -1){
                    baos.write(data,0,count);
                }
                baos.close();
                fis.close();
                return baos.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
