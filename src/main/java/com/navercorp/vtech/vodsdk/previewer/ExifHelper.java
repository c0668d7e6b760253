package com.navercorp.vtech.vodsdk.previewer;

import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF orientation of an image and turns it into the transform that displays the image
 * upright.
 */
public final class ExifHelper {
    private ExifHelper() {
    }

    /**
     * The EXIF orientation tag of the image, ORIENTATION_NORMAL when it has none.
     */
    public static int getExifOrientation(Uri uri) throws IOException {
        try (InputStream stream = PrismFileManager.openInputStream(uri)) {
            return new ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
    }

    /**
     * True for the orientations that show the image with width and height swapped.
     */
    public static boolean isTransposedOrientation(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                return true;
            default:
                return false;
        }
    }

    /**
     * The rotation and mirroring about the origin that the orientation asks for.
     */
    public static Matrix getOrientationMatrix(int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                break;
        }
        return matrix;
    }
}
