/*
 * Carries out file operations for one screen and reports only through message codes on the given
 * handler. Rename runs on the calling thread, while delete, paste and move each start a new thread
 * that walks the items in order. A paste expects CheckIsCover first, which fills totalBytes and
 * tells the screen whether to offer REPLACE or JUMP; a CUT instead starts its move from the
 * constructor. All workers stop when the static isClose flag is set, and starting one resets it.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Renames, deletes, copies and moves files on the phone and on U disks, on a worker thread, and
 * reports to the screen's handler: rename 100 done, 200 failed, 300 name taken; delete 40
 * progress (arg1 percent, arg2 count, obj total), 10 done, 20 failed; paste 15 names taken, 16
 * none taken, 6 no room, 1001 progress (arg1 percent, obj file name), 5 failed, 6000 done. With
 * useDocument the target is written through the granted SD card tree.
 */
public class FileHelper {
    public enum CopyOperation {
        COPY, REPLACE, JUMP
    }

    /**
     * Shared by every instance and read by workers between items and between buffer reads;
     * volatile, so a set from the UI thread is seen there. Starting any worker resets it, which
     * also lifts a cancel meant for another.
     */
    public static volatile boolean isClose;
    private final Context context;
    private final Handler handler;
    private final List<HSFileItemForOperation> items = new ArrayList<>();
    private boolean useDocument;
    private String targetPath;
    /**
     * Denominator of copy progress: CheckIsCover sets it for a paste, and a move grows it item by
     * item.
     */
    private long totalBytes;
    /**
     * Bytes copied so far plus the sizes of items skipped with JUMP, so the percent can still
     * reach 100.
     */
    private long doneBytes;
    /**
     * Starts below any real percent, so the first value is sent even when it is 0; after that only
     * changes are sent.
     */
    private int lastPercent = -1;

    public FileHelper(Context context, HSFileItemForOperation item, Handler handler) {
        this.context = context;
        this.handler = handler;
        items.add(item);
    }

    public FileHelper(Context context, List<HSFileItemForOperation> items, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.items.addAll(items);
    }

    /**
     * A paste of items into targetPath; a CUT starts moving them at once.
     */
    public FileHelper(Context context, boolean useDocument, List<HSFileItemForOperation> items, String targetPath,
                      HSFileManager.FileOperationType type, Handler handler) {
        this(context, items, handler);
        this.useDocument = useDocument;
        this.targetPath = targetPath;
        // useDocument and targetPath are assigned above because the move thread reads them at
        // once.
        if (type == HSFileManager.FileOperationType.CUT) {
            beginMove();
        }
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
    }

    private File source(HSFileItemForOperation item) {
        return new File(item.getFileItem().getFilePath());
    }

    /**
     * newName is the name without its extension; a file keeps its extension.
     */
    public void rename(String newName, boolean useDocument) {
        HSFileItem item = items.get(0).getFileItem();
        File file = new File(item.getFilePath());
        String ext = FileUtil.getExtensionName(file.getName());
        // A file with extension mp4 renamed to "new" becomes "new.mp4"; a folder, or a file
        // without extension, takes newName as it is.
        String name = file.isDirectory() || ext.isEmpty() ? newName : newName + "." + ext;
        File dest = new File(file.getParentFile(), name);
        // Checked before any change, so an existing file is never overwritten.
        if (dest.exists()) {
            send(300, 0, 0, null);
            return;
        }
        boolean done;
        if (useDocument) {
            // Prefers the DocumentFile the item already holds, and otherwise asks for one under
            // the granted tree; getting none means failure, code 200.
            DocumentFile document = item.getDocumentFile() != null ? item.getDocumentFile()
                    : FileUtil.getDocumentFileIfAllowedToWrite(file, context);
            done = document != null && document.renameTo(name);
        } else {
            done = file.renameTo(dest);
        }
        if (done) {
            FileUtil.updateGallery(file.getAbsolutePath());
            FileUtil.updateGallery(dest.getAbsolutePath());
        }
        send(done ? 100 : 200, 0, 0, null);
    }

