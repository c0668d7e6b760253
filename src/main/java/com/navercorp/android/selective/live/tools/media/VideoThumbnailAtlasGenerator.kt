/*
 * Runs video thumbnail-atlas requests one at a time on a Handler's looper. It caches finished
 * atlases in a Room table keyed by video path. requestThumbnail queues a request, and doWork posts
 * a message only when idle. handleMessage takes the oldest request and either answers from the
 * cache or sizes a grid and starts async generation. The generator's listener saves the bitmap to
 * a file, stores a row, notifies the request's listener and calls doWork for the next request.
 * isWorking, currentInfo and infoList are the shared state that keeps this to one request in
 * flight at a time.
 */
package com.navercorp.android.selective.live.tools.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.room.Room
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.ui.live.overlay.media.database.VideoThumbnailPathDB
import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VideoThumbnailPathDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel
import com.navercorp.vtech.vodsdk.utilities.ThumbnailAtlasGenerator
import java.io.File
import java.io.Serializable
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Extends Handler so that every dequeue runs in handleMessage on the supplied looper's thread.
 */
class VideoThumbnailAtlasGenerator(applicationContext: Context, looper: Looper) : Handler(looper) {

    private var isReleased = false

    /**
     * fallbackToDestructiveMigration makes Room drop and recreate the cached rows when the schema
     * changes, instead of failing.
     */
    private var thumbnailDataBase = Room.databaseBuilder(applicationContext, VideoThumbnailPathDB::class.java, "VideoThumbnailPathDB")
        .fallbackToDestructiveMigration()
        .build() as VideoThumbnailPathDB

    /**
     * The DAO is fetched from the database the first time it is used.
     */
    private val thumbnailDBDao: VideoThumbnailPathDao by lazy { thumbnailDataBase.thumbnailDao() }

    /**
     * Pending requests in FIFO order; handleMessage always removes index 0.
     */
    private val infoList = ArrayList<ThumbnailRequestInfo>()

    /**
     * The request being processed; the generator callbacks and both callbackResult overloads send
     * results to its listener, and each handleMessage resets it first.
     */
    private var currentInfo: ThumbnailRequestInfo? = null

    /**
     * Stays true from doWork's post until the current request ends by result, error, cache hit or
     * exception, or until the queue is found empty, so only one message is pending at a time.
     */
    private var isWorking = false

    /**
     * Replaced by each generated request, so release() reaches only the most recent generator.
     */
    private var thumbnailGenerator: ThumbnailAtlasGenerator? = null

    /**
     * One listener serves every request; totalProgress keeps the last reported total so completion
     * can report total out of total.
     */
    private val onThumbnailGeneratedListener = object : ThumbnailAtlasGenerator.OnThumbnailAtlasGeneratorListener {
        private var totalProgress = 0L
        // If no progress arrived before the error, totalProgress is still the previous request's
        // total, or 0 for the first request.
        override fun onError(ex: Exception?) {
            isWorking = false

            currentInfo?.let {
                it.onGeneratedThumbnailListener.onProgress(totalProgress, totalProgress)
            }

            // A null bitmap makes makeResultInfo return FAIL_INFO, so no cache row is written, and
            // then the queue moves on.
            callbackResult(null, -1, -1, -1)
            doWork()
        }

        override fun onProgress(progress: Int, total: Int) {
            totalProgress = total.toLong()
            currentInfo?.let {
                it.onGeneratedThumbnailListener.onProgress(progress.toLong(), totalProgress)
            }
        }

        // expectedThumbnailCount, not thumbnailCount, becomes the stored item count.
        override fun onResult(bitmap: Bitmap?, thumbnailCount: Int, columnCount: Int, rowCount: Int, expectedThumbnailCount: Int) {
            isWorking = false

            currentInfo?.let {
                it.onGeneratedThumbnailListener.onProgress(totalProgress, totalProgress)
            }

            callbackResult(bitmap, columnCount, rowCount, expectedThumbnailCount)

            doWork()
        }
    }

