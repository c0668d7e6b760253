/*
 * Builds the pieces of an encrypted offline media cache and lays out the files kept beside it. One
 * process-wide database and one SimpleCache are created lazily under double-checked locks. The
 * factories connect that cache to AES-decrypting readers and AES-encrypting writers, both using
 * the cache secret key from PrismPlayer config and both wrapped in debug logging. The path helpers
 * place everything under one root folder in external app storage, or in internal storage when that
 * is unavailable, and name files by a digest of their id.
 */
@file:JvmName("OfflineCacheUtils")

package com.naver.exoplayer.cache

import android.content.Context
import android.net.Uri
import com.naver.exoplayer.preloader.CacheUris
import com.naver.prismplayer.ProtectionSystem
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.AesCipherDataSink
import androidx.media3.datasource.AesCipherDataSource
import androidx.media3.datasource.DataSink
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.security.SecurityUtils
import java.io.File

/**
 * Size in bytes (10240) of the scratch buffer given to each AES sink; every sink gets a fresh one.
 */
private const val BUFFER_SIZE = 1024 * 10

private const val ROOT_DIR_NAME = "prismplayer_offline"
private const val DEFAULT_DIR_NAME = "default"
private const val AUDIO_DIR_NAME = "audio"
private const val NCG_DIR_NAME = "ncg"
private const val SHLS_DIR_NAME = "shls"
private const val COVER_DIR_NAME = "cover"
private const val SUBTITLES_DIR_NAME = "subtitles"

private const val NCG_EXTENSION = "ncg"
private const val SECURE_VOD_EXTENSION = "zip"

/**
 * Volatile so that the unlocked first check in getDatabase and getCache sees an instance another
 * thread has published.
 */
@Volatile
private var databaseInstance: DatabaseProvider? = null

@Volatile
private var cacheInstance: Cache? = null

private val databaseLock = Any()
private val cacheLock = Any()

fun DataSpec.describeFlags(): String = formatFlags()


/**
 * Each DataSpec's cache key comes from CacheUris.getCacheKey, combined with the given id and
 * preview flag.
 */
fun createCacheKeyFactory(id: String, isPreview: Boolean): CacheKeyFactory =
    CacheKeyFactory { dataSpec -> createCacheKey(id, isPreview, dataSpec) }

private fun createCacheKey(shortUrl: String, isPreview: Boolean, dataSpec: DataSpec): String =
    CacheUris.getCacheKey(dataSpec, shortUrl, isPreview)


/**
 * Cache files are read back through AES decryption, which matches the encrypting sinks below; the
 * key is fetched from config each time a source is created.
 */
fun createUpstreamFactory(): DataSource.Factory {
    return DataSource.Factory {
        DebugDataSource(
            AesCipherDataSource(
                PrismPlayer.requireConfig.preference.cacheSecretKey,
                FileDataSource()
            )
        )
    }
}

/**
 * The CacheDataSink sits innermost, so data is encrypted before it reaches the cache files.
 */
fun createCacheSinkFactory(cache: Cache, fileSize: Long = CacheDataSink.DEFAULT_FRAGMENT_SIZE): DataSink.Factory {
    return DataSink.Factory {
        val sink = CacheDataSink(cache, fileSize)
        DebugDataSink(
            AesCipherDataSink(
                PrismPlayer.requireConfig.preference.cacheSecretKey,
                sink, ByteArray(BUFFER_SIZE)
            )
        )
    }
}

/**
 * Assembles a CacheDataSource.Factory over the shared cache. Hits are read through the decrypting
 * factory, misses come from upstreamFactory as given and are written through the encrypting sink,
 * and keys come from id and isPreview.
 */
fun createCacheDataSourceFactory(
    id: String,
    upstreamFactory: DataSource.Factory?,
    isPreview: Boolean,
): CacheDataSource.Factory {
    return CacheDataSource.Factory().apply {
        val context = PrismPlayer.requireConfig.application

        val cache = getCache(context)
        setCache(cache)

        val cacheReadFactory = createUpstreamFactory()
        setCacheReadDataSourceFactory(cacheReadFactory)

        // A fragment size of -1 (C.LENGTH_UNSET) asks CacheDataSink not to split the written data
        // into fragments.
        val sinkFactory = createCacheSinkFactory(cache, -1)
        setCacheWriteDataSinkFactory(sinkFactory)

        val cacheKeyFactory = createCacheKeyFactory(id, isPreview)
        setCacheKeyFactory(cacheKeyFactory)

        setUpstreamDataSourceFactory(upstreamFactory)
    }
}

fun createKeyedCacheSinkFactory(cache: Cache, cacheKeyFactory: CacheKeyFactory, lastModifiedTime: Long, fileSize: Long = CacheDataSink.DEFAULT_FRAGMENT_SIZE): DataSink.Factory {
    return DataSink.Factory {
        createExpiringCacheDataSink(cache, fileSize, cacheKeyFactory, lastModifiedTime)
    }
}

