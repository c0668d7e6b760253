/*
 * Loads video albums and video thumbnails from the device's external video MediaStore, passing the
 * query work to helpers inherited from BaseMediaListLoader. findBucketList wraps the album query
 * in an RxJava Single and adds fixed rows around the results. findThumbnailList forwards a page
 * request for one album (limit and start row) with the video columns, including duration.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.medialoader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket;
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem;
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class VideoListLoader extends BaseMediaListLoader {
    VideoListLoader(MediaLoaderType mediaType) {
        super(mediaType);
    }

    @NonNull
    @Override
    public Single<List<MediaBucket>> findBucketList(Context context) {
        return Single.create(emitter -> {
            // Albums are queried newest first by sorting on timeField() descending.
            ArrayList<MediaBucket> buckets = findBucketList(context, new String[]{"bucket_id", "bucket_display_name", "_data"}, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, timeField() + " desc");
            // Each insert at index 0 pushes the earlier ones down, so the final order is EMPTY,
            // the all-videos bucket, DIVIDER, the queried albums, then a trailing EMPTY.
            buckets.add(0, new MediaBucket("", "", MediaBucket.Type.DIVIDER));
            // makeAllBucket receives the list after the DIVIDER has already been inserted at its
            // head.
            buckets.add(0, makeAllBucket(context.getResources().getString(R.string.live_mediapicker_all_videos), MediaBucket.Type.ALL_VIDEO, buckets));
            buckets.add(0, new MediaBucket("", "", MediaBucket.Type.EMPTY));
            buckets.add(new MediaBucket("", "", MediaBucket.Type.EMPTY));

            emitter.onSuccess(buckets);
        });
    }

    @NonNull
    @Override
    public ArrayList<BaseMediaViewItem> findThumbnailList(Context context, PreSelectChecker preSelectChecker, String bucketId, int limitCount, int startRow) {
        final String timeField = timeField();
        // One page of rows for bucketId: up to limitCount rows starting at startRow, with
        // preSelectChecker passed through.
        return findThumbnailList(
                context,
                3,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, timeField, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DISPLAY_NAME},
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                bucketId,
                limitCount,
                startRow,
                preSelectChecker);
    }
}
