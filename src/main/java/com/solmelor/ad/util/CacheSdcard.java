/*
 * Caches ad images on external storage under an "ad" directory, with each file named by the MD5
 * hex of its URL. getBitmap and getGifExit use getImageName to resolve the file and create the
 * directory first. saveBitmap writes a PNG under the same name, and getimage decodes with sampling
 * toward screen size. The lookups return null or "" when storage is not mounted or the file is
 * absent.
 */
package com.solmelor.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * CacheSdcard根据url在sdcard中获取指定的图片或gif
 */

public class CacheSdcard {

    /**
     * Resolved once, when the class loads.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory()
            + "/ad/";

    // 检查sdcard是否可用
    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 根据url从sdcard加载Bitmap，文件不存在时返回null
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        if (isSDCardAvailable()) {
            File file = new File(IMAGE_PATH);
            if (!file.exists()) {
                // mkdir creates only the last level, so the parent storage directory must already
                // exist.
                file.mkdir();
            }
            String fileName = IMAGE_PATH + getImageName(url);

            File scFile = new File(fileName);

            if (scFile != null && scFile.exists()) {
                bitmap = getimage(fileName);
            }
        }

        return bitmap;
    }

    /**
     * 根据url获取gif的路径
     */
    public static String getGifExit(String url) {
        String fileName = "";
        if (isSDCardAvailable()) {
            File file = new File(IMAGE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            fileName = IMAGE_PATH + getImageName(url);

            File downloadFile = new File(fileName);

            // Callers treat "" as not cached; it is also returned when storage is not mounted.
            if (downloadFile == null || !downloadFile.exists()) {// 判断文件是否存在
                fileName = "";
            }
        }

        return fileName;
    }

    public static String getImageName(String url) {
        String md5 = "";
        // A null or empty url gives "", which makes the resolved path the cache directory itself.
        if (url != null && !url.equals("")) {
            md5 = EncryptionUtil.md5(url);
        }
        return md5;
    }

    /**
     * 根据缩放加载Bitmap
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 以屏幕尺寸作为目标高和宽
        float hh = ScreenAdapterUtil.height;
        float ww = ScreenAdapterUtil.width;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Example: a 2160×1080 image on a 1080-wide screen gives be = 2. A 1000×3000 image on a
        // 1920-high screen gives 1 (1.56 truncated), so it is not reduced. The decoder rounds
        // inSampleSize down to a power of two, so 3 acts as 2.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }

        // Keeps the sample size at least 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    /**
     * 保存Bitmap进sdcard
     */
    public static void saveBitmap(Bitmap bitmap, String url) {

        // Writes into IMAGE_PATH without creating it; if the directory is absent, the
        // FileNotFoundException is printed and nothing is saved.
        File imageFile = new File(IMAGE_PATH, getImageName(url));
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
