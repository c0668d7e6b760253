/*
 * Implements the FileManager operations over several kinds of Android URIs: plain file URIs, file
 * URIs under FileUtils.ASSET_ROOT served from the app's AssetManager, android.resource URIs,
 * Storage Access Framework document and tree URIs, MediaStore content, and other content URIs.
 * Most public methods sort the URI with an ordered when chain and route it to java.io.File,
 * AssetManager, DocumentsContract or DocumentFile queries, or the ContentResolver. Asset checks
 * come before plain file checks because asset URIs also have the file scheme, and document checks
 * come before tree checks because a document URI built from a tree is both. Private helpers hold
 * the shared query, existence, deletion and MIME logic, and sizes, dates and names often fall back
 * to 0 or an empty string instead of throwing.
 */
package com.navercorp.vtech.filemanager

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.getSystemService
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import com.navercorp.vtech.filemanager.FileManager.TreeUriChecker
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLConnection
import java.net.URLEncoder

/**
 * Holds no mutable state; every call reads the URI afresh through the context's asset manager,
 * content resolver and storage manager.
 */
internal class ContentUriFileManager(private val context: Context) : FileManager {

    private val assets = context.assets
    private val resolver = context.contentResolver
    /**
     * Nullable because getSystemService can return null; getVolumeFile turns a null here into an
     * IllegalStateException.
     */
    private val storageManager = context.getSystemService<StorageManager>()

    companion object {
        // when a space follows the last dot, the part from that dot up to the space is appended;
        // spaces are then replaced by no-break spaces
        private fun sanitizeName(name: String): String =
            (if (name.lastIndexOf('.') > 0) {
                // Example: "clip.mp4 copy" has its last dot at 4 and its last space at 8, so
                // ".mp4" is appended, giving "clip.mp4 copy.mp4" before the space replacement. A
                // leading dot at index 0, as in ".nomedia", is not treated as an extension.
                if (name.lastIndexOf(' ') > name.lastIndexOf('.'))
                    name + name.substring(name.lastIndexOf('.'), name.lastIndexOf(' '))
                else
                    name
            } else
                name)
                .replace(' ', '\u00a0')

        // The scheme test runs first so toFile, which only accepts file URIs, is never called on
        // other schemes.
        private fun Uri.isAsset(): Boolean = scheme == "file" && toFile().startsWith(FileUtils.ASSET_ROOT)

        // Gives the path relative to the asset root, e.g. ASSET_ROOT/a/b.mp4 becomes "a/b.mp4",
        // which is the form AssetManager expects.
        private fun Uri.assetPath(): String = toFile().toRelativeString(FileUtils.ASSET_ROOT)

        private fun Uri.isMedia(): Boolean = scheme == "content" && authority == MediaStore.AUTHORITY

        private val Uri.isResource: Boolean get() = scheme == "android.resource"
    }

    /**
     * A null or empty listing counts as no children, so an asset file and an empty asset directory
     * both read as false.
     */
    private fun AssetManager.hasChildAssets(path: String): Boolean = list(path)?.isNotEmpty() == true

    /**
     * Asset URIs must be rejected before the generic file branch because they share the file
     * scheme. A tree-only URI is resolved to its root document first. For MediaStore content, an
     * item that is already missing counts as deleted and returns true.
     */
    override fun deleteRecursively(uri: Uri): Boolean = when {
        uri.isAsset() -> throw UnsupportedOperationException("cannot delete an asset")
        uri.isResource -> throw UnsupportedOperationException("cannot delete a resource")
        uri.scheme == "file" -> uri.toFile().deleteRecursively()
        isDocument(uri) -> deleteDocumentTree(uri)
        TreeUriChecker.isTreeUri(uri) -> deleteDocumentTree(
            DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        )
        !uri.isMedia() -> throw UnsupportedOperationException("cannot delete the content under given URI")
        else -> if (!childExists(uri)) true else deleteContent(uri)
    }
    /**
     * Assets and resources can only be reached through an AssetFileDescriptor, so they are
     * read-only here; every other URI is probed with a ParcelFileDescriptor that use closes after
     * the check.
     */
    override fun isSeekable(uri: Uri, readOnly: Boolean): Boolean =
        if (uri.isAsset() || uri.isResource) {
            if (readOnly)
                openAssetFileDescriptor(uri).use {
                    FileUtils.isSeekableDescriptor(it.parcelFileDescriptor)
                }
            else
                throw UnsupportedOperationException("asset and resource uri can be used readOnly mode")
        } else
            openParcelFileDescriptor(uri, if (readOnly) "r" else "rw").use {
                FileUtils.isSeekableDescriptor(it)
            }

