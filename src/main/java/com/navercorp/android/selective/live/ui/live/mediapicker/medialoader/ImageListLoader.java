/*
 * Loads image folders and pages of image thumbnails from MediaStore. Folders come from the shared
 * per-URI bucket query on the images URI, with an all-images bucket placed first; thumbnails go
 * through the shared projection-slot helper as image items.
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

public class ImageListLoader extends BaseMediaListLoader {

    ImageListLoader(MediaLoaderType mediaType) {
        super(mediaType);
    }

    @NonNull
    @Override
    public Single<List<MediaBucket>> findBucketList(Context context) {
        // The list always holds at least the ALL_PHOTO bucket, even when the query finds no
        // folders.
        return Single
                .create(
                        emitter -> {
                            String[] imageBucketIds = {"bucket_id", "bucket_display_name", "_data"};
                            ArrayList<MediaBucket> imageBucketList = findBucketList(
                                    context,
                                    imageBucketIds,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    timeField() + " desc");

                            MediaBucket allMediaBucket = makeAllBucket(
                                    context.getResources().getString(R.string.live_mediapicker_all_images),
                                    MediaBucket.Type.ALL_PHOTO,
                                    imageBucketList);
                            imageBucketList.add(0, allMediaBucket);
                            emitter.onSuccess(imageBucketList);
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
        // These positions match the helper's fixed slots, with orientation in slot 5 because this
        // is the image path.
        String[] imageProjections = {"_id", "_data", "width", "height",
                timeField(), "orientation", "bucket_id",
                "_display_name"};

        return findThumbnailList(context, 1, imageProjections,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                bucketId, limit, offset, selectChecker);
    }
}
