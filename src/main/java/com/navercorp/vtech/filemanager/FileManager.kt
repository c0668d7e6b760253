/*
 * Declares the Uri-based file operations a backend must supply: deletion, existence and metadata
 * queries, free and usable space, child listing, and opening of streams and descriptors, including
 * seekable variants. A companion object answers whether a Uri is a document tree Uri, and it needs
 * no backend instance.
 */
package com.navercorp.vtech.filemanager

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

/**
 * An interface to support access to files.
 */
interface FileManager {

    fun delete(uri: Uri): Boolean

    @Throws(IOException::class)
    fun deleteRecursively(uri: Uri): Boolean

    fun exists(uri: Uri): Boolean

    fun getDisplayName(uri: Uri): String

    /**
     * Along with IOException, the three reflection exceptions become checked exceptions for Java
     * callers; getUsableSpace declares the same four.
     */
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getFreeSpace(uri: Uri): Long

    fun getLastModified(uri: Uri): Long

    fun getLength(uri: Uri): Long

    /**
     * Nullable, so callers must handle a Uri for which the backend reports no type.
     */
    fun getType(uri: Uri): String?

    @Throws(
        IOException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getUsableSpace(uri: Uri): Long

    fun isDirectory(uri: Uri): Boolean

    fun isDocument(uri: Uri): Boolean

    fun isSeekable(uri: Uri, readOnly: Boolean): Boolean

    @Throws(FileNotFoundException::class)
    fun listChildren(uri: Uri): List<Uri>

    fun openAssetFileDescriptor(uri: Uri): AssetFileDescriptor

    fun openInputStream(uri: Uri): InputStream

    @Throws(IOException::class)
    fun openOutputStream(uri: Uri): OutputStream

    fun openParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor

    /**
     * Unlike openAssetFileDescriptor, this seekable variant declares IOException.
     */
    @Throws(IOException::class)
    fun openSeekableAssetFileDescriptor(uri: Uri): AssetFileDescriptor

    fun openSeekableParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor

    /**
     * Being named, the companion is reachable from Java as FileManager.TreeUriChecker, and
     * PrismFileManager's isTree goes through it.
     */
    companion object TreeUriChecker {
        fun isTreeUri(uri: Uri): Boolean {
            // DocumentsContract.isTreeUri looks only at the Uri's path shape, so it does not check
            // that the tree exists.
            return DocumentsContract.isTreeUri(uri)
        }
    }
}
