/*
 * Shared base for the picker loaders. Subclasses list folders by calling findBucketList with a
 * MediaStore URI and make an "all" entry with makeAllBucket. They page thumbnails through
 * getMediaCursor, which adds the mediaType selection, an optional bucket filter, newest-first
 * order, and limit/offset. setup fills each item from a cursor row; for videos it starts a
 * background metadata probe held in a CompositeDisposable. destroy must be the last call, since
 * later probes would be disposed at once.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.medialoader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket;
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaItem;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaViewItem;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 이미지 목록(버킷, 썸네일)을 제공하는 class
 */

public abstract class BaseMediaListLoader {

    private static final String TAG = "BaseMediaListLoader";

    /**
     * Provides the base SQL selection that every paged media query starts from.
     */
    MediaLoaderType mediaType;

    BaseMediaListLoader(MediaLoaderType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * On API 30 and up, paging and sorting go in a query Bundle; below that they are appended to
     * the sort-order string.
     */
    protected Cursor getMediaCursor(
            Context context,
            String bucketId,
            String[] projection,
            int limit,
            int offset) {
        if (Build.VERSION.SDK_INT >= 30) {
            return getRAndAboveMediaCursor(context, bucketId, projection, limit, offset);
        } else {
            return getQAndBelowMediaCursor(context, bucketId, projection, limit, offset);
        }
    }

    /**
     * A non-null bucketId wraps the type selection in "(... AND bucket_id = ?)" and binds the id
     * as an argument.
     */
    private Cursor getQAndBelowMediaCursor(Context context, String bucketId, String[] projection, int limit, int offset) {
        String selection = mediaType.querySelection();
        String[] selectionArgs = null;
        if (bucketId != null) {
            selection = "(" + selection + " AND bucket_id = ?)";
            selectionArgs = new String[]{bucketId};
        }
        return context
                .getContentResolver()
                .query(MediaStore.Files.getContentUri("external"),
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder(limit, offset));
    }

    /**
     * The sort is fixed to date_added descending. limit and offset go in as bundle arguments
     * instead of SQL text.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private Cursor getRAndAboveMediaCursor(Context context, String bucketId, String[] projection, int limit, int offset) {
        String selection = mediaType.querySelection();
        String[] selectionArgs = null;
        if (bucketId != null) {
            selection = "(" + selection + " AND bucket_id = ?)";
            selectionArgs = new String[]{bucketId};
        }
        Bundle queryArgs = new Bundle();
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{"date_added"});
        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        return context
                .getContentResolver()
                .query(MediaStore.Files.getContentUri("external"),
                        projection,
                        queryArgs,
                        null);
    }

    /**
     * Example: on API 29, sortOrder(50, 100) gives "date_added desc limit 50 offset 100".
     */
    public static String sortOrder(int LIMIT, int offset) {
        String timeField = timeField();
        return timeField + " desc" + " limit " + LIMIT + " offset " + offset;
    }

    /**
     * Above API 28 the loaders sort and read by date_added, which MediaStore gives in seconds;
     * callers multiply it by 1000. Older levels use datetaken, which is already in milliseconds.
     */
    public static String timeField() {
        if (Build.VERSION.SDK_INT > 28) {
            return "date_added";
        } else {
            return "datetaken";
        }
    }

    @NonNull
    public abstract Single<List<MediaBucket>> findBucketList(Context context);

    /**
     * The projection must be bucket id, bucket name, path, in that order. Rows come in
     * orderByField order, and the first row of each folder sets its title and thumbnail; later
     * rows only raise its count. Any Throwable stops the scan, leaving the folders found so far.
     */
    @NonNull
    ArrayList<MediaBucket> findBucketList(Context context, String[] projection, Uri uri, String orderByField) {
        ArrayList<MediaBucket> bucketList = new ArrayList<>();
        HashMap<String, Integer> bucketCountMap = new HashMap<>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    projection, null, null, orderByField);
            if (cursor != null && cursor.getCount() > 0) {
                int columnId = cursor.getColumnIndex(projection[0]);
                int columnName = cursor.getColumnIndex(projection[1]);
                int columnData = cursor.getColumnIndex(projection[2]);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String imagePath = cursor.getString(columnData);
                    String bucketId = cursor.getString(columnId);
                    // Example: rows from folders A, A, B give A a count of 2 and B a count of 1.
                    if (bucketCountMap.containsKey(bucketId)) {
                        bucketCountMap.put(bucketId, bucketCountMap.get(bucketId) + 1);
                        continue;
                    }

                    String bucketTitle = cursor.getString(columnName);
                    if (bucketTitle == null) {
                        // Folders with no display name are shown under the "others" folder label.
                        bucketTitle = context.getString(R.string.live_mediapicker_bucket_others_folder);
                    }

                    MediaBucket imageBucket = new MediaBucket(bucketId, bucketTitle);
                    imageBucket.setThumbPath(imagePath);

                    bucketList.add(imageBucket);
                    bucketCountMap.put(bucketId, 1);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignore) {}

        // Each listed folder has a map entry, put when the folder was first added, so every count
        // lookup finds a value.
        for (MediaBucket eachBucket : bucketList) {
            eachBucket.setCount(bucketCountMap.get(eachBucket.getBucketId()));
        }
        return bucketList;
    }

