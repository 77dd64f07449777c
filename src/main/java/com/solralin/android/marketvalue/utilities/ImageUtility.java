/*
 * Converts image files to bitmaps and Base64 JPEG text, and Base64 text back to bitmaps, through
 * stateless static methods. convertImageToBase64String downsamples through
 * loadMemoryEfficientBitmap, while convertAssignmentImageToBase64String decodes at full size.
 */
package com.solralin.android.marketvalue.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtility {

    /**
     * Reads only the dimensions first, then reopens the file and decodes with a sample size
     * derived from them; returns null if the file cannot be opened or decoded.
     */
    public static Bitmap loadMemoryEfficientBitmap(String path) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int originalHeight = options.outHeight;
            int originalWidth = options.outWidth;
            String mimeType = options.outMimeType;
            int maxImageSize = 640;

            // Takes the larger ratio to 640, truncated: 2000x1500 gives max(3.125, 2.34) = 3,
            // which BitmapFactory rounds down to 2, decoding at 1000x750.
            int inSampleSize = (int)Math.max((float)originalWidth / maxImageSize,
                    (float)originalHeight / maxImageSize);
            // Images no larger than 640 on either side give a ratio below 1, e.g. 320x240 gives
            // 0.5, which truncates to 0; a sample size of 1 decodes at full size.
            if (inSampleSize == 0) {
                inSampleSize = 1;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (IOException e) {
        } finally {
            // Closes a stream left open when an exception skipped the inline close; close errors
            // are ignored.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {

            }
        }
        return bitmap;
    }

    /**
     * Returns null when the text is not valid Base64 or the bytes are not an image.
     */
    public static Bitmap getImageFromBase64String(String imageString) {
        Bitmap image = null;
        try {
            byte[] b = Base64.decode(imageString, Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            Log.e("getImageFromBase64", e.getMessage());
        }
        return image;
    }

    /**
     * Re-encodes the downsampled bitmap as a quality-100 JPEG, not the file's original bytes; the
     * result stays null unless every step succeeds.
     */
    public static String convertImageToBase64String(String path) {
        String base64 = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = loadMemoryEfficientBitmap(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            base64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            baos.flush();
            baos.close();
        } catch (Exception e) {
            Log.e("convertImageToBase64", e.getMessage());
        }
        return base64;
    }
    /**
     * Same encoding, but from a full-resolution ARGB_8888 decode, so large files use far more
     * memory and give longer text.
     */
    public static String convertAssignmentImageToBase64String(String path) {
        String base64 = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            base64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            baos.flush();
            baos.close();
        } catch (Exception e) {
            Log.e("convertImageToBase64", e.getMessage());
        }
        return base64;
    }
}
