/*
 * Reads the EXIF orientation of an image and decodes images from a Uri at reduced size, opening
 * the Uri through PrismFileManager. Decoding makes two passes over the image: one reads only the
 * bounds, and one decodes pixels with a sample size derived from those bounds and the requested
 * size.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    /**
     * Returns the larger of the two shrink ratios. For example, a 4000x3000 image asked for at
     * 1000x1000 gives max(4.0, 3.0) = 4.0, so the tighter axis decides.
     */
    private static double maxScale (double from, double to, double bsWidth, double bsHeight) {
        double wScale = from / bsWidth;
        double hScale = to / bsHeight;
        return Math.max(wScale, hScale);
    }

    public static int getExifRotation(@NonNull Uri uri) {
        ExifInterface exif;
        // Asset Uris are read through a stream and other Uris through a read-only file descriptor.
        // Any IOException yields 0, the same result as no rotation.
        if (PrismFileManager.isAsset(uri)) {
            try (InputStream is = PrismFileManager.openInputStream(uri)) {
                exif = new ExifInterface(is);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            try (ParcelFileDescriptor intermediate = PrismFileManager.openParcelFileDescriptor(uri, "r")) {
                exif = new ExifInterface(intermediate.getFileDescriptor());
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }

        // A missing tag reads as -1, and it falls to 0 along with any flip or transpose
        // orientation.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                break;
        }
        return 0;
    }

    public static Bitmap decodeBitmap(@NonNull Uri uri,
                                      int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return decodeBitmapSampled(uri, reqWidth, reqHeight, options);
    }

    public static Bitmap decodeBitmapSampled(@NonNull Uri uri,
                                             int reqWidth, int reqHeight,
                                             BitmapFactory.Options options) {
        InputStream is = PrismFileManager.openInputStream(uri);
        // The caller's options object is changed in place, so it keeps the bounds, sample size and
        // flags set below.
        BitmapFactory.Options opt1 = options != null ? options : new BitmapFactory.Options();
        opt1.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt1);
        int width = opt1.outWidth;
        int height = opt1.outHeight;

        try { is.close(); } catch (IOException e) { e.printStackTrace(); }

        // Calculate inSampleSize
        double sampleSize = maxScale(width, height, reqWidth, reqHeight);

        is = PrismFileManager.openInputStream(uri);
        // The bounds pass used up the first stream, so a new stream is opened for the second pass.
        // The ratio is rounded up, so 1.5 becomes 2; a ratio of 1 or less leaves inSampleSize as
        // the options already had it.
        if (sampleSize > 1) {
            opt1.inSampleSize = (int)Math.ceil(sampleSize);
        }

        opt1.inJustDecodeBounds = false;
        // Decoded pixels keep unpremultiplied alpha.
        opt1.inPremultiplied = false;

        Bitmap ret = BitmapFactory.decodeStream(is, null, opt1);
        try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        return ret;
    }
}
