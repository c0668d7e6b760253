/*
 * Gives each test an emptied records folder under the cache directory after making sure
 * PrismFileManager is initialized. The tests then check a file uri, a FileProvider content uri and
 * an asset uri through its queries. isFile, isSeekable and isAsset are extensions on Uri, so the
 * tests call them inside with(PrismFileManager). Existence, length, listing and deletion are
 * checked on file uris, while asset uris must refuse seeking and deleting.
 */
package com.navercorp.vtech.filemanager

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.navercorp.android.selective.AppHostInfo
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The recording job writes its MP4 through PrismFileManager: a file uri is written, measured,
 * listed and deleted through it; an asset uri is read-only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrismFileManagerTest {

    private lateinit var dir: File

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Checking isInitialized first means initialize is called only while the manager is not
        // yet set up, however many tests run in the process.
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        // Deleting and recreating the folder leaves it empty, so listChildren can be compared
        // against exact lists.
        dir = File(context.cacheDir, "records").apply { deleteRecursively(); mkdirs() }
    }

    @Test
    fun fileUriOfTheRecordingIsListedUntilDeleted() {
        val uri = File(dir, "live.mp4").apply { writeBytes(ByteArray(1234)) }.toUri()

        assertTrue(with(PrismFileManager) { uri.isFile })
        assertTrue(PrismFileManager.exists(uri))
        assertEquals(1234L, PrismFileManager.getLength(uri))
        // With one file written, listing the folder gives exactly that file's uri, in the same
        // form toUri produces.
        assertEquals(listOf(uri), PrismFileManager.listChildren(dir.toUri()))

        assertTrue(PrismFileManager.delete(uri))
        assertFalse(PrismFileManager.exists(uri))
        assertEquals(emptyList<Uri>(), PrismFileManager.listChildren(dir.toUri()))
    }

    @Test
    fun askingWhetherASharedRecordingCanBeSeekedForWritingKeepsItsBytes() {
        val file = File(dir, "live.mp4").apply { writeBytes(ByteArray(1234)) }
        // This is a content uri served through the FileProvider authority, not a file uri, so the
        // checks below go through the provider.
        val uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AppHostInfo.FILE_PROVIDER_AUTHORITY, file)

        // The seekability check called with false must leave the file whole: its length is still
        // 1234 bytes afterwards.
        assertTrue(with(PrismFileManager) { uri.isSeekable(false) })
        assertEquals(1234L, PrismFileManager.getLength(uri))
    }

    @Test
    fun assetUrisAreReadOnly() {
        // The asset path need not exist. The uri alone decides that it is an asset and not a file,
        // and that seeking or deleting throws UnsupportedOperationException.
        val asset = PrismFileManager.uriForAsset("fx/lut.png")

        assertTrue(with(PrismFileManager) { asset.isAsset })
        assertFalse(with(PrismFileManager) { asset.isFile })
        assertTrue(runCatching { with(PrismFileManager) { asset.isSeekable(false) } }.exceptionOrNull() is UnsupportedOperationException)
        assertTrue(runCatching { PrismFileManager.delete(asset) }.exceptionOrNull() is UnsupportedOperationException)
    }
}