    /**
     * Turns a bitmap into a saved file and result. It caches that result when allowed, then
     * notifies the current request's listener.
     */
    private fun callbackResult(bmp: Bitmap?, columnCount: Int, rowCount: Int, itemCount: Int) {
        currentInfo?.let {
            val resultInfo = makeResultInfo(it, bmp, columnCount, rowCount, itemCount)

            // Only successful requests that opt into caching write a row. Lookups read the first
            // row stored for the video path.
            if (it.useCachedThumbnail && resultInfo.isSuccess) {
                thumbnailDBDao.insert(
                    VideoThumbnailPathModel(
                        videoPath = resultInfo.videoPath,
                        thumbnailPath = resultInfo.thumbnailAtlasPath,
                        videoDuration = resultInfo.videoDuration,
                        itemHeight = resultInfo.itemHeight,
                        itemWidth = resultInfo.itemWidth,
                        itemIntervalMs = resultInfo.itemIntervalMs,
                        thumbnailAtlasItemCount = itemCount,
                        thumbnailAtlasRowCount = rowCount,
                        thumbnailAtlasColumnCount = columnCount
                    )
                )
            }

            callbackResult(resultInfo)
        } ?: kotlin.run {
            callbackResult(null)
        }
    }

    /**
     * Convenience overload that leaves isSingleLine false and useCachedThumbnail true.
     */
    fun requestThumbnail(
        videoPath: String,
        videoDuration: Long,
        itemWidth: Int,
        itemHeight: Int,
        itemIntervalMs: Int,
        onGeneratedThumbnailListener: OnGeneratedThumbnailListener
    ) {
        requestThumbnail(
            ThumbnailRequestInfo(
                videoPath = videoPath,
                videoDuration = videoDuration,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                itemIntervalMs = itemIntervalMs,
                onGeneratedThumbnailListener = onGeneratedThumbnailListener
            )
        )
    }

    /**
     * Appending while a request is running only queues it; it starts when the running request's
     * completion calls doWork.
     */
    fun requestThumbnail(info: ThumbnailRequestInfo) {
        infoList.add(info)
        doWork()
    }

    /**
     * Does nothing when there is no current request.
     */
    private fun callbackResult(infoModel: ThumbnailResultInfo?) {
        currentInfo?.let {
            it.onGeneratedThumbnailListener.onGenerated(infoModel)
        }
    }

    /**
     * The check-and-set keeps more than one processing message from being posted at once.
     */
    private fun doWork() {
        if (isWorking == false) {
            isWorking = true
            sendEmptyMessage(0)
        }
    }

    /**
     * Returns FAIL_INFO for a null bitmap or when the written file is missing. itemIntervalMs here
     * is the value handleMessage already adjusted.
     */
    private fun makeResultInfo(requestInfo: ThumbnailRequestInfo, bmp: Bitmap?, columnCount: Int, rowCount: Int, itemCount: Int): ThumbnailResultInfo {
        bmp ?: kotlin.run {
            return ThumbnailResultInfo.FAIL_INFO
        }

        // The millisecond timestamp names the file, so each generation writes a new atlas file.
        val fileName = "${System.currentTimeMillis()}_Atlas.jpg"
        val file = BitmapUtil.convertBitmapToFile(bmp, 100, LiveSdkManager.LIVE_DIRECTORY_PATH + "${File.separator}thumbnailPath", fileName)

        if (file?.exists() == true) {
            return ThumbnailResultInfo(
                isSuccess = true,
                videoPath = requestInfo.videoPath,
                videoDuration = requestInfo.videoDuration,
                itemWidth = requestInfo.itemWidth,
                itemHeight = requestInfo.itemHeight,
                itemIntervalMs = requestInfo.itemIntervalMs,
                thumbnailAtlasPath = file.absolutePath,
                thumbnailAtlasItemCount = itemCount,
                thumbnailAtlasRowCount = rowCount,
                thumbnailAtlasColumnCount = columnCount
            )
        }

        return ThumbnailResultInfo.FAIL_INFO
    }

