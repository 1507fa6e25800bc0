/*
 * Performs create, delete, rename, copy and move operations on the DocumentFile held by each
 * HSFileItem and reports the outcome as a boolean. A file copy creates a file with the source's
 * type and name under the target, streams bytes through the ContentResolver and judges success by
 * comparing the two lengths. moveFile builds on that copy and deletes the source only afterwards.
 */
package com.jalvora.histor.filesmodel;

import android.content.ContentResolver;
import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.jalvora.histor.bean.HSFileItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HSUDiskFileOperationHelper {
    /**
     * Passing the document-provider directory MIME type to createFile makes the provider create a
     * directory; a null return means failure.
     */
    public static boolean createFolder(HSFileItem fileItem, String folderName) {
        return (fileItem.documentFile.createFile("vnd.android.document/directory", folderName)!=null);
    }
    public static boolean createFile(HSFileItem fileItem, String fileType,String fileName) {
        return (fileItem.documentFile.createFile(fileType,fileName)!=null);
    }
    public static boolean delete(HSFileItem fileItem) {
        return (fileItem.documentFile.delete());
    }
    public static boolean rename(HSFileItem fileItem,String newName) {
        return (fileItem.documentFile.renameTo(newName));
    }


    public static boolean copyFile(Context context, HSFileItem itemSource, HSFileItem itemTarget) {
        // Bytes are read through itemSource.uri while type, name and length come from
        // itemSource.documentFile, so both must refer to the same document.
        if(itemSource.documentFile.isFile()) {
            ContentResolver contentResolver = context.getContentResolver();
            DocumentFile targetFile = null;
            try {
                targetFile = itemTarget.documentFile.createFile(itemSource.documentFile.getType(),itemSource.documentFile.getName());
                if (targetFile == null) {
                    return false;
                }
                InputStream is = contentResolver.openInputStream(itemSource.uri);
                OutputStream os = contentResolver.openOutputStream(targetFile.getUri());
                // Copies in 64-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[64];
                int length;
                while ((length=is.read(buffer))>0) {
                    os.write(buffer,0,length);
                }
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException is only printed; the result then rests on this length comparison,
            // which is false when the target was created but not fully written.
            return (targetFile != null && itemSource.documentFile.length() == targetFile.length());
        } else {
            // A directory or other non-file source is rejected: the exception is created only to
            // print its stack trace, and false is returned.
            try {
                throw new Exception("item is not a file");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    /**
     * Closes both streams when the copy ends normally; an IOException is printed and not reported
     * to the caller.
     */
    public static void copyFile(Context context, InputStream is, OutputStream os) {
        byte[] buffer = new byte[64];
        int length;
        try {
            while((length=is.read(buffer))>0) {
                os.write(buffer,0,length);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean moveFile(Context context, HSFileItem itemSource, HSFileItem itemTarget) {
        boolean isCopySuccess = HSUDiskFileOperationHelper.copyFile(context, itemSource, itemTarget);
        // Only remove the source once the copy has succeeded
        boolean isDeleteSuccess = isCopySuccess && itemSource.documentFile.delete();
        // True only when copyFile's length check passed and the source delete also succeeded.
        return isCopySuccess && isDeleteSuccess;
    }



    public static boolean copyDirectory(Context context, HSFileItem itemSource, HSFileItem itemTarget) {
        // Not implemented; always reports success.
        return true;
    }




    public static boolean moveDirectory(Context context, HSFileItem itemSource, HSFileItem itemTarget) {
        // Not implemented; always reports success.
        return true;
    }
}
