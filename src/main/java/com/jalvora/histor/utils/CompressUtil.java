/*
 * Loads an image file as a Bitmap, scales it down by its shorter side, re-encodes it as JPEG until
 * the encoded size fits a kilobyte cap, and rotates it upright from its EXIF orientation. process
 * drives the chain: readPictureDegree reads the angle, getBmpByMaxSize decodes with a sample size
 * and hands the bitmap to compressBmp, and rotaingImageView applies the angle last. The single
 * value maxSize serves both as the pixel target for the short side and as the kilobyte cap on the
 * JPEG size. compressBmp and rotaingImageView recycle their input bitmap once they succeed, so
 * callers must keep only the returned one.
 */
package com.jalvora.histor.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CompressUtil {
    /**
     * @param path     原图路径
     * @param maxSize   压缩后最大宽高值，单位px
     * @param minBmpSize
     */
    public static Bitmap process(String path, int maxSize, float minBmpSize) {
       // The angle is read from the file before decoding because the decoded Bitmap carries no
       // EXIF data; unreadable files give 0, so no rotation happens.
       int degree =  readPictureDegree(path);
        // May be null when the file is under minBmpSize kilobytes; a null bmp stays null, since
        // rotaingImageView catches the resulting exception and returns null.
        Bitmap bmp = getBmpByMaxSize(path, maxSize, minBmpSize);
        //处理图片角度处理
        if(degree!=0){
            // The rotated copy replaces bmp, and the unrotated one is recycled inside
            // rotaingImageView once the copy exists.
            bmp = rotaingImageView(degree,bmp);
        }
        return bmp;
    }


    /**
     *  根据图片文件路径读取图片的角度
     *
     * @param path
     */
    @SuppressLint("NewApi")
    public static int readPictureDegree(String path) {
        // Stays 0 when the file cannot be read, so images that are unreadable or have no EXIF data
        // count as upright.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to angles; mirrored or transposed orientations
            // fall to default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch ( IOException | StackOverflowError e) {
            // The error is only logged, and degree keeps its value of 0.
            e.printStackTrace();
        }

        return degree;
    }

    /**
     *
     *  将图片按照指定的角度进行旋转
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap with this matrix builds a bitmap sized to the rotated bounds, so 90 or 270
        // swap width and height.
        matrix.postRotate(angle);
        // Starts as the input so that on OutOfMemoryError the original, not yet recycled, is
        // returned unrotated.
        Bitmap resizedBitmap = bitmap;
        try {
            // 创建新的图片
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            //原来的图片是不需要了，该回收的回收
            bitmap.recycle();
            System.gc();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures, including a null bitmap, return null instead of the input.
            return null;
        }

        return resizedBitmap;
    }

    /**
     * 对bitmap进行质改善
     * @param bitmap  原生图片
     * @param fileSize 原图文件大小，单位byte
     */
    public static Bitmap compressBmp(Bitmap bitmap, int maxSize, long fileSize) {
        int quality;
        // Starting quality falls as the source file grows: above 4 MB it is 70, above 2 MB 80,
        // above 800 KB 90, otherwise 100.
        if (fileSize > 1024 * 1024 * 4) {
            quality = 70;
        } else if (fileSize > 1024 * 1024 * 2) {
            quality = 80;
        } else if (fileSize > 1024 * 800) {
            quality = 90;
        } else {
            quality = 100;
        }
        // maxSize is read as kilobytes here, e.g. 1000 gives a cap of 1,024,000 bytes.
        float maxFileSize = maxSize * 1024;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        Bitmap result = null;
        try {
            //按照最大值和压缩率初次压缩
            outputStream = new ByteArrayOutputStream();
            // result refers to the input until the final decode, so each pass of the loop
            // re-encodes the same pixels at a new quality.
            result = bitmap;
            result.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();

            //结果大小比最大值大：根据比例降低压缩程度
            while (outputStream.size() > maxFileSize) {
                // Rounded ratio of the current size to the cap: 3,000,000 bytes against 1,024,000
                // gives round(2.93) = 3, so quality drops by 6; sizes under 1.5 times the cap
                // round to 1 and drop it by 2.
                float ratio = Math.round(outputStream.size() / maxFileSize);
                ratio = ratio < 1 ? 1 : ratio;
                quality = (int) (quality - (2 * ratio));
                // reset discards the previous encoding, so size() measures only the latest one.
                outputStream.reset();
                result.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            //目标图片解码
            KLog.d("chenbo","压缩后大小："+outputStream.size()/1024);
            // Decoding the JPEG bytes gives a new Bitmap with the reduced quality, which is why
            // the input can be recycled next.
            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            outputStream.flush();
            result = BitmapFactory.decodeStream(inputStream);
            bitmap.recycle();
            System.gc();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 质量降级重新压缩
            try {
                // The input is recycled only after a successful decode, so after a memory failure
                // it can still be re-encoded once at half the last quality.
                if (!bitmap.isRecycled()) {
                    outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality / 2, outputStream);
                    inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    outputStream.flush();
                    result = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception aE) {
            }
        } catch (Exception e) {
            // Other failures return result as it stood, which may be the input bitmap itself or
            // null.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                ;
            }
        }
        // Null when decodeStream fails; otherwise a newly decoded bitmap, or the input after an
        // early exception.
        return result;
    }

    /**
     * @param path     图片路径
     * @param maxValue 图片的短边最大值,单位px
     * @param minValue
     * @description 根据图片的指定的最大值对图片进行按照比例压缩
     */
    public static Bitmap getBmpByMaxSize(String path, int maxValue, float minValue) {
        // length() is 0 for a missing file, so such a path falls under any positive minValue.
        long fileLength = new File(path).length();
        // 如果图片过小则直接返回
        if (fileLength < 1024 * minValue) {
            // Files under minValue kilobytes give null without any decoding, e.g. minValue 50
            // rejects files under 51,200 bytes.
            return null;
        }
        // 输出原始图片的长宽值
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int h = opts.outHeight;
        int w = opts.outWidth;
        // Holds the shorter side, which the scale aims at.
        int maxSide = w < h ? w : h;
        // 根据最大值计算源图短边需要的缩放比
        int scale = (int) Math.round((double) maxSide / maxValue);
        scale = scale < 1 ? 1 : scale;
        // 利用最大值比率和图片短边最大值对原图做缩放处理
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = scale;
        // Must be cleared, or the second decode would again return only bounds and no pixels.
        opts.inJustDecodeBounds = false;
        Bitmap sourceBmp = null;
        try {

            sourceBmp = BitmapFactory.decodeFile(path, opts);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 强制更高程度压缩
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            // On out of memory the sample size is doubled and decoding is retried once; a second
            // OutOfMemoryError reaches the caller.
            opts.inSampleSize = opts.inSampleSize * 2;
            sourceBmp = BitmapFactory.decodeFile(path, opts);
        }
        // maxValue goes on as the kilobyte cap and fileLength picks the starting quality; a null
        // sourceBmp makes compressBmp return null.
        return CompressUtil.compressBmp(sourceBmp, maxValue, fileLength);
    }


}
