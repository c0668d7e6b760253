/*
 * Builds paging flows of picker media and loads the list of media buckets, both through one shared
 * loader field. Each loadMedia call first picks the loader for the requested bucket, and the
 * Pager's source factory then reads that field. loadBuckets and clear act on whichever loader is
 * current when they run. Bucket loading goes through Rx, and its subscriptions are stored in the
 * disposables the caller passes in.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.BaseMediaListLoader
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.BaseMediaListLoader.PreSelectChecker
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.MediaListLoaderFactory
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow

class LiveMediaPickerRepository(
    private val disposables: CompositeDisposable,
    private val mediaType: MediaLoaderType
) {

    /**
     * Pages hold 100 items, the first load is also 100, and the next page is requested once access
     * comes within 50 items of the loaded end.
     */
    private val config = PagingConfig(
        pageSize = 100,
        prefetchDistance = 50,
        enablePlaceholders = true,
        initialLoadSize = 100
    )

    /**
     * Starts with the loader for the constructor's media type; each loadMedia call replaces it
     * through updateLoader.
     */
    private var loader: BaseMediaListLoader = MediaListLoaderFactory.create(mediaType)

    /**
     * An ALL_VIDEO bucket forces the video loader and an ALL_PHOTO bucket the photo loader; a null
     * bucket or any other type falls back to the constructor's mediaType.
     */
    private fun updateLoader(bucket: MediaBucket?) {
        when (bucket?.bucketType) {
            MediaBucket.Type.ALL_VIDEO -> {
                loader = MediaListLoaderFactory.create(MediaLoaderType.VIDEO)
            }

            MediaBucket.Type.ALL_PHOTO -> {
                loader = MediaListLoaderFactory.create(MediaLoaderType.PHOTO)
            }

            else -> {
                loader = MediaListLoaderFactory.create(mediaType)
            }
        }
    }

    /**
     * Destroys only the loader held at the moment of the call.
     */
    fun clear() {
        loader.destroy()
    }

    /**
     * The subscription is added to the shared disposables, so disposing them also drops these
     * callbacks; when onErrorLoading is null, errors are ignored.
     */
    fun loadBuckets(
        onBucketsLoaded: (List<MediaBucket>) -> Unit,
        onErrorLoading: ((Throwable) -> Unit)? = null
    ) {
        disposables.add(
            loader.findBucketList(CommonManager.context)
                .request()
                .subscribe { buckets, error ->
                    if (error == null) {
                        onBucketsLoaded(buckets)
                    } else {
                        onErrorLoading?.invoke(error)
                    }
                }
        )
    }

    /**
     * The source factory reads the loader field whenever Paging creates a new source, so a later
     * loadMedia call that changes the loader also changes the loader used by refreshes of earlier
     * flows.
     */
    fun loadMedia(
        bucket: MediaBucket? = null,
        checker: PreSelectChecker? = null,
        customHeaders: List<BaseMediaViewItem>
    ): Flow<PagingData<BaseMediaViewItem>> {
        updateLoader(bucket)

        return Pager(
            config = config,
            pagingSourceFactory = {
                LiveMediaPickerDataSource(
                    context = CommonManager.context,
                    loader = loader,
                    bucket = bucket,
                    checker = checker,
                    customHeaders = customHeaders
                )
            },
        ).flow
    }
}
