/*
 * Decodes bitmaps lazily for a fixed set of Uris given at construction, keyed by their string
 * form, and caches each one until it is removed or released. Construction throws
 * FileNotFoundException for the first missing Uri. After release, load and remove throw
 * IllegalStateException, and further release calls do nothing.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.vodsdk.util.storage.MultipleBitmapLoader
import java.io.FileNotFoundException

class UriBitmapCache(uris: Collection<Uri>): MultipleBitmapLoader {
    // region of private access
    private val cache = LinkedHashMap<String, Bitmap>()
    private var released: Boolean = false
    // endregion of private access

    // region of public access
    val uriKeys = uris.map { it.toString() }.toSet()
    // endregion of public access

    init {
        checkExist(uris)
    }

    /**
     * Sets only the flag; after release, setReleased(false) makes the loader usable again with an
     * empty cache.
     */
    fun setReleased(value: Boolean) { released = value }

    // region of public access
    fun isReleased(): Boolean = released
    // endregion of public access

    // region of private access
    private fun checkExist(uris: Collection<Uri>) {
        uris.forEach {
            if (!PrismFileManager.exists(it)) {
                throw FileNotFoundException(it.toString())
            }
        }
    }

    private fun checkNotReleased() {
        if (isReleased()) {
            throw IllegalStateException("This object has been released")
        }
    }
    // endregion of private access

    // region of MultipleBitmapLoader override
    override fun load(key: String): Bitmap {
        checkNotReleased()

        // Keys must equal a given Uri's toString exactly, or NoSuchElementException is thrown,
        // even when the file exists.
        if (!uriKeys.contains(key)) {
            throw NoSuchElementException(key)
        }

        cache[key]?.let { return it }

        val uri = Uri.parse(key)
        // use closes the stream; if decodeStream returns null, nothing is cached and a
        // RuntimeException is thrown.
        return PrismFileManager.openInputStream(uri)
            .use { BitmapFactory.decodeStream(it) }
            ?.also {
                cache[key] = it
            } ?: throw RuntimeException("Failed to load bitmap: $key")
    }

    override fun remove(key: String): Boolean {
        checkNotReleased()

        if (!uriKeys.contains(key)) {
            throw NoSuchElementException(key)
        }

        // Recycles the dropped bitmap, so a caller still holding it from load must stop using it;
        // false means the key is valid but not cached.
        return cache.remove(key)?.let { old ->
            old.recycle()
            true
        } ?: false
    }

    override fun release() {
        if (!isReleased()) {
            // Recycles every cached bitmap, so bitmaps handed out by load become unusable.
            cache.forEach { entry ->
                entry.value.recycle()
            }
            cache.clear()

            setReleased(true)
        }
    }
    // endregion of MultipleBitmapLoader override
}
