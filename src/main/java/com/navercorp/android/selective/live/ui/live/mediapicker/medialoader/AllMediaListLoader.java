/*
 * Loads photo and video folders from MediaStore as one picker bucket list, and pages through image
 * and video rows together as thumbnail items. findBucketList runs the shared per-URI bucket query
 * twice (images, then videos), totals each kind into an "all" bucket, and merges same-id folders.
 * findThumbnailList reads one page through the shared getMediaCursor and turns each row into a
 * MediaViewItem with the shared setup. It picks the video or image branch per row from the
 * media_type column.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.medialoader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket;
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaViewItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllMediaListLoader extends BaseMediaListLoader {

    private static final String TAG = "AllMediaListLoader";

    AllMediaListLoader(MediaLoaderType mediaType) {
        super(mediaType);
    }

    @NonNull
    @Override
    public Single<List<MediaBucket>> findBucketList(Context context) {
        // The work runs when the Single is subscribed, on whatever scheduler the caller chooses,
        // and always ends in onSuccess: query failures inside the shared helper only shorten the
        // lists.
        return Single.create(
                emitter -> {
                    ArrayList<MediaBucket> imageBucketList;
                    ArrayList<MediaBucket> videoBucketList;

                    String[] imageBucketIds = {"bucket_id", "bucket_display_name", "_data"};

                    imageBucketList = findBucketList(
                            context,
                            imageBucketIds,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            timeField() + " desc");

                    // Uses the same id/name/path projection as images, but orders by title. The
                    // first row seen for each folder supplies its thumbnail, so video folder
                    // thumbnails are not the newest clip.
                    videoBucketList = findBucketList(
                            context,
                            imageBucketIds,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.TITLE);

                    MediaBucket allImageBucket;
                    MediaBucket allVideoBucket;
                    MediaBucket allMediaBucket;

                    // The all-images total must be taken before mergeBucketList runs, because the
                    // merge adds video counts into these same image bucket objects. Reversed,
                    // ALL_PHOTO would count videos too.
                    allImageBucket = makeAllBucket(
                            context.getResources().getString(R.string.live_mediapicker_all_images),
                            MediaBucket.Type.ALL_PHOTO,
                            imageBucketList);

                    allVideoBucket = makeAllBucket(
                            context.getResources().getString(R.string.live_mediapicker_all_videos),
                            MediaBucket.Type.ALL_VIDEO,
                            videoBucketList);

                    ArrayList<MediaBucket> mergedMediaBuckets = mergeBucketList(imageBucketList, videoBucketList);

                    allMediaBucket = new MediaBucket(null,
                            context.getResources().getString(R.string.live_mediapicker_all_media),
                            MediaBucket.Type.ALL_MEDIA);
                    // The combined bucket borrows the all-images thumbnail. Its count is the image
                    // total plus the video total, e.g. 12 + 5 = 17.
                    allMediaBucket.setThumbPath(allImageBucket.getThumbPath());
                    allMediaBucket.setCount(allImageBucket.getCount() + allVideoBucket.getCount());

                    // Each insert at index 0 pushes the earlier ones down, so the final order is
                    // EMPTY, ALL_MEDIA, ALL_PHOTO, ALL_VIDEO, DIVIDER, the name-sorted folders,
                    // and then a trailing EMPTY.
                    mergedMediaBuckets.add(0, new MediaBucket("", "", MediaBucket.Type.DIVIDER));
                    mergedMediaBuckets.add(0, allVideoBucket);
                    mergedMediaBuckets.add(0, allImageBucket);
                    mergedMediaBuckets.add(0, allMediaBucket);
                    mergedMediaBuckets.add(0, new MediaBucket("", "", MediaBucket.Type.EMPTY));
                    mergedMediaBuckets.add(new MediaBucket("", "", MediaBucket.Type.EMPTY));

                    emitter.onSuccess(mergedMediaBuckets);
                }
        );
    }

    @NonNull
    @Override
    public ArrayList<BaseMediaViewItem> findThumbnailList(
            Context context,
            PreSelectChecker selectChecker,
            String bucketId,
            int limit,
            int offset) {
        // Column lookups below use these array positions, so slot 3 must stay media_type and slot
        // 7 the time field.
        String[] imageProjections = {"_id", "_data", "duration", "media_type",
                "width", "height", "orientation", timeField(), "bucket_id",
                "_display_name"};

        ArrayList<BaseMediaViewItem> imageList = new ArrayList<>();

        Cursor cursor = getMediaCursor(context, bucketId, imageProjections, limit, offset);
        if (cursor != null && cursor.getCount() > 0) {
            int columnId = cursor.getColumnIndex(imageProjections[0]);
            int columnData = cursor.getColumnIndex(imageProjections[1]); // image path
            int columnDuration = cursor.getColumnIndex(imageProjections[2]);
            int columnMediaType = cursor.getColumnIndex(imageProjections[3]);
            int columnWidth = cursor.getColumnIndex(imageProjections[4]);
            int columnHeight = cursor.getColumnIndex(imageProjections[5]);
            int columnOrientation = cursor.getColumnIndex(imageProjections[6]);
            int columnDateTaken = cursor.getColumnIndex(imageProjections[7]);
            int columnBucketId = cursor.getColumnIndex(imageProjections[8]);
            int columnDisplayName = cursor.getColumnIndex(imageProjections[9]);
            while (!cursor.isClosed() && cursor.moveToNext()) {

                MediaViewItem mediaViewItem = null;
                try {
                    // Rows whose media_type equals the video constant become video items; any
                    // other value, or a missing column, is treated as an image.
                    if (columnMediaType != -1 && cursor.getString(columnMediaType).equals(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))) {
                        mediaViewItem = new MediaViewItem("video/*");
                        setup(
                                mediaViewItem, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, cursor,
                                columnId, columnData, columnDuration,
                                columnWidth, columnHeight, columnOrientation,
                                columnDateTaken, columnBucketId, columnDisplayName);
                    } else {
                        mediaViewItem = new MediaViewItem("image/*");
                        setup(
                                mediaViewItem, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, cursor,
                                columnId, columnData, columnDuration,
                                columnWidth, columnHeight, columnOrientation,
                                columnDateTaken, columnBucketId, columnDisplayName);
                    }

                    // date_added is stored in seconds, so it is scaled to milliseconds: 1500
                    // becomes 1500000.
                    if ("date_added".equals(imageProjections[7])) {
                        mediaViewItem.setDateTaken(mediaViewItem.getDateTaken() * 1000);
                    }
                } catch (BaseMediaListLoader.InvalidItemException e) {
                    continue;
                } catch (IllegalStateException e) {
                    continue;
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (mediaViewItem != null) {
                    imageList.add(mediaViewItem);

                    // The checker sees each item only after the item has been added to the result.
                    if (selectChecker != null) {
                        selectChecker.check(mediaViewItem);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // On API levels above 28 the page is re-sorted newest first by the millisecond dateTaken
        // that was finally stored on each item.
        if (Build.VERSION.SDK_INT > 28) {
            Collections.sort(imageList, (m1, m2) -> Long.compare(m2.getDateTaken(), m1.getDateTaken()));
        }
        return imageList;
    }


    /**
     * Image buckets come first. A video bucket with the same id adds its count to that image
     * bucket and is taken out of the map; video-only buckets are appended, then all are sorted by
     * name. Example: images {A:3, B:2} and videos {B:4, C:1} give A:3, B:6, C:1.
     */
    private ArrayList<MediaBucket> mergeBucketList(
            ArrayList<MediaBucket> imageBuckets,
            ArrayList<MediaBucket> videoBuckets) {
        ArrayList<MediaBucket> mergedBuckets = new ArrayList<>();
        mergedBuckets.addAll(imageBuckets);
        HashMap<String, MediaBucket> videoBucketMap = new HashMap<>(videoBuckets.size());
        for (MediaBucket videoBucket : videoBuckets) {
            videoBucketMap.put(videoBucket.getBucketId(), videoBucket);
        }
        for (MediaBucket mergedBucket : mergedBuckets) {
            MediaBucket videoBucket = videoBucketMap.remove(mergedBucket.getBucketId());
            if (videoBucket != null) {
                mergedBucket.setCount(mergedBucket.getCount() + videoBucket.getCount());
            }
        }
        mergedBuckets.addAll(videoBucketMap.values());
        Collections.sort(mergedBuckets, (bucket1, bucket2) -> bucket1.getBucketName().compareTo(bucket2.getBucketName()));
        return mergedBuckets;
    }
}