private fun createExpiringCacheDataSink(cache: Cache, fileSize: Long, cacheKeyFactory: CacheKeyFactory, lastModifiedTime: Long): DataSink {
    // ExpiringCacheDataSink sits inside the AES sink, so the time stamp is applied when the
    // encrypting sink opens it.
    val sink = ExpiringCacheDataSink(cache, CacheDataSink(cache, fileSize), cacheKeyFactory, lastModifiedTime)
    return DebugDataSink(
        AesCipherDataSink(
            PrismPlayer.requireConfig.preference.cacheSecretKey,
            sink, ByteArray(BUFFER_SIZE)
        )
    )
}

fun getAudioFile(context: Context, audioId: String): File {
    // The root folder and the audio folder are created, but the returned file itself is not.
    val rootPath = File(context.getExternalFilesDir(null) ?: context.filesDir, ROOT_DIR_NAME)
    rootPath.mkdirs()

    val audioPath = File(rootPath, AUDIO_DIR_NAME)
    audioPath.mkdirs()

    val audioFile = File(audioPath, SecurityUtils.digest(audioId).toString())
    return audioFile
}

fun getCoverDirectory(context: Context): File {
    val rootDir = File(context.getExternalFilesDir(null) ?: context.filesDir, ROOT_DIR_NAME)
    rootDir.mkdirs()

    val coverDir = File(rootDir, COVER_DIR_NAME)
    coverDir.mkdirs()

    return coverDir
}

fun getCoverFile(context: Context, id: String): File {
    val coverDir = getCoverDirectory(context)
    val coverFile = File(coverDir, SecurityUtils.digest(id).toString())
    return coverFile
}

fun getOfflineFile(context: Context, protectionSystem: ProtectionSystem, id: String): File {
    val rootDir = File(context.getExternalFilesDir(null) ?: context.filesDir, ROOT_DIR_NAME)
    rootDir.mkdirs()

    // Secure VOD and NCG get their own subfolder and extension. Any other system returns early
    // with a bare digest name in the root folder, so no subfolder is made.
    val (dir, ext) = when (protectionSystem) {
        ProtectionSystem.SECURE_VOD -> File(rootDir, SHLS_DIR_NAME) to SECURE_VOD_EXTENSION
        ProtectionSystem.NCG -> File(rootDir, NCG_DIR_NAME) to NCG_EXTENSION
        else -> return File(rootDir, SecurityUtils.digest(id).toString())
    }
    dir.mkdirs()
    // For example, NCG content lands in ncg/<digest>.ncg and secure VOD content in
    // shls/<digest>.zip.
    return File(dir, "${SecurityUtils.digest(id)}.$ext")
}

fun getDatabase(context: Context): DatabaseProvider {
    return databaseInstance ?: synchronized(databaseLock) {
        databaseInstance ?: StandaloneDatabaseProvider(context).also {
            databaseInstance = it
        }
    }
}

/**
 * SimpleCache allows only one instance per folder, hence the shared instance. The first caller's
 * context fixes the location, and NoOpCacheEvictor means nothing is ever evicted to save space.
 */
fun getCache(context: Context): Cache {
    return cacheInstance ?: synchronized(cacheLock) {
        val rootDir = File(context.getExternalFilesDir(null) ?: context.filesDir, ROOT_DIR_NAME)

        cacheInstance ?: SimpleCache(
            File(rootDir, DEFAULT_DIR_NAME),
            NoOpCacheEvictor(),
            getDatabase(context)
        ).also {
            cacheInstance = it
        }
    }
}

private fun DataSpec.formatFlags(): String {
    // Keeps only the low four bits; for example, flags 18 (binary 10010) gives 0b0010, and flags 1
    // gives 0b0001.
    val flags = (this.flags and 0xf).toString(2)
    return "0b${flags.padStart(4, '0')}"
}

fun getSubtitleFolder(context: Context, id: String): File {
    val subtitleDir = getSubtitleDirectory(context)
    val subtitleFolder = File(subtitleDir, SecurityUtils.digest(id).toString())
    subtitleFolder.mkdirs()
    return subtitleFolder
}

/**
 * Files for one id share that id's folder and are named by a digest of the remote URI string; the
 * folder is created, but the file is not.
 */
fun getSubtitleFile(context: Context, id: String, remoteUri: Uri): File {
    val subtitleFolder = getSubtitleFolder(context, id)
    return File(subtitleFolder, SecurityUtils.digest(remoteUri.toString()).toString())
}

fun getSubtitleDirectory(context: Context): File {
    val rootDir = File(context.getExternalFilesDir(null) ?: context.filesDir, ROOT_DIR_NAME)
    rootDir.mkdirs()

    val subtitleDir = File(rootDir, SUBTITLES_DIR_NAME)
    subtitleDir.mkdirs()

    return subtitleDir
}
