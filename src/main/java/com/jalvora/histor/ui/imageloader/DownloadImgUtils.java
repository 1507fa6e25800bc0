/*
 * Two static helpers that fetch an image over HTTP. One copies the raw bytes into a file and
 * reports success. The other decodes a bitmap scaled down to fit a given ImageView. Each catches
 * any exception, prints it, and returns false or null.
 */
package com.jalvora.histor.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	/**
	 * 根据URL下载图片存放到文件中
	 */
	public static boolean downloadImgByUrl(String urlStr, File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies in 512-byte chunks until read returns -1 at end of stream.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			// True is returned only after every byte is written. The finally block closes both
			// streams whether the copy worked or not.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

  /**
   * 根据URL下载图片压缩并且显示 防止oom
   */
  public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView) {
    InputStream is = null;
    try {
      URL url = new URL(urlStr);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      is = new BufferedInputStream(conn.getInputStream());
      // Marking with Integer.MAX_VALUE keeps every byte read during the bounds pass in the buffer,
      // so reset can rewind to the first byte for the real decode.
      is.mark(Integer.MAX_VALUE);
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // 解析图片的尺寸
      opts.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, no pixels are allocated. Only outWidth and outHeight are
      // filled in, and the sample size is worked out from them.
      BitmapFactory.decodeStream(is, null, opts);

      // 根据图片需要显示的大小（如ImageView）进行压缩
      ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageView);
      // For example, an inSampleSize of 4 on a 2000x1500 image decodes it at 500x375, a sixteenth
      // of the pixels.
      opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageViewSize.width,
          imageViewSize.height);
      // 对图片进行解析并加载到内存
      opts.inJustDecodeBounds = false;
      //重置InputStream
      is.reset();
      Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
      //断开连接
      conn.disconnect();
      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
    return null;
  }
}