    /**
     * Clears only waiting requests; a generation already started still reports to its listener.
     */
    fun cancelAll() {
        infoList.clear()
    }

    override fun handleMessage(msg: Message) {
        currentInfo = null
        isWorking = true

        if (infoList.size == 0) {
            isWorking = false
            return
        }

        currentInfo = infoList.removeAt(0)

        if (currentInfo == null) {
            isWorking = false
            doWork()
            return
        }

        // Cache lookup by video path happens before any generation work.
        if (currentInfo!!.useCachedThumbnail) {
            // 1. check thumbnails in DB dao
            val list = thumbnailDBDao.getThumbnailPath(currentInfo!!.videoPath)
            val model = if (list.isNotEmpty()) list[0] else null
            // 2. check thumbnail path is exists?
            if (model != null && File(model.thumbnailPath).exists()) {
                currentInfo?.onGeneratedThumbnailListener?.onProgress(1, 1)
                callbackResult(
                    ThumbnailResultInfo(
                        isSuccess = true,
                        videoPath = model.videoPath,
                        videoDuration = model.videoDuration,
                        itemWidth = model.itemWidth,
                        itemHeight = model.itemHeight,
                        itemIntervalMs = model.itemIntervalMs,
                        thumbnailAtlasPath = model.thumbnailPath,
                        thumbnailAtlasItemCount = model.thumbnailAtlasItemCount,
                        thumbnailAtlasRowCount = model.thumbnailAtlasRowCount,
                        thumbnailAtlasColumnCount = model.thumbnailAtlasColumnCount
                    )
                )
                isWorking = false
                doWork()
                return
            } else {
                // A row whose file is gone is deleted, and the request falls through to
                // regeneration.
                model?.let {
                    thumbnailDBDao.delete(it)
                }
            }
        }


        // Any exception here, such as ArithmeticException when itemWidth or itemHeight is 0 or
        // above 4096, or when videoDuration is 0, is turned into FAIL_INFO by the catch.
        try {
            var currentColumnCount = -1
            var currentRowCount = -1
            var atlasItemCount = 0L

            // 여기서 썸네일의 아틀라스 이미지를 만듬
            val maxColumn = 4096 / currentInfo!!.itemWidth
            val maxRow = 4096 / currentInfo!!.itemHeight
            // Example: 160x90 items give maxColumn 25 and maxRow 45. With 60000 ms and 1000 ms
            // requested, interval is 1000 and the fit interval is 60000/1125 = 53, so duration is
            // 1000.
            val interval = min(currentInfo!!.itemIntervalMs.toLong(), currentInfo!!.videoDuration)
            val duration = max(interval, (currentInfo!!.videoDuration / (maxColumn * maxRow))).toInt()
            // Written back onto the request so that results and cache rows report the interval
            // actually used.
            currentInfo!!.itemIntervalMs = duration
            // Floor division; 60000/1000 gives 60 items.
            atlasItemCount = (currentInfo!!.videoDuration / currentInfo!!.itemIntervalMs)

            // A single-line atlas places every item in one row, one column per item, up to maxColumn.
            if (currentInfo!!.isSingleLine) {
                // 강제로 한줄 짜리를 만들 때 연산
                currentRowCount = 1
                // Example: 60 items with maxColumn 25 give 1 row of 25 columns.
                currentColumnCount = min(atlasItemCount, maxColumn.toLong()).toInt()
            } else {
                // 되도록 적게 사용하는 set 찾기
                var minimalRowCount: Int
                var minimalColumnCount: Int
                // Keeps the column count with the smallest area whose rows fit within maxRow. A
                // tie keeps the earlier, smaller column count because the comparison is strict.
                // For 60 items: column 1 needs 60 rows and is skipped, column 2 gives 30 rows with
                // area 60, and no later column gives less.
                for (column in 1..maxColumn) {
                    minimalRowCount = ceil(atlasItemCount / column.toDouble()).toInt()
                    if (maxRow < minimalRowCount) continue

                    // 동일하면 중에 column 적은 것 중 하나 선택
                    if (currentColumnCount == -1 || (currentRowCount * currentColumnCount) > (minimalRowCount * column)) {
                        minimalColumnCount = column

                        currentColumnCount = minimalColumnCount
                        currentRowCount = minimalRowCount
                    }
                }
            }

            // Fallback when no column count fit: a full-width grid with rows capped at maxRow.
            if (currentColumnCount == -1) {
                currentRowCount = min(maxRow, ceil(atlasItemCount / maxColumn.toDouble()).toInt())
                currentColumnCount = maxColumn
            }

            // Example: 2 columns by 30 rows of 160x90 items gives a 320x2700 atlas.
            val atlasWidth = currentColumnCount * currentInfo!!.itemWidth
            val atlasHeight = currentRowCount * currentInfo!!.itemHeight

            // isWorking stays true until the generator reports onResult or onError through the
            // shared listener.
            thumbnailGenerator = ThumbnailAtlasGenerator.createThumbnailAtlasGenerator(atlasWidth, atlasHeight)
            thumbnailGenerator!!.generateAsync(
                Uri.parse(currentInfo!!.videoPath),
                currentInfo!!.itemWidth,
                currentInfo!!.itemHeight,
                duration,
                onThumbnailGeneratedListener
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The request is reported as failed and the queue continues, so one bad request does
            // not stop later ones.
            callbackResult(ThumbnailResultInfo.FAIL_INFO)
            isWorking = false
            doWork()
        }
    }

    /**
     * Clears the queue, releases the latest generator and closes the database.
     */
    fun release() {
        infoList.clear()
        thumbnailGenerator?.release()
        thumbnailDataBase.close()
        isReleased = true
    }

    /**
     * itemIntervalMs is a var because handleMessage overwrites it with the interval it computes.
     */
    data class ThumbnailRequestInfo(
        val videoPath: String,
        val videoDuration: Long,
        val itemWidth: Int,
        val itemHeight: Int,
        var itemIntervalMs: Int,
        val onGeneratedThumbnailListener: OnGeneratedThumbnailListener,
        val isSingleLine: Boolean = false,
        val useCachedThumbnail: Boolean = true
    ) : Serializable

    /**
     * The Expose and SerializedName annotations set Gson field names equal to the property names.
     */
    data class ThumbnailResultInfo(
        @Expose @SerializedName("isSuccess") val isSuccess: Boolean,
        @Expose @SerializedName("videoPath") val videoPath: String,
        @Expose @SerializedName("videoDuration") val videoDuration: Long,
        @Expose @SerializedName("itemWidth") val itemWidth: Int,
        @Expose @SerializedName("itemHeight") val itemHeight: Int,
        @Expose @SerializedName("itemIntervalMs") val itemIntervalMs: Int,
        @Expose @SerializedName("thumbnailAtlasPath") val thumbnailAtlasPath: String,
        @Expose @SerializedName("thumbnailAtlasItemCount") val thumbnailAtlasItemCount: Int,
        @Expose @SerializedName("thumbnailAtlasRowCount") val thumbnailAtlasRowCount: Int,
        @Expose @SerializedName("thumbnailAtlasColumnCount") val thumbnailAtlasColumnCount: Int
    ) : Serializable {
        companion object {
            /**
             * One shared instance reports every failure, with isSuccess false, empty paths and
             * zero counts.
             */
            val FAIL_INFO = ThumbnailResultInfo(
                isSuccess = false,
                videoPath = "",
                videoDuration = 0,
                itemWidth = 0,
                itemHeight = 0,
                itemIntervalMs = 0,
                thumbnailAtlasPath = "",
                thumbnailAtlasItemCount = 0,
                thumbnailAtlasRowCount = 0,
                thumbnailAtlasColumnCount = 0
            )
        }
    }

    /**
     * onProgress defaults to a no-op, so implementers need to handle only onGenerated.
     */
    interface OnGeneratedThumbnailListener {
        fun onProgress(current: Long, total: Long) {}
        fun onGenerated(result: ThumbnailResultInfo?)
    }

}
