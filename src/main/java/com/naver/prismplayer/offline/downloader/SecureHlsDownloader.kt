/*
 * Adapts the (MediaItem, DownloadMeta) constructor used by reflective lookup to a FileDownloader,
 * and delegates every call to it.
 */
package com.naver.prismplayer.offline.downloader

import com.naver.exoplayer.cache.getOfflineFile
import android.net.Uri
import com.naver.prismplayer.ProtectionSystem
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Downloader
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.security.parseShlsUri
import androidx.core.net.toUri

class SecureHlsDownloader(mediaItem: MediaItem, downloadMeta: DownloadMeta) : Downloader {

    private val delegate: FileDownloader

    init {
        // The item URI is split by parseShlsUri: its first part becomes the download URI
        // (Uri.EMPTY if absent), and its second the expected MD5, else the meta's md5. The file
        // comes from the meta, or else from getOfflineFile for SECURE_VOD keyed by media id.
        delegate = FileDownloader(
            mediaItem.localConfiguration?.uri?.parseShlsUri()?.first?.toUri() ?: Uri.EMPTY,
            downloadMeta.file ?: getOfflineFile(
                PrismPlayer.requireConfig.application,
                ProtectionSystem.SECURE_VOD,
                mediaItem.mediaId
            ),
            mediaItem.localConfiguration?.uri?.parseShlsUri()?.second ?: downloadMeta.md5
        )
    }

    override fun download(listener: Downloader.ProgressListener?) = delegate.download(listener)

    override fun cancel() = delegate.cancel()

    override fun remove() = delegate.remove()
}
