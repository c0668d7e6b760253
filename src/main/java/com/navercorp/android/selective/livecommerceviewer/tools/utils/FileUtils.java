/*
 * Static helpers for local files. They write bitmaps as JPEG at quality 90, build timestamped temp
 * paths under a fixed folder on external storage, and turn a stream of paths into a stream of
 * existing File objects. They also copy or delete folder trees with an optional allow-list of
 * absolute paths, and guess whether a URI is an image or a video. The copy and delete helpers
 * catch every Throwable and only log it, so callers get no failure signal; the bitmap writers
 * instead let FileNotFoundException from opening the stream reach the caller.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager;
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.List;

import kotlin.Pair;

import org.reactivestreams.Publisher;

public class FileUtils {
    /**
     * Evaluated once when the class loads; generateTempImagePath builds on it.
     */
    public static final String SELECTIVE_DIR = Environment.getExternalStorageDirectory().getPath() + "/SELECTIVE";
    public static final String IMAGE_EXTENSION = ".jpg";

    /**
     * Creates any missing parent folders, then returns the file on success or null when compress
     * reports failure. The mkdirs result is ignored, so a folder that cannot be made shows up as
     * FileNotFoundException when the stream opens. The path must have a directory part, as its
     * parent is used directly.
     */
    public static File saveBitmapToFile(final Bitmap bitmap, final String path) throws FileNotFoundException {
        final File imageFile = new File(path);
        final File parentFile = imageFile.getParentFile();
        parentFile.mkdirs();

        final FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream) ? imageFile : null;
        } finally {
            // Closing in finally runs both on success and when compress throws; a close failure is
            // only logged.
            closeStream(fileOutputStream);
        }
    }

    public static String generateTempImagePath() {
        // Yields SELECTIVE_DIR + "/temp_<current millis>.jpg"; two calls in the same millisecond
        // give the same path.
        return String.format("%s/temp_%d%s", SELECTIVE_DIR, System.currentTimeMillis(), IMAGE_EXTENSION);
    }

    /**
     * Works like saveBitmapToFile, but joins folder and name with "/" and reports a failed
     * compress as an empty string instead of null.
     */
    public static String saveBitmapToFolder(final Bitmap bitmap, final String folderPath, final String fileName) throws FileNotFoundException {
        final File imageFile = new File(folderPath + "/" + fileName);
        final File parentFile = imageFile.getParentFile();
        parentFile.mkdirs();

        final FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream) ? imageFile.getPath() : "";
        } finally {
            closeStream(fileOutputStream);
        }
    }

    /**
     * Meant for Flowable.compose: each incoming path string becomes its File, or an error.
     */
    public static FlowableTransformer<String, File> createFileLoader() {
        return FileUtils::loadFileFlowable;
    }

    private static Publisher<File> loadFileFlowable(final Flowable<String> pathFlowable) {
        // flatMap lets each path produce either one File or an error; under RxJava rules an error
        // from any path ends the whole stream, so later paths are not checked.
        return pathFlowable.flatMap(FileUtils::createFileFlowable);
    }

    private static Publisher<File> createFileFlowable(final String imagePath) throws Exception {
        // Null and empty paths fail the same way as a missing file, only with a different message.
        if (imagePath == null || imagePath.isEmpty()) {
            return Flowable.error(new FileNotFoundException("Empty Path"));
        }

        final File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return Flowable.error(new FileNotFoundException("File doesn't exist."));
        }

        return Flowable.just(imageFile);
    }

    /**
     * Copies the whole content of srcFile to dstFilePath, replacing an existing file, and never
     * throws: every failure is logged and the method simply returns.
     */
    public static void copyFile(final File srcFile, final String dstFilePath) {
        try {
            final File dstFile = new File(dstFilePath);
            // Quietly skips when the source is not a regular file or the destination names an
            // existing directory.
            if ( srcFile.isFile() == false || dstFile.isDirectory() == true ) {
                return;
            }

            // Creates missing parent folders, and copies nothing if that fails. A bare file name
            // with no parent ends in the outer catch and is logged.
            if ( dstFile.getParentFile().exists() == false ) {
                if ( dstFile.getParentFile().mkdirs() == false ) {
                    return;
                }
            }

            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;

            try {
                fis = new FileInputStream(srcFile);
                inputChannel = fis.getChannel();

                fos = new FileOutputStream(dstFilePath);
                outputChannel = fos.getChannel();
                // Writes from position 0 of the destination, asking for as many bytes as the
                // source holds, e.g. 2048 for a 2048-byte source.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } catch ( Throwable throwable ) {
                Logger.error("FileUtils", "copyFile stream exception", throwable);
            } finally {
                // Null checks cover opening that failed partway, e.g. the input opened but the
                // output path could not.
                try {
                    if (inputChannel != null) {
                        inputChannel.close();
                    }

                    if (outputChannel != null) {
                        outputChannel.close();
                    }

                    if (fis != null) {
                        fis.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }

                } catch ( Throwable throwable ) {
                    Logger.error("FileUtils", "copyFile stream exception", throwable);
                }
            }
        } catch (Throwable throwable) {
            Logger.error("FileUtils", "copyFile exception", throwable);
        }
    }

    public static void createDirectory(String dirPath) {
        final File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Recursively copies files from srcDirPath into dstDirPath, keeping the subfolder layout. When
     * specPaths is non-null, only files whose absolute path is in it are copied; null copies
     * everything. Each subfolder is still visited and its destination folder created, even if none
     * of its files are listed.
     */
    public static void copyFolder(final String srcDirPath, final String dstDirPath, List<String> specPaths) {
        try {
            final File srcDir = new File(srcDirPath);
            final File dstDir = new File(dstDirPath);

            if ( srcDir.isDirectory() == false || dstDir.isFile() == true ) {
                return;
            }

            if ( dstDir.exists() == false ) {
                if ( dstDir.mkdirs() == false ) {
                    return;
                }
            }

			// listFiles returns null when the folder can't be read; the loop then throws and the
			// outer catch logs it.
			for ( File file : srcDir.listFiles() ) {
                if ( file.isFile() ) {
                	if ( specPaths != null && specPaths.contains(file.getAbsolutePath()) == false ) {
                		continue;
                    }

					copyFile(file, dstDirPath + "/" + file.getName());
					// Asks the media scanner to index each copied file, using the SDK's
					// application context.
					MediaScannerConnection.scanFile(ShoppingLiveViewerSdkManager.INSTANCE.getApplicationContext(), new String[] { dstDirPath + "/" + file.getName() }, null, null);
				} else if ( file.isDirectory() ) {
					copyFolder(file.getPath(), dstDirPath + "/" + file.getName(), specPaths);
				}
			}

		} catch ( Throwable throwable ) {
			Logger.error("FileUtils", "copyFolder exception", throwable);
		}
    }

    /**
     * Deletes files under srcDirPath, recursing into subfolders; with specPaths non-null only
     * listed absolute paths are deleted, with null every file is. E.g. a folder holding a.jpg
     * (listed) and b.jpg (not listed) loses a.jpg but keeps b.jpg and itself.
     */
    public static void deleteFolder(final String srcDirPath, List<String> specPaths) {
		try {
			File srcDir = new File(srcDirPath);

			if ( srcDir.isDirectory() == false ) {
				return;
			}

			for ( File file : srcDir.listFiles() ) {
				if ( file.isFile() ) {
					if ( specPaths == null || specPaths.contains(file.getAbsolutePath()) ) {
						file.delete();
                	}
				} else if ( file.isDirectory() ) {
					deleteFolder(file.getAbsolutePath(), specPaths);
				}
			}

			// Re-lists after deleting, so a folder whose files and subfolders were all removed,
			// including by the recursive calls, is removed too.
			if ( srcDir.listFiles().length == 0 ) {
				srcDir.delete();
			}

		} catch ( Throwable throwable ) {
			Logger.error("FileUtils", "delete exception", throwable);
		}
    }

	/**
	 * Trusts the ContentResolver's MIME type when it has one. Otherwise it falls back to
	 * ImageUtils.getImageSizePair and treats the URI as an image only when both values of the pair
	 * are above zero.
	 */
	public static boolean isImageFile(final Context context, final String contentUri) {
		ContentResolver cR = context.getContentResolver();
		String mime = cR.getType(Uri.parse(contentUri));
        if (mime != null) {
		    return mime.startsWith("image/");
        }

        final Pair<Integer, Integer> imageSize = ImageUtils.getImageSizePair(contentUri);
        return imageSize.getFirst() > 0 && imageSize.getSecond() > 0;
    }

    /**
     * Checks the name's extension first, then the ContentResolver type. If neither gives a type,
     * anything isImageFile rejects counts as a video, e.g. a content URI with no extension and no
     * resolver type. The prefix tested is "video" without a slash.
     */
    public static boolean isVideoFile(final String contentUri) {
        String mime = URLConnection.guessContentTypeFromName(contentUri);
        if (mime == null) {
            final Context context = ShoppingLiveViewerSdkManager.INSTANCE.getApplicationContext();
            ContentResolver cR = context.getContentResolver();
            mime = cR.getType(Uri.parse(contentUri));
            if (mime != null) {
                return mime.startsWith("video");
            }

            return !isImageFile(context, contentUri);
        }
        return mime.startsWith("video");
    }

    /**
     * An empty path makes a File that doesn't exist, so it throws here too.
     */
    public static void checkFileExists(final String path) throws FileNotFoundException {
        if (path == null) {
            throw new FileNotFoundException();
        }

        final File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Null-returning variant of checkFileExists.
     */
    public static File getExistingFile(final String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }

        final File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        return file;
    }

    /**
     * A null path throws NullPointerException from the File constructor.
     */
    public static boolean fileExists(final String path) {
        final File file = new File(path);
        return file.exists();
    }

    /**
     * Logs and swallows IOException so a close failure never replaces the result of the caller's
     * try block.
     */
    private static void closeStream(final FileOutputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Logger.error("FileUtils", "close stream exception", e);
        }
    }
}
