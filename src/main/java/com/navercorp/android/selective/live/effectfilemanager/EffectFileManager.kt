/*
 * Gives callers effect files keyed by resource id, downloading, unzipping and recording each one
 * so later calls can reuse it. download() first looks up the database row for the url; only a miss
 * goes to EffectDownloader, then unzip(), then toModel(), which stores the unpacked path. The get,
 * remove and removeAll calls read and clear the same database and base directory. The companion
 * invoke() is the only way to build the private implementation, and stopDownloads() cancels
 * through the disposable that download() records.
 */
package com.navercorp.android.selective.live.effectfilemanager

import android.annotation.SuppressLint
import android.content.Context

import com.navercorp.android.selective.live.effectfilemanager.downloader.EffectDownloader
import com.navercorp.android.selective.live.effectfilemanager.downloader.EffectDownloaderException
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectFileDB
import com.navercorp.android.selective.live.effectfilemanager.models.Result

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * effect 관련 data를 다운로드/언집/관리하여 다루기 쉬운 형태로 사전사용자에게 제공하기위한 클래스. 앱이 소멸되더라도 데이터는 저장이 되어있으므로 추가적으로 파일 다운로드가 필요하지 않다.
 */
sealed class EffectFileManager {

  abstract fun download(
    resourceId: String,
    url: String,
    checksum: String?
  ): Single<Result<EffectData>>

  abstract fun download(
    resourceId: String,
    url: String,
    checksum: String?,
    listener: (Result<EffectData>) -> Unit
  )

  abstract fun get(resourceId: String): Single<Result<EffectData>>

  abstract fun get(resourceId: String, listener: (Result<EffectData>) -> Unit)

  abstract fun remove(resourceId: String): Single<Result<EffectData>>

  abstract fun removeAll(): Single<Result<Boolean>>

  abstract fun stopDownloads()

  /**
   * The init block creates the base directory before any download or unzip writes into it.
   */
  private class EffectFileManagerImpl constructor(context: Context, val baseDirPath: File) : EffectFileManager() {
    // Each subscription to download() overwrites this, so stopDownloads() cancels only the most
    // recently subscribed download.
    private var downloadDisposable: Disposable? = null;
    private val database = EffectFileDB.get(context).download()
    private val downloader = EffectDownloader(baseDirPath)

    init {
      baseDirPath.mkdirs()
    }

    // Empties a directory bottom-up but keeps the directory itself. It returns true without
    // deleting anything for a plain file or an unlistable path, and it stops at the first entry
    // that fails to delete.
    private fun deleteAll(directory: File): Boolean {
      if (directory.isFile) {
        return true
      }
      val files = directory.listFiles() ?: return true
      var deleted = true
      for (file in files) {
        deleted = if (file.isDirectory) {
          deleteAll(file)
        } else {
          file.delete()
        }
        if (!deleted) {
          return false
        }
      }
      return deleted
    }

    // The cache is keyed by download url, not resourceId. A hit is re-emitted as is; a miss
    // downloads, unzips and persists a new row.
    override fun download(resourceId: String, url: String, checksum: String?): Single<Result<EffectData>> {
      return loadFromDB(url)
          .observeOn(Schedulers.io())
          .flatMap { result ->
            if (result.isSuccess()) Single.just(result)
            else downloader.download(url, resourceId, checksum)
                .map(::unzip)
                .map { Result(toModel(resourceId, url, it, true)) }
          }
          .doOnSubscribe { downloadDisposable = it }
    }