    public void beginDelete() {
        isClose = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int total = items.size();
                int count = 0;
                boolean allDeleted = true;
                for (HSFileItemForOperation item : items) {
                    if (isClose) {
                        return;
                    }
                    File file = source(item);
                    // Tries a plain delete first and falls back to the document tree for locations
                    // writable only through it.
                    boolean deleted = FileUtil.deleteSourceFile(file.getAbsolutePath());
                    if (!deleted) {
                        DocumentFile document = FileUtil.getDocumentFileIfAllowedToWrite(file, context);
                        deleted = document != null && document.delete();
                    }
                    // A failure does not stop the loop; it only turns the final code into 20.
                    allDeleted &= deleted;
                    count++;
                    // The percent is integer division: three items report 33, 66 and 100, with
                    // arg2 1, 2, 3 and obj 3.
                    send(40, count * 100 / total, count, total);
                }
                send(allDeleted ? 10 : 20, 0, 0, null);
            }
        }).start();
    }

    /**
     * Tells whether a name to paste is taken in the target (15) or not (16), or that the target
     * lacks room (6).
     */
    public void CheckIsCover() {
        long size = 0;
        boolean taken = false;
        for (HSFileItemForOperation item : items) {
            File file = source(item);
            // Directory sizes are counted recursively, and the sum becomes totalBytes, the
            // progress base for the paste.
            size += sizeOf(file);
            taken |= new File(targetPath, file.getName()).exists();
        }
        totalBytes = size;
        // Room is tested first and wins: 30 MB to paste with 20 MB usable sends 6 even when names
        // are taken.
        if (new File(targetPath).getUsableSpace() < size) {
            send(6, 0, 0, null);
        } else {
            send(taken ? 15 : 16, 0, 0, null);
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so its length counts; an empty folder adds 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Copies the items; a taken name is overwritten (REPLACE) or left alone (JUMP).
     */
    public void beginPaste(final CopyOperation operation) {
        isClose = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (HSFileItemForOperation item : items) {
                        File file = source(item);
                        File dest = new File(targetPath, file.getName());
                        if (dest.exists() && operation == CopyOperation.JUMP) {
                            // Skipped sizes still count as done, so the percent ends at 100.
                            doneBytes += sizeOf(file);
                            continue;
                        }
                        // REPLACE and COPY remove an existing target first, so a folder is
                        // replaced rather than merged.
                        if (dest.exists()) {
                            delete(dest);
                        }
                        copy(file, dest);
                        if (isClose) {
                            return;
                        }
                    }
                    send(6000, 0, 0, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    send(5, 0, 0, null);
                }
            }
        }).start();
    }

    private void beginMove() {
        isClose = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (HSFileItemForOperation item : items) {
                        File file = source(item);
                        File dest = new File(targetPath, file.getName());
                        // A plain rename moves the item within one volume without copying. With
                        // useDocument, or when the rename fails, the item is copied and the source
                        // is then deleted.
                        if (useDocument || !file.renameTo(dest)) {
                            // totalBytes grows only here, so the percent is measured against the
                            // items copied so far.
                            totalBytes += sizeOf(file);
                            copy(file, dest);
                            // A cancel after the copy returns before the delete, so the source
                            // remains.
                            if (isClose) {
                                return;
                            }
                            delete(file);
                        }
                        FileUtil.updateGallery(file.getAbsolutePath());
                    }
                    send(6000, 0, 0, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    send(5, 0, 0, null);
                }
            }
        }).start();
    }

    private void delete(File file) {
        // The result of the document fallback is ignored, so a failed delete raises nothing.
        if (!FileUtil.deleteSourceFile(file.getAbsolutePath())) {
            DocumentFile document = FileUtil.getDocumentFileIfAllowedToWrite(file, context);
            if (document != null) {
                document.delete();
            }
        }
    }

    private void copy(File file, File dest) throws IOException {
        if (isClose) {
            return;
        }
        if (file.isDirectory()) {
            // mkdirs also fails for a folder that already exists, hence the isDirectory check.
            // Otherwise the folder is made through the granted tree, or an IOException ends the
            // operation.
            if (!dest.mkdirs() && !dest.isDirectory()) {
                DocumentFile parent = FileUtil.getDocumentFileIfAllowedToWrite(dest.getParentFile(), context);
                if (parent == null || parent.createDirectory(dest.getName()) == null) {
                    throw new IOException("can't make " + dest);
                }
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(dest, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(file);
        OutputStream out = open(dest);
        try {
            byte[] buf = new byte[64 * 1024];
            int len;
            // Copies in 64 KB blocks and stops at end of file or on cancel.
            while ((len = in.read(buf)) != -1 && !isClose) {
                out.write(buf, 0, len);
                doneBytes += len;
                // With totalBytes 200 MB and doneBytes 50 MB, this gives 25; with totalBytes 0 the
                // percent stays 0.
                int percent = totalBytes > 0 ? (int) (doneBytes * 100 / totalBytes) : 0;
                // Only a changed percent is sent, rather than one message per block.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    send(1001, percent, 0, file.getName());
                }
            }
        } finally {
            in.close();
            out.close();
        }
        FileUtil.updateGallery(dest.getAbsolutePath());
    }

    private OutputStream open(File dest) throws IOException {
        if (!useDocument) {
            return new FileOutputStream(dest);
        }
        DocumentFile parent = FileUtil.getDocumentFileIfAllowedToWrite(dest.getParentFile(), context);
        // The file is created in the parent's granted tree, with a MIME type taken from its name,
        // and written through the content resolver; with no tree or no created document, a plain
        // stream is used instead.
        DocumentFile document = parent == null ? null : parent.createFile(FileUtil.getMIMEType(dest.getName()), dest.getName());
        if (document == null) {
            return new FileOutputStream(dest);
        }
        return context.getContentResolver().openOutputStream(document.getUri());
    }
}