    /**
     * ContentResolver.openFileDescriptor returning null is reported as a provider crash, and
     * directory documents and tree-only URIs are refused because they have no byte content.
     */
    override fun openParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor = when {
        uri.isAsset() -> throw UnsupportedOperationException("cannot open a ParcelFileDescriptor to access an asset")
        uri.isResource -> throw UnsupportedOperationException("cannot open a ParcelFileDescriptor to access a resource")
        isDocument(uri) -> {
            if (isDocumentDirectory(uri))
                throw UnsupportedOperationException("cannot open a ParcelFileDescriptor to access a directory")
            else
                resolver.openFileDescriptor(uri, mode) ?:
                throw IOException("the provider for document under given URI recently crashed")
        }
        TreeUriChecker.isTreeUri(uri) -> throw UnsupportedOperationException("cannot open a ParcelFileDescriptor with tree-only URI")
        else -> resolver.openFileDescriptor(uri, mode) ?:
            throw IOException("the provider for content under given URI recently crashed")
    }

    /**
     * The descriptor is closed before throwing, so a non-seekable result is not left open for the
     * caller.
     */
    override fun openSeekableParcelFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor =
        openParcelFileDescriptor(uri, mode).also {
            if (!FileUtils.isSeekableDescriptor(it)) {
                it.close()
                throw UnsupportedOperationException("cannot open a ParcelFileDescriptor that is incapable of seeking")
            }
        }

    private fun childExists(uri: Uri): Boolean {
        val uriString = uri.toString()
        val auth = Uri.parse(uriString.substringBeforeLast('/'))
        val args = arrayOf(uriString.substringAfterLast('/'))
        val columns = arrayOf(MediaStore.Files.FileColumns._ID)
        resolver.query(auth, columns, "${MediaStore.Files.FileColumns._ID} = ?", args, null)?.use {
            return it.count > 0
        }
        return false
    }

    /**
     * A document URI must point at a directory, and a tree-only URI is replaced by its root
     * document. Each child id is rebuilt under the tree so that later calls keep the tree's
     * permission grant.
     */
    private fun listChildDocuments(uri: Uri): List<Uri> {
        val baseUri = when {
            isDocument(uri) -> {
                if (isDocumentDirectory(uri))
                    uri
                else
                    throw UnsupportedOperationException("non-directory document cannot have any children")
            }
            else -> DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        }
        val cUri = DocumentsContract.buildChildDocumentsUriUsingTree(baseUri, DocumentsContract.getDocumentId(baseUri))
        val list = mutableListOf<Uri>()
        // Any failure inside the query, including the null-cursor IOException, is wrapped into one
        // IOException naming the parent URI; an empty directory yields an empty list.
        try {
            resolver.query(cUri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)?.use { cs ->
                while (cs.moveToNext()) { list.add(DocumentsContract.buildDocumentUriUsingTree(baseUri, cs.getString(0))) }
            } ?: throw IOException("the provider for content under given URI returned null or recently crashed")
        } catch (e: Exception) {
            throw IOException("failed to query child documents of $uri", e)
        }
        return list
    }