    /**
     * MainThread에서 실행하기 위한 용도.
     */
    @SuppressLint("CheckResult")
    override fun download(resourceId: String, url: String, checksum: String?, listener: (Result<EffectData>) -> Unit) {
      // Errors become listener results. The two known exception types keep their own errorCode,
      // and anything else is reported with code -1.
      download(resourceId, url, checksum)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ result ->
            listener(result)
          }, { error ->
            (error as? EffectFileManagerException)
              ?.let { listener(Result.invoke<EffectData>(it.errorCode, it.message, it)) }
              ?: (error as? EffectDownloaderException)
                ?.let { listener(Result.invoke<EffectData>(it.errorCode, it.message, it)) }
              ?: listener(Result.invoke<EffectData>(-1, error.message, error))
          })
    }

    // A missing row is not an error: it arrives as a Result with code 100, and the result is
    // delivered on the main thread.
    override fun get(resourceId: String): Single<Result<EffectData>> {
      return Single.just(resourceId)
          .subscribeOn(Schedulers.io())
          .flatMap {
            (database.findByResourceId(it)?.let {
              Single.just(Result(it))
            } ?: Single.just(Result.invoke<EffectData>(100, "${resourceId}에 해당하는 파일을 찾지 못했습니다.")))
          }
          .observeOn(AndroidSchedulers.mainThread())
    }

    // Only failures of the chain itself, such as a database exception, reach the listener as code
    // 101.
    @SuppressLint("CheckResult")
    override fun get(resourceId: String, listener: (Result<EffectData>) -> Unit) {
      get(resourceId)
          .subscribe({ effectDataResult ->
            listener(effectDataResult)
          }, { error ->
            listener(Result.invoke<EffectData>(101, "DB를 읽는 중 오류가 발생했습니다.", error))
          })
    }

    // A miss emits a Result with code -1 instead of an error, so it reaches download()'s flatMap
    // rather than ending the chain.
    private fun loadFromDB(downloadUrl: String): Single<Result<EffectData>> {
      return Single.create<Result<EffectData>> { emitter ->
        database.findByDownloadUrl(downloadUrl)
            ?.let {
              emitter.onSuccess(Result(it))
            } ?: emitter.onSuccess(Result.invoke<EffectData>(-1))
      }.subscribeOn(Schedulers.io())
    }

    private fun saveToDB(data: EffectData): Single<EffectData> {
      return Single.create<EffectData> { emitter ->
        data.id = database.insert(data)
        emitter.onSuccess(data)
      }.subscribeOn(Schedulers.io())
    }

    // The save runs asynchronously on the io scheduler, so the returned object may still have id 0
    // when it is emitted.
    fun toModel(resourceId: String, downloadUrl: String, file: File, persist: Boolean = true): EffectData {
      return EffectData(
          id = 0L,
          resourceId = resourceId,
          downloadUrl = downloadUrl,
          filaPath = file.absolutePath
      ).also { data ->
        if (persist) {
          saveToDB(data).subscribe()
        }
      }
    }

    // Archives unpack into a sibling folder named after the archive minus its last extension, e.g.
    // effects/a.zip goes to effects/a, which is emptied first.
    fun unzip(zipFile: File): File {
      if (!zipFile.isZipFile()) {
        return zipFile
      }

      val parentFolder = zipFile.parentFile
      val destinationFolder = File(parentFolder, zipFile.name.substring(0, zipFile.name.lastIndexOf(".")))
      deleteAll(destinationFolder)

      val bufferedInput = ZipInputStream(FileInputStream(zipFile))
      var isUnZipSuccess = false;

      try {
        var ze: ZipEntry?
        var count: Int
        val buffer = ByteArray(4096)

        while (bufferedInput.nextEntry.also { ze = it } != null) {
          // Any single entry counts as success and decides the cleanup in the finally block.
          isUnZipSuccess = true;
          val file = File(destinationFolder, ze!!.name)
          val dir = if (ze!!.isDirectory) file else file.parentFile

          // entries must stay inside the destination folder
          val canonicalPath = file.canonicalPath
          val destinationPath = destinationFolder.canonicalPath
          // An entry such as ../x resolves outside the destination folder and aborts the whole
          // unzip with SecurityException.
          if (canonicalPath != destinationPath && !canonicalPath.startsWith(destinationPath + File.separator)) {
            throw SecurityException("file path is not canonical")
          }

          if (ze!!.isDirectory) {
            file.mkdirs()
          } else {
            dir?.mkdirs()

            FileOutputStream(file, false).use { fout ->
              while (bufferedInput.read(buffer).also { count = it } != -1) {
                fout.write(buffer, 0, count)
              }
              bufferedInput.closeEntry()
            }
          }
        }
      } finally {
        bufferedInput.close()

        // This also runs when an exception is thrown. An archive with entries is deleted, while an
        // empty one is kept and its folder removed.
        if (isUnZipSuccess) {
          zipFile.delete()
        } else {
          destinationFolder.delete()
        }
      }

      // Callers get the folder only when at least one entry was read, otherwise the untouched
      // archive.
      return if (isUnZipSuccess) destinationFolder else return zipFile
    }

    // A not-found result passes through unchanged. A found row is deleted along with its files,
    // and the original result is still returned.
    override fun remove(resourceId: String): Single<Result<EffectData>> {
      return get(resourceId)
          .observeOn(Schedulers.io())
          .map {
            it.getOrNull()?.let { data ->
              database.delete(data.id)
              data.filaPath?.let { path ->
                File(path).deleteRecursively()
              }
            }
            return@map it
          }
    }

    // This clears every row and the whole base directory, then recreates the directory so later
    // downloads can write into it.
    override fun removeAll(): Single<Result<Boolean>> {
      return Single.create<Result<Boolean>> { emitter ->
        database.deleteAll()
        baseDirPath.deleteRecursively()
        baseDirPath.mkdirs()

        emitter.onSuccess(Result(true))
      }.subscribeOn(Schedulers.io())
    }

    override fun stopDownloads() {
      downloadDisposable?.dispose()
    }
  }

  companion object {
    private fun getDefaultPath(context: Context): File {
      // By default this resolves to filesDir/EffectFileManager/.
      return File(context.filesDir, "${EffectFileManager::class.java.simpleName}${File.separator}")
    }

    @Suppress("FunctionName")
    operator fun invoke(context: Context, baseDir: File = getDefaultPath(context)): EffectFileManager {
      return EffectFileManagerImpl(context, baseDir)
    }
  }
}
