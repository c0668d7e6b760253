/*
 * Provides one process-wide static entry point for Uri file operations. initialize stores a
 * ContentUriFileManager built on the application context in an atomic reference. Each operation
 * method then fetches that instance through requireFileManager and forwards its arguments
 * unchanged. Call order matters: initialize must run before any forwarding method, a second
 * initialize throws, and an earlier forwarding call fails with IllegalStateException. The Uri
 * properties isTree, isAsset, isFile, isMedia and isResource, along with assetPath and
 * uriForAsset, work on the Uri or path alone and need no initialization.
 */
package com.navercorp.vtech.filemanager

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import androidx.core.net.toFile
import androidx.core.net.toUri

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicReference

import com.navercorp.vtech.filemanager.FileUtils.ASSET_ROOT
import kotlin.io.resolve
import kotlin.io.startsWith
import kotlin.io.toRelativeString

/**
 * A manager class providing methods to get and access stream for files.
 *
 * All file operations are delegated to the [FileManager] installed by [initialize].
 *
 * This class is mainly used to provide a convenient getter for asset files and design it with
 * extension functions.
 */
object PrismFileManager {

    /**
     * Null until initialize succeeds; exposed as a public JVM field, so Java code reads it
     * directly without a getter.
     */
    @JvmField
    val fileManagerRef: AtomicReference<FileManager?> = AtomicReference()

    @JvmStatic
    fun initialize(context: Context) {
        // The application context is kept instead of the passed one, so the long-lived singleton
        // holds no reference to a possibly shorter-lived caller context.
        val appContext = context.applicationContext
        // A new manager is built on every call, even a call that then fails the check below.
        val fileManager = ContentUriFileManager(appContext)
        // compareAndSet makes the null-to-set step atomic: of two threads racing here, exactly one
        // stores its manager and the other gets IllegalStateException.
        if (!fileManagerRef.compareAndSet(null, fileManager)) {
            throw IllegalStateException("already initialized")
        }
    }

    /**
     * Lets callers test the state before using the forwarding methods, which would otherwise
     * throw.
     */
    @JvmStatic
    val isInitialized: Boolean
        get() = fileManagerRef.get() != null

    /**
     * Throws IllegalStateException with the message "not initialized" when the reference is null;
     * it lacks JvmStatic, so Java reaches it through INSTANCE.
     */
    fun requireFileManager(): FileManager {
        return checkNotNull(fileManagerRef.get()) {
            "not initialized"
        }
    }

    /**
     * This and every forwarding method below add no logic of their own: they resolve the manager,
     * which throws if it is not initialized, and return the backend's result or exception as is.
     */
    @JvmStatic
    fun delete(uri: Uri): Boolean {
        return requireFileManager().delete(uri)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun deleteRecursively(uri: Uri): Boolean {
        return requireFileManager().deleteRecursively(uri)
    }

    @JvmStatic
    fun exists(uri: Uri): Boolean {
        return requireFileManager().exists(uri)
    }

    @JvmStatic
    fun getDisplayName(uri: Uri): String {
        return requireFileManager().getDisplayName(uri)
    }

    @JvmStatic
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getFreeSpace(uri: Uri): Long {
        return requireFileManager().getFreeSpace(uri)
    }

    @JvmStatic
    fun getLastModified(uri: Uri): Long {
        return requireFileManager().getLastModified(uri)
    }

    @JvmStatic
    fun getLength(uri: Uri): Long {
        return requireFileManager().getLength(uri)
    }

    @JvmStatic
    fun getType(uri: Uri): String? {
        return requireFileManager().getType(uri)
    }

    @JvmStatic
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getUsableSpace(uri: Uri): Long {
        return requireFileManager().getUsableSpace(uri)
    }

    @JvmStatic
    fun isDirectory(uri: Uri): Boolean {
        return requireFileManager().isDirectory(uri)
    }

    /**
     * As an extension declared inside an object, Kotlin callers need the object in scope, while
     * JvmStatic exposes it to Java as a static method that takes the Uri.
     */
    @JvmStatic
    fun Uri.isDocument(): Boolean {
        return requireFileManager().isDocument(this)
    }

    @JvmStatic
    fun Uri.isSeekable(readOnly: Boolean = true): Boolean {
        return requireFileManager().isSeekable(this, readOnly)
    }

    /**
     * This member skips requireFileManager, unlike the forwarding methods, so it works before
     * initialize.
     */
    @JvmStatic
    val Uri.isTree: Boolean
        get() = FileManager.TreeUriChecker.isTreeUri(this)

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun listChildren(uri: Uri): List<Uri> {
        return requireFileManager().listChildren(uri)
    }

    /**
     * Streams and descriptors returned by this method and the other open methods are handed to the
     * caller, who is responsible for closing them.
     */
    @JvmStatic
    fun openAssetFileDescriptor(uri: Uri): AssetFileDescriptor {
        return requireFileManager().openAssetFileDescriptor(uri)
    }

    @JvmStatic
    fun openInputStream(uri: Uri): InputStream {
        return requireFileManager().openInputStream(uri)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openOutputStream(uri: Uri): OutputStream {
        return requireFileManager().openOutputStream(uri)
    }

    /**
     * mode is passed through unchanged, so the installed backend decides which values it accepts.
     */
    @JvmStatic
    fun openParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor {
        return requireFileManager().openParcelFileDescriptor(uri, mode)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openSeekableAssetFileDescriptor(uri: Uri): AssetFileDescriptor {
        return requireFileManager().openSeekableAssetFileDescriptor(uri)
    }

    @JvmStatic
    fun openSeekableParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor {
        return requireFileManager().openSeekableParcelFileDescriptor(uri, mode)
    }

    /**
     * Returns the path of this uri's file relative to the asset root.
     */
    @JvmStatic
    @get:JvmName("assetPathOf")
    val Uri.assetPath: String
        get() = this.toFile().toRelativeString(ASSET_ROOT)

    /**
     * Checks if this uri is for an asset file.
     */
    @JvmStatic
    val Uri.isAsset: Boolean
        get() = scheme == "file" && toFile().startsWith(ASSET_ROOT)

    /**
     * Checks if this uri is for a plain file that is not an asset.
     */
    @JvmStatic
    val Uri.isFile: Boolean
        get() = scheme == "file" && !isAsset

    /**
     * Checks if this uri is for a media file.
     */
    @JvmStatic
    val Uri.isMedia: Boolean
        get() = scheme == "content" && authority == MediaStore.AUTHORITY

    /**
     * Checks if this uri is for a resource file.
     */
    @JvmStatic
    val Uri.isResource: Boolean
        get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE

    /**
     * Returns a file uri for the asset at [path].
     */
    @JvmStatic
    fun uriForAsset(path: String): Uri {
        return ASSET_ROOT.resolve(path).toUri()
    }
}
