/*
 * Keeps the Room-stored list of video editing drafts in step with the files on disk. allList reads
 * rows for all users or for one user, parses each draft's JSON file to collect its media paths,
 * deletes drafts whose file or all of whose media files are gone, fills in a missing thumbnail
 * from the first media file still present, and returns the rest newest first. Writes go through
 * update and delete, which hand the DAO call to ThreadManager, while allList queries the DAO on
 * the calling thread.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database

import android.content.Context
import android.media.ThumbnailUtils

import androidx.annotation.AnyThread
import androidx.annotation.VisibleForTesting
import androidx.room.Room

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.tools.media.BitmapUtil
import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VodEditingDraftDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingDraftModel
import com.navercorp.android.selective.live.ui.live.overlay.media.loader.MediaLoader
import com.navercorp.android.selective.live.ui.live.overlay.util.ThreadManager

import java.io.File
import java.io.FileReader

class VodEditingDraftManager(val context: Context) {
    /**
     * With fallbackToDestructiveMigration, a schema version change that has no migration drops the
     * stored drafts instead of failing.
     */
    val draftDB: VodEditingDraftDB = Room.databaseBuilder(
        context,
        VodEditingDraftDB::class.java, "VodEditingDraftDB"
    ).fallbackToDestructiveMigration().build()
    val draftDao: VodEditingDraftDao = draftDB.draftDao()

    @AnyThread
    fun add(draftModel: VodEditingDraftModel) {
    }

    @AnyThread
    fun delete(draftModel: VodEditingDraftModel) {
        // The DAO call runs on ThreadManager, so the row may still exist when this returns.
        ThreadManager.instance.execute {
            draftModel.run {
                draftDao.delete(this)
            }
        }
    }

    @AnyThread
    fun add(draftPath: String, vodDuration: Long, thumbnailPath: String) {
    }

    @AnyThread
    fun delete(draftPath: String) {
        // Only draftPath comes from the caller; the other fields are fixed values, and the model
        // goes through the asynchronous delete above.
        delete(VodEditingDraftModel(draftPath,
            0L,
            "Prism video",
            0L,
            ""))

    }

    /**
     * 전체 편집 프로젝트 draft 반환
     */
    @VisibleForTesting
    fun allList(userId: String? = null): List<VodEditingDraftModel> {
        val resultList = ArrayList<VodEditingDraftModel>()
        // A null userId reads every row, otherwise only that user's drafts, and a null DAO result
        // leaves the list empty. Both queries run on the calling thread, and Room rejects
        // main-thread queries unless the builder allows them, which this one does not.
        if (userId == null) {
            draftDao.getAllDraft()?.let {
                resultList.addAll(it)
            }
        } else {
            draftDao.getDraftList(userId)?.let {
                resultList.addAll(it)
            }
        }

        // validation checks
        val invalidData = ArrayList<VodEditingDraftModel>()
        resultList.forEach { draftModel ->
            // check draft file
            if (!File(draftModel.draftPath).exists()) {
                invalidData.add(draftModel)
            }
            if (!invalidData.contains(draftModel)) {
                // check media item
                try {
                    var isNotExist = true
                    val gson = Gson()
                    val reader = FileReader(File(draftModel.draftPath))
                    val map = reader.use { gson.fromJson(it, Map::class.java) }
                    // Json Parsing
                    fun getMediaList(): List<Pair<String, Boolean>> {
                        // Walks Timelines, keeps the entries whose TypeName is MediaTimelineModel,
                        // and takes MediaPath from each of their TimelineClips, flagging video
                        // clips. For clips [image a.jpg, video b.mp4] the result is [(a.jpg,
                        // false), (b.mp4, true)]. Clips without a MediaPath are left out.
                        val filePaths = ArrayList<Pair<String, Boolean>>()
                        (map["Timelines"] as? ArrayList<*>)?.map { timeLines ->
                            (timeLines as? LinkedTreeMap<*, *>)
                        }?.filterNotNull()?.filter { timeLine ->
                            timeLine["TypeName"] == "MediaTimelineModel"
                        }?.forEach { timeLine ->
                            (timeLine["TimelineClips"] as? ArrayList<*>)?.map { clip ->
                                (clip as? LinkedTreeMap<*, *>)
                            }?.filterNotNull()?.forEach {
                                val isVideo = it["TypeName"] == "VideoMediaClipModel"
                                it["MediaPath"]?.let { mediaPath ->
                                    filePaths.add(Pair<String, Boolean>(mediaPath.toString(),
                                        isVideo))
                                }
                            }
                        }
                        return filePaths
                    }

                    val mediaList = getMediaList()

                    // 접근 가능한 미디어 파일이 하나도 없으면 invalid
                    if (isNotExist) {
                        // A draft with no media paths at all also counts as invalid, because none
                        // over an empty list is true.
                        isNotExist = mediaList.none {
                            File(it.first).exists()
                        }
                    }

                    if (isNotExist) {
                        invalidData.add(draftModel)
                    }

                    // 썸네일 검사
                    if (!File(draftModel.thumbnailPath).exists()) {
                        // The first media file that still exists supplies the thumbnail. If none
                        // exists, the stored path is left as it is.
                        val sampleMediaFirstData: Pair<String, Boolean>? = mediaList.firstOrNull {
                            File(it.first).exists()
                        }
                        if (sampleMediaFirstData != null) {
                            if (sampleMediaFirstData.second) {
                                // 미디어 정보 반환
                                val filePath = sampleMediaFirstData.first
                                // Uses the thumbnail reported by MediaLoader when video info comes
                                // back, and otherwise renders a frame with ThumbnailUtils.
                                MediaLoader.getVideoInfo(CommonManager.context,
                                    filePath)?.run {
                                    // Data exist
                                    draftModel.thumbnailPath =
                                        this.thumbnail
                                    // Passing false keeps the draft's place in the newest-first
                                    // order. The write happens later on ThreadManager, while the
                                    // returned model already carries the new path.
                                    update(draftModel,
                                        changedModifiedTime = false)
                                } ?: run {
                                    // Data not exist
                                    ThumbnailUtils.createVideoThumbnail(
                                        filePath,
                                        1)?.run {
                                        // Write a file to the app use path (For video)
                                        draftModel.thumbnailPath = BitmapUtil.convertBitmapToFile(
                                            bitmap = this,
                                            quality = 100,
                                            directoryPath = "${LiveSdkManager.LIVE_DIRECTORY_PATH}${File.separator}thumbnailCache${File.separator}",
                                            fileName = "videoThumbnail_${System.currentTimeMillis()}.jpg",
                                            originalFilePath = filePath
                                        )?.absolutePath ?: ""
                                        update(draftModel,
                                            changedModifiedTime = false)
                                    }
                                }
                            } else {

                                // For an image clip, the media file itself serves as the
                                // thumbnail.
                                draftModel.thumbnailPath = sampleMediaFirstData.first
                                update(draftModel,
                                    changedModifiedTime = false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        // delete invalid data
        invalidData.forEach {
            // Invalid drafts are deleted from the database asynchronously and removed from the
            // result. A draft whose file fails to read or parse is caught above and stays in the
            // list.
            delete(it)
        }
        resultList.removeAll(invalidData)

        // 최근 수정 순 정렬
        resultList.sortWith { a, b ->
            b.lastModifiedTimeMsec.compareTo(a.lastModifiedTimeMsec)
        }
        // Sorted by lastModifiedTimeMsec, newest first: times 100 and 200 come back with 200
        // first, because the comparator compares b to a.
        return resultList
    }

    @AnyThread
    fun update(draftModel: VodEditingDraftModel, changedModifiedTime: Boolean = true) {
        // With changedModifiedTime true, the caller's model is stamped with the current time
        // before the insert, so it sorts first in allList.
        ThreadManager.instance.execute {
            if (changedModifiedTime) {
                draftModel.lastModifiedTimeMsec = System.currentTimeMillis()
            }
            draftDao.insert(draftModel)
        }
    }
}
