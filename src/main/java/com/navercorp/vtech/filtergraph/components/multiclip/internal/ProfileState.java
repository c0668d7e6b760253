/*
 * Extractor that describes an image file as one video track and produces no samples. At
 * construction it reads only the image bounds and MIME type, swaps width and height when the EXIF
 * orientation is transposed, and builds a single track info; the selected and full track lists are
 * that same list. Reading returns null, seeking and release do nothing, and track selection
 * changes throw UnsupportedOperationException.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.media.video.ColorInfo;
import com.navercorp.vtech.vodsdk.previewer.ExifHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

class ProfileState implements Extractor {
    @SuppressWarnings("checkstyle:NestedTryDepth")
    private static List<TrackInfo> readTrackInfos(Uri filePathUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without decoding pixels.
        options.inJustDecodeBounds = true;

        try {
            try (InputStream stream = PrismFileManager.openInputStream(filePathUri)) {
                // The returned bitmap is discarded; only the option fields are used.
                BitmapFactory.decodeStream(stream, null, options);

                int exifOrientation = ExifHelper.getExifOrientation(filePathUri);

                int width = options.outWidth;
                int height = options.outHeight;

                // Example: a 3000x4000 image with a transposed orientation is reported as
                // 4000x3000.
                if (ExifHelper.isTransposedOrientation(exifOrientation)) {
                    // swap (width, height)
                    width = options.outHeight;
                    height = options.outWidth;
                }

                TrackInfo videoTrackInfo = TrackInfo.createVideoTrackInfo(
                        0, options.outMimeType, Collections.emptyList(), width,
                        height,
                        30,
                        0, ColorInfo.SRGB_BT709_FULL);
                // One immutable list, returned as both the selected and the full track list.
                return Collections.singletonList(videoTrackInfo);
            }
        } catch (IOException e) {
            // Any IOException from opening the file or reading its EXIF data becomes an
            // IllegalArgumentException naming the file.
            throw new IllegalArgumentException(
                    "an error has occurred while reading the EXIF data of file " + filePathUri, e);
        }
    }

    private final Uri uri;

    private final List<TrackInfo> tracks;

    /**
     * Reads the file immediately, so construction fails on an unreadable file.
     */
    ProfileState(Uri filePathUri) {
        uri = filePathUri;
        tracks = readTrackInfos(filePathUri);
    }

    @Override
    public List<TrackInfo> getSelectedTrackInfos() {
        return tracks;
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        return tracks;
    }

    @Override
    public Sample readSample() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void seekTo(long positionUs, int mode) {

    }

    @Override
    public void selectTrack(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unselectTrack(int index) {
        throw new UnsupportedOperationException();
    }
}