    @NonNull
    public abstract ArrayList<BaseMediaViewItem> findThumbnailList(
            Context context,
            PreSelectChecker selectChecker,
            String bucketId,
            int limit,
            int offset);

    /**
     * The projection slots are fixed: 0 id, 1 path, 2 width, 3 height, 4 time field, 5 duration
     * for video or orientation otherwise, 6 bucket id, 7 display name. Rows that setup rejects are
     * left out.
     */
    ArrayList<BaseMediaViewItem> findThumbnailList(Context context, int imageType, String[] imageProjections, Uri uri, String bucketId, int limit, int offset, PreSelectChecker selectChecker) {
        ArrayList<BaseMediaViewItem> imageList = new ArrayList<>();

        Cursor cursor = getMediaCursor(context, bucketId, imageProjections, limit, offset);

        if (cursor != null && cursor.getCount() > 0) {
            int columnId, columnData, columnWidth, columnHeight, columnOrientation, columnDateTaken, columnBucketId, columnDuration, columnDisplayName;
            columnId = cursor.getColumnIndex(imageProjections[0]);
            columnData = cursor.getColumnIndex(imageProjections[1]); // image path
            columnWidth = cursor.getColumnIndex(imageProjections[2]);
            columnHeight = cursor.getColumnIndex(imageProjections[3]);
            columnDateTaken = cursor.getColumnIndex(imageProjections[4]);

            // Slot 5 means duration or orientation depending on imageType. The other index is set
            // to 0, and setup never reads it for that type.
            if(imageType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                columnDuration = cursor.getColumnIndex(imageProjections[5]);
                columnOrientation = 0;
            } else {
                columnOrientation = cursor.getColumnIndex(imageProjections[5]);
                columnDuration = 0;
            }

            columnBucketId = cursor.getColumnIndex(imageProjections[6]);
            columnDisplayName = cursor.getColumnIndex(imageProjections[7]);

            final String mimeType = (imageType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) ? "video/*" : "image/*";
            while (!cursor.isClosed() && cursor.moveToNext()) {
                BaseMediaViewItem mediaViewItem = new MediaViewItem(mimeType);

                try {
                    setup(mediaViewItem, imageType, cursor, columnId, columnData, columnDuration, columnWidth, columnHeight, columnOrientation, columnDateTaken, columnBucketId, columnDisplayName);
                    // Scales date_added seconds to milliseconds, as the sort and the rest of the
                    // code expect.
                    if ("date_added".equals(imageProjections[4])) {
                        mediaViewItem.setDateTaken(mediaViewItem.getDateTaken() * 1000);
                    }
                } catch (BaseMediaListLoader.InvalidItemException e) {
                    continue;
                } catch (IllegalStateException e) {
                    continue;
                }
                imageList.add(mediaViewItem);
                if (selectChecker != null) {
                    selectChecker.check(mediaViewItem);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return imageList;
    }

    /**
     * The thumbnail comes from the first bucket while the total is still zero. Counts are then
     * summed: folders with 3 and 2 items give 5. With a null or empty list, count and thumbnail
     * keep MediaBucket's defaults.
     */
    MediaBucket makeAllBucket(String title, MediaBucket.Type type, ArrayList<MediaBucket> bucketList) {
        MediaBucket bucket = new MediaBucket(null, title, type);
        if (bucketList != null && bucketList.size() > 0) {
            int totalCount = 0;
            for (MediaBucket imageFolderItem : bucketList) {
                if (totalCount == 0) {
                    bucket.setThumbPath(imageFolderItem.getThumbPath());
                }
                totalCount += imageFolderItem.getCount();
            }
            bucket.setCount(totalCount);
        }

        return bucket;
    }

    /**
     * Id, path, format, width and height are set before the path check, so a rejected row has
     * already partly filled the item. The caller then drops it.
     */
    void setup(
            BaseMediaViewItem imageView,
            int imageType,
            Cursor cursor,
            int columnId,
            int columnData,
            int columnDuration,
            int columnWidth,
            int columnHeight,
            int columnOrientation,
            int columnDateTaken,
            int columnBucketId,
            int columnDisplayName
    ) throws IllegalStateException, InvalidItemException{
        imageView.setId(cursor.getLong(columnId));
        imageView.setPath(cursor.getString(columnData));
        try {
            // The format is the text after the last dot of the file name ("a.b.jpg" gives "jpg").
            // With no dot the format stays unset.
            String path[] = cursor.getString(columnData).split("/");
            String imageName = path[path.length-1];
            String[] nameParts = imageName.split("\\.");
            String imageFormat = nameParts[nameParts.length > 1 ? nameParts.length - 1 : 1];

            imageView.setFormat(imageFormat);
        } catch (Exception e) {
        }

        imageView.setWidth(cursor.getInt(columnWidth));
        imageView.setHeight(cursor.getInt(columnHeight));

        if (TextUtils.isEmpty(imageView.getPath())) {
            throw new InvalidItemException("Media must have path.");
        }
        // datetaken이 없는 경우가 존재함.
        long dateTaken = cursor.getLong(columnDateTaken);
        // When the time column is 0, the file's last-modified time is used instead;
        // File.lastModified gives 0 for a missing file.
        if (dateTaken == 0) {
            File imageFile = new File(imageView.getPath());
            try {
                dateTaken = imageFile.lastModified();
            } catch (Exception e) { }
        }

        imageView.setDateTaken(dateTaken);

        // Videos take duration and display name from the row, then get orientation, frame ratio
        // and fps later from the background probe; images read orientation straight from the row.
        if(imageType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            long duration = cursor.getLong(columnDuration);
            String displayName = cursor.getString(columnDisplayName);
            imageView.setVideoDuration(duration);
            imageView.setDisplayName(displayName);

            updateVideoInfoAsync(imageView);
        } else {
            imageView.setOrientation(cursor.getInt(columnOrientation));
        }

        String bucketId = cursor.getString(columnBucketId);
        imageView.setBucketId(bucketId);
    }

    /**
     * Thrown by setup for a row with no path; the thumbnail loops catch it to skip that row.
     */
    protected class InvalidItemException extends Exception {
        public InvalidItemException() {
            super();
        }
        public InvalidItemException(String message) {
            super(message);
        }
    }

    /**
     * Called once for each item added to a thumbnail page, so callers can mark preselected media.
     */
    public interface PreSelectChecker {
        void check(BaseMediaViewItem checker);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {}

    /**
     * Holds the video metadata probes so that destroy can cancel any still running.
     */
    private CompositeDisposable videoOrientationTaskDisposable = new CompositeDisposable();

    /**
     * Runs on an io thread, with no hop back, so the item changes after it is already in the
     * returned list. It sets the first frame's size as the ratio, fills width and height only
     * where they are 0, and sets fps, or 0 if unparsable. Any error maps to -1, and that, like a
     * rotation of 0, is filtered out, so setOrientation runs only for a positive rotation.
     */
    private void updateVideoInfoAsync(MediaItem item) {
        videoOrientationTaskDisposable.add(
                Flowable
                        .just(item)
                        .filter(media -> "video/*".equals(media.getMimeType()))
                        .subscribeOn(Schedulers.io())
                        .map(i -> {
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            try {
                                metaRetriever.setDataSource(item.getPath());
                                Integer orientation = Integer.valueOf(
                                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                Integer videoWidth = Integer.valueOf(
                                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                Integer videoHeight = Integer.valueOf(
                                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                String videoFrameRate = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);

                                Bitmap bmp = metaRetriever.getFrameAtTime();
                                i.setHorizontalRatioValue(new Size(bmp.getWidth(), bmp.getHeight()));

                                if (item.getWidth() == 0 && videoWidth > 0) {
                                    item.setWidth(videoWidth);
                                }
                                if (item.getHeight() == 0 && videoHeight > 0) {
                                    item.setHeight(videoHeight);
                                }

                                try {
                                    item.setVideoFps(Float.parseFloat(videoFrameRate));
                                } catch (Exception e) {
                                    item.setVideoFps(0);
                                }

                                return orientation;
                            } finally {
                                // The retriever is released on success and on failure alike.
                                metaRetriever.release();
                            }
                        })
                        .onErrorReturn(e -> -1)
                        .filter(o -> o > 0)
                        .subscribe(item::setOrientation));
    }

    /**
     * Disposing the composite cancels pending probes, and any probe added afterwards is disposed
     * at once, so this must be the loader's last call.
     */
    public void destroy() {
        videoOrientationTaskDisposable.dispose();
    }

}