    /**
     * Follows the same routing as openParcelFileDescriptor: assets, resources, directory documents
     * and tree-only URIs are refused, and everything else goes to the resolver.
     */
    override fun openOutputStream(uri: Uri): OutputStream = when {
        uri.isAsset() -> throw UnsupportedOperationException("cannot open an OutputStream on to an asset")
        uri.isResource -> throw UnsupportedOperationException("cannot open an OutputStream on to a resource")
        isDocument(uri) -> {
            if (isDocumentDirectory(uri))
                throw UnsupportedOperationException("cannot open an OutputStream on to a directory")
            else
                resolver.openOutputStream(uri) ?:
                throw IOException("cannot open an OutputStream on to the content associated with given URI: $uri")
        }
        TreeUriChecker.isTreeUri(uri) -> throw UnsupportedOperationException("cannot open an OutputStream with tree-only URI")
        else -> resolver.openOutputStream(uri) ?:
            throw IOException("cannot open an OutputStream on to the content associated with given URI: $uri")
    }

    /**
     * MediaStore DATE_MODIFIED is in seconds, so it is scaled to milliseconds, e.g. 1700 becomes
     * 1700000. Assets, resources and unknown content fall through to 0, as do failed media
     * queries.
     */
    override fun getLastModified(uri: Uri): Long = when {
        uri.scheme == "file" && !uri.isAsset() -> uri.toFile().lastModified()
        isDocument(uri) -> DocumentFile.fromSingleUri(context, uri)!!.lastModified()
        TreeUriChecker.isTreeUri(uri) -> DocumentFile.fromTreeUri(context, uri)!!.lastModified()
        uri.isMedia() -> runCatching {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED), null, null, null)?.use {
                if (it.moveToNext()) it.getLong(0) * 1000L else 0L
            } ?: 0L
        }.getOrDefault(0L)
        else -> 0L
    }

    /**
     * Child asset names are resolved under the asset root and returned as file URIs, so isAsset
     * still recognizes them; an asset path with no children gives an empty list.
     */
    override fun listChildren(uri: Uri): List<Uri> =
        if (uri.isAsset()) {
            uri.assetPath().let { path ->
                val pathFile = FileUtils.ASSET_ROOT.resolve(path)
                (assets.list(path) ?: throw IOException("failed to list child assets of $path")).map { FileUtils.ASSET_ROOT.resolve(File(pathFile, it)).toUri() }
            }
        } else if (TreeUriChecker.isTreeUri(uri))
            listChildDocuments(uri)
        else if (uri.scheme == "file") {
            // A null from listFiles on an existing directory becomes an IOException; a missing
            // path and a non-directory path throw different exceptions.
            uri.toFile().let {
                if (it.isDirectory)
                    (it.listFiles() ?: throw IOException("An I/O error has occurred while listing the children; maybe due to lack of read permission"))
                        .map { file -> file.toUri() }
                else if (it.exists())
                    throw UnsupportedOperationException("file under given URI is not a directory")
                else
                    throw FileNotFoundException("file does not exist: $it")
            }
        } else
            throw UnsupportedOperationException("content under given URI cannot have any children")

    /**
     * Unlike deleteRecursively, a directory document is only removed when it is empty, and a
     * tree-only URI is re-dispatched as its root document, which then takes the document branch.
     */
    override fun delete(uri: Uri): Boolean = when {
        uri.isAsset() -> throw UnsupportedOperationException("cannot delete an asset")
        uri.isResource -> throw UnsupportedOperationException("cannot delete a resource")
        uri.scheme == "file" -> uri.toFile().delete()
        isDocument(uri) -> deleteDocument(uri)
        TreeUriChecker.isTreeUri(uri) -> delete(
            DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        )
        uri.isMedia() -> deleteContent(uri)
        else -> throw UnsupportedOperationException("cannot delete the content under given URI")
    }

    /**
     * Like openSeekableParcelFileDescriptor, closes the descriptor before rejecting a non-seekable
     * one.
     */
    override fun openSeekableAssetFileDescriptor(uri: Uri): AssetFileDescriptor =
        openAssetFileDescriptor(uri).also {
            if (!FileUtils.isSeekableDescriptor(it.parcelFileDescriptor)) {
                it.close()
                throw UnsupportedOperationException("cannot open an AssetFileDescriptor that is incapable of seeking")
            }
        }

    /**
     * Resources are opened read-only through the resolver; any other scheme is refused, which is
     * what routes callers such as isSeekable and getLength between descriptor types.
     */
    override fun openAssetFileDescriptor(uri: Uri): AssetFileDescriptor = when {
        uri.isAsset() -> assets.openFd(uri.assetPath())
        uri.isResource -> resolver.openAssetFileDescriptor(uri, "r") ?:
            throw IOException("cannot open an AssetFileDescriptor to access the resource under given URI: $uri")
        else -> throw UnsupportedOperationException("cannot open an AssetFileDescriptor to access data other than asset or resource")
    }

    /**
     * Only UnsupportedOperationException is rewrapped; the IllegalStateException or IOException
     * that getVolumeFile can throw propagates unchanged.
     */
    override fun getFreeSpace(uri: Uri): Long = try {
        getVolumeFile(uri).freeSpace
    } catch (e: UnsupportedOperationException) {
        throw UnsupportedOperationException("cannot get free space for content under given URI", e)
    }

    override fun getUsableSpace(uri: Uri): Long = try {
        getVolumeFile(uri).usableSpace
    } catch (e: UnsupportedOperationException) {
        throw UnsupportedOperationException("cannot get usable space for content under given URI", e)
    }

    override fun isDocument(uri: Uri): Boolean = DocumentsContract.isDocumentUri(context, uri)

		/**
		 * A single document that is not part of a tree falls to the else branch and reports false,
		 * as do resources and media content.
		 */
		override fun isDirectory(uri: Uri): Boolean = when {
        uri.isAsset()           -> assets.hasChildAssets(uri.assetPath())
        uri.scheme == "file"    -> uri.toFile().isDirectory
        TreeUriChecker.isTreeUri(uri) -> isDocumentDirectory(
            if (isDocument(uri))
                uri
            else
                DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        )
        else                    -> false
    }

    /**
     * Resources have no branch of their own and reach the resolver through the else branch.
     */
    override fun openInputStream(uri: Uri): InputStream = when {
        uri.isAsset() -> assets.open(uri.assetPath())
        isDocument(uri) -> {
            if (isDocumentDirectory(uri))
                throw UnsupportedOperationException("cannot open an InputStream on to a directory")
            else
                resolver.openInputStream(uri) ?:
                throw IOException("cannot open an InputStream on to the content associated with given URI: $uri")
        }
        TreeUriChecker.isTreeUri(uri) -> throw UnsupportedOperationException("cannot open an InputStream with tree-only URI")
        else -> resolver.openInputStream(uri) ?: throw IOException("cannot open an InputStream on to the content associated with given URI: $uri")
    }

    /**
     * Existence is checked first, so a missing URI throws FileNotFoundException instead of
     * reaching a guess. Resources are sniffed from their leading bytes, files and assets are
     * guessed by name then content, and providers are asked first for documents and other content.
     */
    override fun getType(uri: Uri): String? = when {
        !exists(uri) -> throw FileNotFoundException("Content does not exist")
        uri.isResource -> openInputStream(uri).use {
            URLConnection.guessContentTypeFromStream(it)
        }
        uri.isAsset() || uri.scheme == "file" -> guessMimeType(uri)
        isDocument(uri) -> resolver.getType(uri)?.also {
            if (it == DocumentsContract.Document.MIME_TYPE_DIR)
                throw FileNotFoundException("Content is a directory document")
        } ?: guessMimeType(uri)
        TreeUriChecker.isTreeUri(uri) -> throw FileNotFoundException("Content is a tree")
        else -> resolver.getType(uri) ?: guessMimeType(uri)
    }

    /**
     * For assets and resources the descriptor length is used, and if opening it fails the stream
     * is counted instead; any remaining failure gives 0.
     */
    override fun getLength(uri: Uri): Long = when {
        uri.isAsset() || uri.isResource -> runCatching {
            openAssetFileDescriptor(uri).use {
                it.length
            }
        }.recoverCatching {
            // fall back to counting the bytes of the stream
            openInputStream(uri).use {
                // Counts in 1024-byte reads until read returns -1, e.g. 2500 bytes arrive as 1024,
                // 1024 and 452, totalling 2500.
                var length = 0L
                val buf = ByteArray(1024)
                var bytes = it.read(buf)
                while (bytes >= 0) {
                    length += bytes
                    bytes = it.read(buf)
                }
                length
            }
        }.getOrDefault(0L)
        uri.scheme == "file" -> uri.toFile().length()
        isDocument(uri) -> DocumentFile.fromSingleUri(context, uri)!!.length()
        TreeUriChecker.isTreeUri(uri) -> DocumentFile.fromTreeUri(context, uri)!!.length()
        uri.isMedia() -> runCatching {
            // Below API 29 the size comes from the descriptor's stat size; from 29 it is read from
            // the SIZE column, with no row giving 0.
            if (Build.VERSION.SDK_INT < 29)
                getStatSize(uri)
            else
                resolver.query(uri, arrayOf(MediaStore.MediaColumns.SIZE), null, null, null)?.use {
                    if (it.moveToNext()) it.getLong(0) else 0L
                } ?: 0L
        }.getOrDefault(0L)
        else -> getStatSize(uri)
    }

    /**
     * Any failure, including unsupported schemes such as resources, yields an empty string.
     */
    override fun getDisplayName(uri: Uri): String = runCatching {
        queryDisplayName(uri)
    }.getOrDefault("")

    override fun exists(uri: Uri): Boolean = when {
        // Lists the parent asset directory and looks for the name, e.g. "a/b.mp4" checks list("a")
        // for "b.mp4"; a top-level asset has no parent and lists the root with "".
        uri.isAsset() -> uri.assetPath().let { File(it) }.let { file -> (assets.list(file.parent ?: "") ?: emptyArray()).contains(file.name) }
        uri.scheme == "file" -> uri.toFile().exists()
        isDocument(uri) -> documentExists(uri)
        TreeUriChecker.isTreeUri(uri) -> documentExists(
            DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        )
        uri.isMedia() -> childExists(uri)
        else -> runCatching { openInputStream(uri).close() }.isSuccess
    }

    /**
     * Only tree-based directory documents are deleted, and only when the child query counts zero
     * rows; a null cursor also counts as zero, so deletion is attempted.
     */
    private fun deleteDocument(uri: Uri): Boolean = if (isDocumentDirectory(uri)) {
        if (TreeUriChecker.isTreeUri(uri)) {
            val cUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri))
            val count = resolver.query(cUri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)?.use {
                it.count
            } ?: 0
            if (count == 0)
                DocumentsContract.deleteDocument(resolver, uri)
            else
                false
        } else throw IllegalArgumentException("not a tree URI: $uri")
    } else {
        try {
            // a missing document counts as not deleted
            DocumentsContract.deleteDocument(resolver, uri)
        } catch (e: FileNotFoundException) {
            false
        }
    }

    private fun deleteDocumentTree(uri: Uri): Boolean {
        // Recurses depth-first; all stops at the first child that fails, leaving the remaining
        // children and this directory in place.
        if (isDocumentDirectory(uri) && !listChildDocuments(uri).all { deleteDocumentTree(it) })
            return false
        return try {
            DocumentsContract.deleteDocument(resolver, uri)
        } catch (e: FileNotFoundException) {
            true    // an already missing document counts as deleted
        }
    }

    /**
     * From API 29 the item must exist before delete is called; the result is true only if at least
     * one row was deleted.
     */
    private fun deleteContent(uri: Uri): Boolean
        = (Build.VERSION.SDK_INT < 29 || childExists(uri)) && resolver.delete(uri, null, null) > 0

    private fun documentExists(uri: Uri): Boolean =
        resolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)?.use {
            it.count > 0
        } ?: false

    /**
     * Document and media names pass through sanitizeName, while file and asset names are the raw
     * last path element.
     */
    private fun queryDisplayName(uri: Uri): String = when {
        uri.isAsset() || uri.scheme == "file" -> uri.toFile().name
        isDocument(uri) -> DocumentFile.fromSingleUri(context, uri)!!.name?.let {
            sanitizeName(it)
        } ?: throw IOException("failed to get display name under document URI")
        TreeUriChecker.isTreeUri(uri) -> DocumentFile.fromTreeUri(context, uri)!!.name?.let {
            sanitizeName(it)
        } ?: throw IOException("failed to get display name under tree URI")
        // The no-rows FileNotFoundException and the null-cursor IOException are both caught here
        // and rewrapped, so callers only see IOException.
        uri.isMedia() -> sanitizeName(try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToNext())
                    it.getString(0)
                else
                    throw FileNotFoundException("query for media content's display name returned with no rows")
            } ?: throw IOException("the provider for content under given URI returned null or recently crashed")
        } catch (e: Exception) {
            throw IOException("failed to query the display name of media under the given URI", e)
        })
        else -> throw UnsupportedOperationException("cannot get the display name of content under the given URI")
    }

    /**
     * Requires a document URI; no row means FileNotFoundException and a null cursor means
     * IOException, both of which isDocumentDirectory turns into false.
     */
    private fun queryMimeType(uri: Uri): String {
        if (!isDocument(uri))
            throw IllegalArgumentException("not a document URI")
        return resolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_MIME_TYPE), null, null, null)?.use {
            if (it.moveToNext())
                it.getString(0)
            else
                throw FileNotFoundException("document does not exist")
        } ?: throw IOException("failed to query the MIME type for the document")
    }

    /**
     * Returns a File on the same volume as the content, whose free and usable space stand for the
     * content's volume; a plain file serves as its own probe.
     */
    private fun getVolumeFile(uri: Uri): File = when {
        uri.scheme == "file" && !uri.isAsset() -> uri.toFile()
        uri.isMedia() -> if (Build.VERSION.SDK_INT >= 29) {
            // Throws the same IllegalStateException when either storageManager or the volume
            // lookup is null.
            val vol = storageManager?.getStorageVolume(uri) ?:
                throw IllegalStateException("failed to get storage manager")
            val volDir = if (Build.VERSION.SDK_INT >= 30)
                vol.directory
            else
                // below API level 30 the volume directory is read through getPathFile() by reflection
                vol.javaClass.getMethod("getPathFile").invoke(vol) as File
            volDir ?: throw IllegalStateException("volume is not mounted")
        } else {
            // the parent directory of the media's absolute path
            val absPath = resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToNext())
                    it.getString(0)
                else
                    throw FileNotFoundException("query for media content's absolute path returned with no rows")
            } ?: throw IOException("the provider for content under given URI returned null or recently crashed")
            // Builds the path from the DATA column and uses its parent directory as the probe.
            File(absPath).parentFile!!
        }
        else -> throw UnsupportedOperationException("cannot get file which gives space statistics for the content under given URI")
    }

    /**
     * Returns the size reported by a read-only file descriptor, or 0 if it cannot be determined.
     */
    private fun getStatSize(uri: Uri): Long = runCatching {
        // Opening with mode "r" shares the routing of openParcelFileDescriptor, so assets,
        // resources, directories and tree-only URIs end in 0.
        openParcelFileDescriptor(uri, "r").use {
            it.statSize
        }
    }.getOrDefault(0L)

    /**
     * Attempts to get a MIME type from the given URI.
     */
    private fun guessMimeType(uri: Uri): String? = URLConnection.guessContentTypeFromName(URLEncoder.encode(getDisplayName(uri), "UTF-8")) ?:
        openInputStream(uri).use {
            URLConnection.guessContentTypeFromStream(it)
        }

    /**
     * Any query failure, including a missing document, reads as not a directory.
     */
    private fun isDocumentDirectory(uri: Uri): Boolean = when {
        isDocument(uri) -> runCatching {
            queryMimeType(uri) == DocumentsContract.Document.MIME_TYPE_DIR
        }.getOrDefault(false)
        else -> false
    }

}
