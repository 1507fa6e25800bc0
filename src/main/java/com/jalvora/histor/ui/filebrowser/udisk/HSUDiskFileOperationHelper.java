/*
 * Copies, moves, creates, renames and deletes U disk entries through DocumentFile. copyFile writes
 * local files into a DocumentFile folder, copyFileUToU copies between content URIs, and
 * copyFileUTo copies from content URIs to a local path; the first two recurse into folders through
 * entries built by folderEntry. With deleteSrc set, each copied file's source is deleted
 * afterwards, making the copy a move. Successes are posted as toasts through a Handler built with
 * the constructing thread's Looper, so an instance must be made on a thread that has one, such as
 * the main thread.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class HSUDiskFileOperationHelper {

    /**
     * what codes for the handler; only the two success codes produce a toast.
     */
    private static final int COPY_SUCCESS = 1;
    private static final int COPY_FAIL = 2;
    private static final int DELETE_SUCCESS = 3;
    private static final int DELETE_FAIL = 4;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COPY_SUCCESS:
                    Toast.makeText(HSApplication.mContext,HSApplication.mContext.getString(R.string.copy_success),Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_SUCCESS:
                    Toast.makeText(HSApplication.mContext,HSApplication.mContext.getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These four wrap the item's documentFile field, so the item must carry one. A null result
     * from createDirectory or createFile becomes false.
     */
    public static boolean createFolder(HSFileItem documentFile, String name) {
        return documentFile.documentFile.createDirectory(name) != null;
    }

    public static boolean createFile(HSFileItem documentFile, String type, String name) {
        return documentFile.documentFile.createFile(type, name) != null;
    }

    public static boolean delete(HSFileItem documentFile) {
        return documentFile.documentFile.delete();
    }

    public static boolean rename(HSFileItem documentFile, String name) {
        return documentFile.documentFile.renameTo(name);
    }

    /**
     * Reads each source as a local file by its path and writes it through the ContentResolver into
     * a new DocumentFile under target.
     */
    public  void copyFile(Context mContext,List<HSFileItemForOperation> list, DocumentFile target, boolean deleteSrc){
        DocumentFile copyFile ;
        for(int i = 0;i<list.size();i++){
            HSFileItem documentFile = list.get(i).getFileItem();
            if(documentFile.isDirectory()){
                copyFile = target.createDirectory(documentFile.getFileName());
                // A folder is copied by copying its contents into the new folder.
                List<HSFileItemForOperation> entries = new ArrayList<>();
                // Children are listed from the local file system and wrapped with
                // DocumentFile.fromFile, so the recursive call again reads them by local path.
                for (File child : new File(documentFile.getFilePath()).listFiles()) {
                    entries.add(folderEntry(child.getName(), child.getPath(), child.isDirectory(), FileUtil.getMIMEType(child.getName()), DocumentFile.fromFile(child)));
                }
                copyFile(mContext, entries, copyFile, deleteSrc);
                continue;
            }else {
                copyFile = target.createFile(documentFile.getType(),documentFile.getFileName());
            }
            ContentResolver contentResolver;
            try {
                //建立一个ContentResolver对象
                contentResolver = mContext.getContentResolver();
                FileInputStream inputStream = new FileInputStream(documentFile.getFilePath());
                OutputStream outputStream = contentResolver.openOutputStream(copyFile.getUri());

                //把输入输出流转化为通道
                FileChannel inputChannel = inputStream.getChannel();
                FileChannel outputChannel = ((FileOutputStream)outputStream).getChannel();
                // Copies the channel from byte 0 up to the source's size.
                inputChannel.transferTo(0,inputChannel.size(),outputChannel);
                // The source is deleted only after the transfer returns. One toast is posted per
                // file, not one per batch.
                if(deleteSrc){
                    //删除源文件
                    delete(documentFile);
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                }else{
                    handler.sendEmptyMessage(COPY_SUCCESS);
                }

                //最后关闭通道
                inputStream.close();
                outputStream.close();
                inputChannel.close();
                outputChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both ends are content URIs: each item's filePath is parsed as a Uri, which folderEntry
     * supplies for children through child.getUri().toString().
     */
    public void copyFileUToU(Context mContext,List<HSFileItemForOperation> list, DocumentFile target,boolean deleteSrc) {
        DocumentFile copyFile ;
        ContentResolver contentResolver = mContext.getContentResolver();
        for(int i = 0;i<list.size();i++){
            HSFileItem documentFile = list.get(i).getFileItem();
            if(documentFile.isDirectory()){
                copyFile = target.createDirectory(documentFile.getFileName());
                List<HSFileItemForOperation> entries = new ArrayList<>();
                for (DocumentFile child : documentFile.documentFile.listFiles()) {
                    entries.add(folderEntry(child.getName(), child.getUri().toString(), child.isDirectory(), child.getType(), child));
                }
                copyFileUToU(mContext, entries, copyFile, deleteSrc);
                continue;
            }else {
                copyFile = target.createFile(documentFile.getType(),documentFile.getFileName());
            }
            try {
                //Inputstream:文件的源路径   OutPutStream::文件的目标路径
                InputStream in = contentResolver.openInputStream(Uri.parse(documentFile.getFilePath()));
                OutputStream out = contentResolver.openOutputStream(copyFile.getUri());
                // The buffer is the larger of available() and 8192 bytes; for example, available
                // 100 gives 8192, and available 20000 gives 20000.
                byte[] buffer = new byte[Math.max(in.available(), 8192)];//in.available():总体字节数
                int len = 0;

                //文件的复制过程
                while((len = in.read(buffer)) > 0){
                    out.write(buffer,0,len);
                }

                if(deleteSrc) {
                    delete(documentFile);
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                }else{
                    handler.sendEmptyMessage(COPY_SUCCESS);
                }

                //关闭两个节点流
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each content-URI source to rootPath/name on the local file system. Items are not
     * checked for being folders, so each one is opened as a single stream.
     */
    public void copyFileUTo(Context mContext,List<HSFileItemForOperation> list, String rootPath,boolean deleteSrc) {
        ContentResolver contentResolver = mContext.getContentResolver();
        for(int i = 0;i<list.size();i++){
            HSFileItem documentFile = list.get(i).getFileItem();
            File copyFile =new File(rootPath+"/"+documentFile.getFileName());
            // 只创建父目录，目标文件本身由输出流创建
            File parentDir = copyFile.getParentFile();
            // Only a missing parent is created; FileOutputStream then creates the file or
            // truncates an existing one.
            if(parentDir != null && !parentDir.exists()){
                parentDir.mkdirs();
            }
            try {
                //建立输入流
                InputStream in = contentResolver.openInputStream(Uri.parse(documentFile.getFilePath()));

                //建立输出流
                FileOutputStream out=new FileOutputStream(copyFile);
                byte[] buffer = new byte[Math.max(in.available(), 8192)];//in.available():总体字节数
                int len = 0;

                //文件的复制过程
                while((len = in.read(buffer)) > 0){
                    out.write(buffer,0,len);
                }

                if(deleteSrc) {
                    delete(documentFile);
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                }else{
                    handler.sendEmptyMessage(COPY_SUCCESS);
                }

                //关闭两个节点流
                in.close();
                out.close();
            } catch (Exception e) {
                // Failures are printed and skipped, like in the other copy methods.
                e.printStackTrace();
            }
        }
    }

    /**
     * One entry of a folder being copied, in the form the copy methods take.
     */
    private static HSFileItemForOperation folderEntry(String name, String path, boolean isDirectory, String type, DocumentFile documentFile) {
        // Sets only the fields the copy methods read: name, path, folder flag, MIME type and
        // DocumentFile.
        HSFileItem item = new HSFileItem();
        item.setFileName(name);
        item.setFilePath(path);
        item.setDirectory(isDirectory);
        item.setType(type);
        item.setDocumentFile(documentFile);
        HSFileItemForOperation operation = new HSFileItemForOperation();
        operation.setFileItem(item);
        return operation;
    }

    public static boolean copyDirectory(Context context, HSFileItem src, HSFileItem dest) {
        return true;
    }

    public static boolean moveDirectory(Context context, HSFileItem src, HSFileItem dest) {
        return true;
    }
}
