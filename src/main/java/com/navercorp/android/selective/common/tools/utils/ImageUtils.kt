/*
 * Loads, samples, rotates, scales and saves images and bitmaps on Android, and copies content URIs
 * into an app folder for upload. Decoding first reads pixel dimensions with a bounds-only decode
 * and the EXIF orientation through getExifDegree. It then derives a sample size from them,
 * decodes, rotates by the orientation and scales. Whenever a step returns a new bitmap, the one it
 * replaces is recycled, so callers must only use the returned instance. createTempFile,
 * copyImageFromUri and removeImageDir all work on the same IMAGE_DIR folder under the app's
 * external files directory.
 */
package com.navercorp.android.selective.common.tools.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.getFileName
import com.navercorp.android.selective.common.tools.extension.getImageResolution
import com.navercorp.android.selective.common.tools.extension.isEmptyThen
import com.navercorp.android.selective.common.tools.extension.then
import com.navercorp.android.selective.common.tools.glide.CompressBitmapTarget
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import org.apache.commons.lang3.StringUtils

object ImageUtils {
    private const val TAG = "ImageUtils"

    /**
     * Subfolder name passed to getExternalFilesDir by createTempFile, copyImageFromUri and
     * removeImageDir, so all three act on one directory.
     */
    const val IMAGE_DIR = "imageDir"

    private const val JPG = "jpg"

    /**
     * 이미지 파일 생성
     */
    @JvmStatic
    fun createTempFile(context: Context): File? {
        // getExternalFilesDir returns null when shared storage is unavailable, and then no file is
        // created.
        val externalFilesImageDirectory = context.getExternalFilesDir("/$IMAGE_DIR") ?: return null
        if (!externalFilesImageDirectory.exists()) {
            externalFilesImageDirectory.mkdirs()
        }
        // File.createTempFile adds a unique part between the DateUtil prefix and ".jpg", so two
        // calls in the same second still get different files.
        return File.createTempFile(DateUtil.getYyyyMMddHHmmss(), ".$JPG", externalFilesImageDirectory)
    }

    /**
     * 요청한 이미지의 정보를 받아와 압축된 이미지를 반환한다.
     *
     * @param imagePath 이미지 정보
     * @param reqWidth  이미지의 너비
     * @param reqHeight 이미지의 높이
     * @return 압축된 이미지
     */
    @JvmStatic
    fun decodeSampledBitmap(imagePath: String, reqWidth: Int, reqHeight: Int): Bitmap {
        FileUtils.checkFileExist(imagePath)
        val bmOptions = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, bmOptions)
        val exifDegree = getExifDegree(imagePath)
        bmOptions.inSampleSize = calculateInSampleSize(bmOptions, reqWidth, reqHeight, exifDegree)
        bmOptions.inJustDecodeBounds = false
        // gif는 mutable 비트맵으로 디코딩
        if (imagePath.lowercase(Locale.getDefault()).endsWith(".gif")) {
            bmOptions.inMutable = true
        }
        // With inJustDecodeBounds off, outWidth and outHeight are overwritten with the sampled
        // size, which the createBitmap call below then covers entirely. If decoding fails,
        // bitmap!! throws NullPointerException to the caller.
        val bitmap = BitmapFactory.decodeFile(imagePath, bmOptions)
        val matrix = Matrix()
        // The rotation is about the origin, but createBitmap shifts the transformed result to
        // start at 0,0, so a 90 degree turn swaps the output's width and height.
        matrix.setRotate(getRotateAngle(exifDegree).toFloat())
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap!!,
            0,
            0,
            bmOptions.outWidth,
            bmOptions.outHeight,
            matrix,
            true
        )
        // createBitmap can hand back the same instance when no transform is needed, and recycling
        // it then would destroy the returned bitmap.
        if (rotatedBitmap != bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return rotatedBitmap
    }

    /**
     * exifInterface의 Orientation 값을 이용하여 회전 각도 계산
     */
    private fun getRotateAngle(exifDegree: Int): Int {
        // Maps EXIF orientation constants to clockwise degrees. Flipped, transposed and unknown
        // orientations all yield 0.
        return when (exifDegree) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /**
     * 이미지의 Exif Orientation 값을 반환
     */
    @JvmStatic
    fun getExifDegree(imagePath: String): Int {
        // Returns the raw TAG_ORIENTATION value, an ExifInterface ORIENTATION_ constant. It falls
        // back to ORIENTATION_NORMAL when the tag is missing or the file can't be read.
        var exif: ExifInterface? = null
        var exifDegree = ExifInterface.ORIENTATION_NORMAL
        try {
            exif = ExifInterface(imagePath)
            exifDegree =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return exifDegree
    }

    /**
     * 샘플링 크기(inSampleSize)를 계산하는 함수
     *
     * @param exifDegree 이미지의 회전 정보. degree 값이 90,270일 경우 w/h을 뒤집어 계산
     */
    private fun calculateInSampleSize(
        bmOptions: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
        exifDegree: Int
    ): Int {
        // For 90/270 orientations the stored width is compared against reqHeight, so the
        // comparison follows the displayed orientation. Example: an unrotated 4000x3000 image with
        // a 1000x1000 request gives halves 1500 and 2000. The loop then goes 1→2 (1500≥1000), 2→4
        // (2000/2≥1000), and stops at 4 (375 and 500). The decoded size is 1000x750.
        val width =
            if (shouldRotate(exifDegree)) bmOptions.outWidth else bmOptions.outHeight
        val height =
            if (shouldRotate(exifDegree)) bmOptions.outHeight else bmOptions.outWidth
        var inSampleSize = 1
        if (width > reqHeight || height > reqWidth) {
            val halfWidth = width / 2
            val halfHeight = height / 2
            // The loop keeps doubling until both halves, divided by the sample size, fall below
            // their requested sides.
            while (halfWidth / inSampleSize >= reqHeight || halfHeight / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 90도 또는 270도 회전 여부
     */
    private fun shouldRotate(orientation: Int): Boolean {
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270
    }

    /**
     * AssetManager로 이미지를 가져오는 함수
     */
    @JvmStatic
    fun getBitmapFromAsset(context: Context, path: String): Bitmap? {
        // Returns null if the asset can't be opened or decoded; use closes the stream either way.
        var bm: Bitmap? = null
        try {
            val assetManager = context.assets
            assetManager.open(path).use { `is` ->
                bm = BitmapFactory.decodeStream(`is`)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bm
    }

    /**
     * Exif Orientation attribute에 따라 변환된 이미지 전체 degree 값 반환
     */
    private fun exifOrientationToDegrees(exifOrientation: Int): Int {
        // Same mapping as getRotateAngle; rotateBitmap uses it to turn an orientation constant
        // into an angle.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    private fun getRotatedSize(path: String, srcW: Int, srcH: Int): IntArray {
        // Returns [width, height] in displayed orientation. Example: a stored 4000x3000 image
        // tagged ROTATE_90 gives [3000, 4000].
        val size = intArrayOf(srcW, srcH)
        val exifDegree = getExifDegree(path)
        // A 90 or 270 degree rotation swaps width and height to the displayed orientation.
        if (exifDegree == ExifInterface.ORIENTATION_ROTATE_90 || exifDegree == ExifInterface.ORIENTATION_ROTATE_270) {
            size[0] = srcH
            size[1] = srcW
        }
        return size
    }


    private fun getFileSize(filePath: String): IntArray {
        // Reads pixel dimensions through a bounds-only decode, so no pixel memory is used. If
        // decoding fails, BitmapFactory leaves the values at -1.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return getRotatedSize(filePath, options.outWidth, options.outHeight)
    }

    @JvmStatic
    fun readHeightRatio(path: String): Float {
        val size = readThumbnailSize(path)

        // Height over width in displayed orientation. Example: a 3000x4000 displayed image gives
        // 1.333.
        return size.height() / size.width().toFloat()
    }

    @JvmStatic
    fun readSize(path: String): Pair<Int, Int> {
        val size = getFileSize(path)
        return Pair(size[0], size[1])
    }

    /**
     * 회전 정보를 반영한 이미지 크기를 Rect로 반환
     * @param path
     */
    @JvmStatic
    fun readThumbnailSize(path: String): Rect {
        // Same rotated dimensions as readSize, wrapped in a Rect anchored at 0,0.
        val size = getFileSize(path)
        return Rect(0, 0, size[0], size[1])
    }

    /**
     * row Data resize에 의한 메모리 과다 사용이 예상될 경우 비트맵사이즈를 축소하여 처리
     * @return bitmap
     */
    @Synchronized
    private fun readImage(
        fullpath: String, destW: Float, destH: Float,
        bmConfig: Bitmap.Config
    ): Bitmap? {
        // Runs in two stages: a power-of-two sampled decode with EXIF rotation, then an exact
        // scale to destW x destH. @Synchronized locks on the ImageUtils object, so calls from
        // different threads run one at a time. The lock is reentrant, so the nested synchronized
        // call does not block.
        var orgImage: Bitmap? = null
        Logger.d(TAG, "readImage start")
        orgImage = readImageWithSampling(fullpath, destW, destH, bmConfig) ?: return null

        val resizedImage = resizeBitmapImage(orgImage, destW, destH)
        // createScaledBitmap returns the source itself when the size already matches, so the
        // source is recycled only when a new bitmap was made.
        if (resizedImage != orgImage) {
            recycleImage(orgImage)
            orgImage = resizedImage
        }
        Logger.d(TAG, "readImage end")
        return orgImage
    }

    @Synchronized
    private fun readImageWithSampling(
        imagePath: String,
        destW: Float, destH: Float,
        bmConfig: Bitmap.Config
    ): Bitmap? {
        var orgImage: Bitmap? = null
        val fileSize = getFileSize(imagePath)
        // The sample size comes from the rotated dimensions, so it is compared against destW/destH
        // in displayed orientation.
        val sampleSize = getSampleSize(fileSize[0], fileSize[1], destW, destH)
        val opts = BitmapFactory.Options().apply {
            inPreferredConfig = bmConfig
            inJustDecodeBounds = false
            inSampleSize = sampleSize
            inPurgeable = true
        }
        try {
            val decodedImage = BitmapFactory.decodeFile(imagePath, opts)
            // A null decode throws at !! and is caught below as an Exception, returning null. An
            // OutOfMemoryError is only logged, so orgImage stays null and is returned.
            orgImage = rotateBitmap(imagePath, decodedImage!!)
        } catch (e: Exception) {
            Logger.e(TAG, "readImageWithExif - err : " + e.message)
            return null
        } catch (e: OutOfMemoryError) {
            Logger.e(TAG, "readImageWithSampling OutOfMemoryError : $e")
        }
        return orgImage
    }

    // 목표 크기보다 작아지지 않는 2의 거듭제곱 샘플 크기를 계산
    private fun getSampleSize(
        sourceWidth: Int,
        sourceHeight: Int,
        destWidth: Float,
        destHeight: Float
    ): Int {
        // Both ratios are source over destination. The smaller one bounds the sample so neither
        // side drops below its target. Example: a 4000x3000 source with a 1000x1000 target gives
        // ratios 4 and 3, min 3, sample 2. A target larger than the source gives 1.
        val widthRatio = sourceWidth.toDouble() / destWidth
        val heightRatio = sourceHeight.toDouble() / destHeight
        val min = min(widthRatio, heightRatio)
        var sampleSize = 1f
        while (sampleSize * 2 <= min) {
            sampleSize *= 2f
        }
        return sampleSize.toInt()
    }

    @JvmStatic
    fun recycleImage(bitmap: Bitmap?) {
        // Tolerates null and already-recycled bitmaps, so it can be called on any leftover
        // reference.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    // bitmap resize
    private fun resizeBitmapImage(
        orgImage: Bitmap,
        destW: Float,
        destH: Float
    ): Bitmap {
        Logger.d(TAG, "resizeBitmap start")
        val orgImageWidth = orgImage.width
        val orgImageHeight = orgImage.height
        var resizeWidth: Float
        var resizeHeight: Float
        // Orders destW and destH differently for landscape bitmaps than for portrait or square
        // ones, so the target follows the source's orientation. createScaledBitmap stretches to
        // exactly those sizes and does not keep the source aspect ratio.
        if (orgImageWidth > orgImageHeight) {
            resizeWidth = (destW > destH).then(destW) ?: destH
            resizeHeight = (destW > destH).then(destH) ?: destW
        } else {
            resizeWidth = (destW > destH).then(destH) ?: destW
            resizeHeight = (destW > destH).then(destW) ?: destH
        }
        Logger.d(
            TAG, "resizeBitmap width = $destW" +
                    ", height = $destH"
        )
        Logger.d(TAG, "resizeBitmap end")
        return Bitmap.createScaledBitmap(
            orgImage,
            Math.round(resizeWidth),
            Math.round(resizeHeight),
            true
        )
    }

    /**
     * 디코딩 된 bitmap을 rotate하는 함수
     */
    @JvmStatic
    fun rotateBitmap(imagePath: String, orgImage: Bitmap): Bitmap {
        // Returns orgImage unchanged when the angle is 0 or rotation runs out of memory. Otherwise
        // it recycles orgImage and returns the rotated copy, so callers must drop their reference
        // to the input.
        var rotatedImage = orgImage
        val degree = ImageUtils.exifOrientationToDegrees(getExifDegree(imagePath))
        Logger.d(TAG, "image orientation = $degree")
        val orientedBitmap = rotate(orgImage, degree)
        if (orientedBitmap != null) {
            recycleImage(orgImage)
            rotatedImage = orientedBitmap
        }
        return rotatedImage
    }

    private fun rotate(source: Bitmap?, angle: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (angle != 0 && source != null) {
            val matrix = Matrix()
            // Rotating about the center, then letting createBitmap shift the bounds back to the
            // origin, gives a fully visible result; 90 and 270 swap its dimensions.
            matrix.setRotate(angle.toFloat(), source.width / 2f, source.height / 2f)
            try {
                bitmap = Bitmap.createBitmap(
                    source,
                    0,
                    0,
                    source.width,
                    source.height,
                    matrix,
                    true
                )
            } catch (err: OutOfMemoryError) {
                Logger.e(TAG, "rotate OutOfmemoryError : $err")
            }
        }
        // Null means nothing was rotated: angle 0, a null source, or an OutOfMemoryError.
        return bitmap
    }

    @JvmStatic
    fun saveJpegDataToFile(filePath: String, data: Bitmap, quality: Int) {
        // quality follows Bitmap.compress, from 0 to 100.
        saveDataToFile(filePath, data, Bitmap.CompressFormat.JPEG, quality)
    }

    private fun saveDataToFile(
        filePath: String, data: Bitmap?,
        compressFormat: Bitmap.CompressFormat, quality: Int
    ) {
        // A null bitmap writes nothing, and the target file is left untouched.
        if (data == null) {
            return
        }
        val imageFile = File(filePath)
        var outStream: OutputStream? = null
        try {
            outStream = FileOutputStream(imageFile)
            data.compress(compressFormat, quality, outStream)
        } catch (exception: Throwable) {
            // Write and compress errors are logged rather than rethrown, so callers get no failure
            // signal.
            Logger.e(TAG, "error while saveDataToFile, filePath : $filePath", exception)
        } finally {
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (e: IOException) {
                    Log.e(TAG, e.message ?: "")
                }
            }
        }
    }

    @JvmStatic
    fun writeBitmapToFile(bitmap: Bitmap, file: File) {
        // Files ending in jpg/jpeg are written as JPEG and all others as PNG, at quality 100.
        // Exceptions from opening or compressing reach the caller.
        val jpgFile: Boolean = isJpeg(file.path)
        val compressFormat: Bitmap.CompressFormat = jpgFile.then(Bitmap.CompressFormat.JPEG)
            ?: Bitmap.CompressFormat.PNG
        val fos = FileOutputStream(file)
        bitmap.compress(compressFormat, 100, fos)
        fos.close()
    }

    private fun isJpeg(path: String): Boolean {
        // Only the suffix is checked and no dot is required, so "IMG.JPG" and "photojpeg" both
        // match.
        return (StringUtils.endsWithIgnoreCase(path, "jpg")
                || StringUtils.endsWithIgnoreCase(path, "jpeg"))
    }

    /**
     * Returns the path of the copy, or an empty string on any failure.
     */
    fun copyImageFromUri(context: Context, uri: Uri): String {
        // URIs without an authority are rejected before any file is touched.
        if (uri.authority == null) {
            return ""
        }
        val imageDir = context.getExternalFilesDir("/$IMAGE_DIR") ?: return ""
        val resolver = context.contentResolver
        val fileName = resolver.getFileName(uri)
        // 제공자가 준 파일 이름에서 경로 부분을 제거
        val targetFileName = File(fileName.isEmptyThen("${System.currentTimeMillis()}.$JPG")).name
        // An existing file with the same name in imageDir is overwritten, because FileOutputStream
        // truncates it.
        val targetFilePath = imageDir.path + "/" + targetFileName
        // runCatching turns any failure, such as a missing file or permission denial, into a
        // logged error and an empty result.
        return runCatching {
            // When the provider returns no descriptor, the copy is skipped and the isImage check
            // below decides the result.
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
                val fd = afd.fileDescriptor

                fd?.let {
                    BufferedInputStream(FileInputStream(fd)).use { inputStream ->
                        BufferedOutputStream(FileOutputStream(targetFilePath)).use { outputStream ->
                            val buf = ByteArray(2048)
                            // Copies in 2 KB chunks until read returns -1 at end of stream.
                            var len = inputStream.read(buf)
                            while (len != -1) {
                                outputStream.write(buf, 0, len)
                                len = inputStream.read(buf)
                            }
                            outputStream.flush()
                        }
                    }
                }
            }
            // A copy that FileUtils.isImage rejects is left on disk, and the caller gets an empty
            // string.
            if (FileUtils.isImage(context, targetFilePath)) {
                return@runCatching targetFilePath
            } else {
                return@runCatching ""
            }
        }.getOrElse { t ->
            Logger.eWithNelo(TAG, "copyImageFromUri() -> error:${t.message}\nuri.toString():${uri}", t)
            ""
        }
    }

    fun prepareUploadImage(
        context: Context,
        uri: Uri,
        widthTargetSize: Int,
        heightTargetSize: Int,
        onPathPrepared: (String) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        val resolver = context.contentResolver
        val imageResolution = resolver.getImageResolution(uri)
        val imageName = resolver.getFileName(uri)

        // Reports onFailed when the resolution or file name cannot be read.
        if (imageResolution == null || imageName.isEmpty()) {
            onFailed(IllegalStateException("fail to read image resolution or name"))
            return
        }

        val (imageWidth, imageHeight) = imageResolution

        val (newWidth, newHeight) = adjustImageResolution(
            width = imageWidth,
            height = imageHeight,
            widthTargetSize = widthTargetSize,
            heightTargetSize = heightTargetSize
        )

        // The file is copied byte-for-byte only when its extension is not heif/heic and no resize
        // is needed. Otherwise Glide decodes it and CompressBitmapTarget re-encodes it as JPEG at
        // the adjusted size. The copy branch does blocking I/O on the calling thread.
        if (isSupportedImageFormat(imageName) && imageWidth == newWidth && imageHeight == newHeight) {
            copyImageFromUri(context, uri).let {
                if (it.isBlank()) {
                    onFailed(IllegalStateException("fail to copy a image"))
                    return
                }

                onPathPrepared(it)
            }
        } else {
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(
                    CompressBitmapTarget(
                        context,
                        newWidth,
                        newHeight,
                        Bitmap.CompressFormat.JPEG,
                        { path ->
                            onPathPrepared(path)
                        },
                        { e: Throwable ->
                            onFailed(e)
                        })
                )
        }
    }

    /**
     * Resizes only when both sides exceed their targets, and then the shorter side is set to its
     * target. Example: 4000x3000 with 1080x1080 targets gives (1440, 1080), and 3000x4000 gives
     * (1080, 1440). Square images take the second branch. An image over the limit on one side only
     * stays unchanged.
     */
    private fun adjustImageResolution(
        width: Int,
        height: Int,
        widthTargetSize: Int,
        heightTargetSize: Int
    ): Pair<Int, Int> =
        if (width > widthTargetSize && height > heightTargetSize) {
            if (width > height) {
                Pair(((heightTargetSize) * (width.toFloat() / height)).toInt(), heightTargetSize)
            } else {
                Pair(widthTargetSize, ((widthTargetSize) * (height.toFloat() / width)).toInt())
            }
        } else {
            Pair(width, height)
        }

    private fun isSupportedImageFormat(fileName: String): Boolean {
        val supportedFormatSet = setOf("heif", "heic")
        // A name without a dot yields the whole name as its extension, so it counts as supported.
        val extension = fileName.substringAfterLast('.')

        // True when the extension is not heif or heic, case-insensitively. Example: "a.HEIC" gives
        // false.
        return supportedFormatSet.none { it.equals(extension, ignoreCase = true) }
    }

    @JvmStatic
    fun resizeFitBitmap(bitmapFile: File, destW: Float): Bitmap? {
        return try {
            Logger.d(TAG, "destW:$destW")
            val rect = readThumbnailSize(bitmapFile.absolutePath)
            val srcW = rect.width()
            val srcH = rect.height()
            // Keeps the displayed aspect ratio. Example: 3000x4000 with destW 600 gives destH 800.
            val destH = srcH * destW / srcW
            Logger.d(TAG, "srcW:$srcW,srcH:$srcH,destW:$destW,destH:$destH")
            readImage(bitmapFile.absolutePath, destW, destH, Bitmap.Config.ARGB_8888)
        } catch (e: Throwable) {
            Logger.e(TAG, "error while resizeFitBitmap bitmapFile : $bitmapFile", e)
            null
        }
    }

    fun removeImageDir(context: Context) {
        FileUtils.deleteFolder(context.getExternalFilesDir("/$IMAGE_DIR").toString(), null)
    }

    // 가용 메모리와 화면 크기에 따른 비트맵 리사이즈 비율(0.8~1.0)
    fun getBitmapResizeConstant(imageCount: Int): Double {
        // 30% of the max heap is used when java.vm.version starts with '2' or higher, and 19%
        // otherwise. The budget is split over at most 5 images and compared with one full-screen
        // ARGB frame at 4 bytes per pixel. Example: a 201326592-byte heap at 0.19, 5 images and a
        // 1440x3040 screen give sqrt(0.437) ≈ 0.66, which is clamped to 0.8.
        val vmVersion = System.getProperty("java.vm.version")
        val percent = if (vmVersion != null && vmVersion[0] >= '2') 0.3 else 0.19
        val point = LayoutUtils.getScreenSize()
        val screenBytes = point.x * 4 * point.y
        val memRatio =
            sqrt(Runtime.getRuntime().maxMemory() * percent / min(5, imageCount) / screenBytes)
        return max(0.8, min(1.0, memRatio))
    }

    /**
     * Overwrites the file at imagePath with a 900-pixel-wide JPEG at quality 90 and returns the
     * same path, whether or not that succeeded.
     */
    fun resizeImagePath(imagePath: String): String {
        try {
            val rect: Rect = readThumbnailSize(imagePath)
            val opt = BitmapFactory.Options()
            opt.inSampleSize = 1
            val poseSize = 900
            if (rect.width() / poseSize > 0) {
                // Integer width/900 as the sample size. Example: displayed width 3000 gives 3.
                opt.inSampleSize = rect.width() / poseSize
            }
            var bmp = BitmapFactory.decodeFile(imagePath, opt)
            val ratioWH = rect.width().toFloat() / rect.height()
            val exifDegree: Int = getExifDegree(imagePath)
            var posetype: Int
            // Both branches end with the displayed image 900 wide. Example: stored 4000x3000
            // tagged ROTATE_90 has displayed ratio 0.75, is scaled to 1200x900 and rotated to
            // 900x1200. An unrotated 4000x3000 image gives 900x675. Images narrower than 900 are
            // scaled up.
            if (exifDegree == ExifInterface.ORIENTATION_ROTATE_90 || exifDegree == ExifInterface.ORIENTATION_ROTATE_270) {
                posetype = (poseSize / ratioWH).toInt()
                bmp = Bitmap.createScaledBitmap(bmp!!, posetype, poseSize, false)
                bmp = rotateBitmap(imagePath, bmp!!)
            } else {
                posetype = (poseSize / ratioWH).toInt()
                bmp = Bitmap.createScaledBitmap(bmp!!, poseSize, posetype, false)
                bmp = rotateBitmap(imagePath, bmp!!)
            }
            if (bmp != null) {
                saveJpegDataToFile(imagePath, bmp, 90)
                recycleImage(bmp)
            }
        } catch (err: OutOfMemoryError) {
            Logger.e(TAG, "error while reziseImagePath : ", err)
        } catch (err: Exception) {
            Logger.e(TAG, "error while reziseImagePath : ", err)
        }
        return imagePath
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {

        // Drawables without an intrinsic size, which report -1, are drawn into a 1x1 bitmap.
        val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(
                1,
                1,
                Bitmap.Config.ARGB_8888
            )
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap)
        // setBounds changes the caller's drawable, so its bounds stay set to the bitmap size
        // afterwards.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    fun makeWhiteBgBitmap(sampleBitmap: Bitmap): Bitmap? {
        val bmp =
            Bitmap.createBitmap(sampleBitmap.width, sampleBitmap.height, sampleBitmap.config)
        val canvas = Canvas(bmp)
        // Transparent pixels of the source end up white; the source bitmap is neither changed nor
        // recycled.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(sampleBitmap, 0f, 0f, null)
        return bmp
    }

    fun overImageMaxSize(path: String, maxSize: Long): Boolean {
        // Compares bytes on disk; a missing file has length 0 and so never exceeds the limit.
        return File(path).length() > maxSize
    }

    /**
     * Predicts the size decodeSampledBitmap would return without decoding pixels. Example: stored
     * 4000x3000 tagged ROTATE_90 with a 1000x1000 request gives sample 4 and Rect 750x1000.
     */
    fun sampledImageOutRect(
        imagePath: String,
        reqWidth: Int,
        reqHeight: Int
    ): Rect {
        FileUtils.checkFileExist(imagePath)
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, bmOptions)
        val exifDegree =
            getExifDegree(imagePath)
        val sampleSize =
            calculateInSampleSize(bmOptions, reqWidth, reqHeight, exifDegree)
        return if (exifDegree == ExifInterface.ORIENTATION_ROTATE_90 ||
            exifDegree == ExifInterface.ORIENTATION_ROTATE_270
        )
            Rect(
                0,
                0,
                bmOptions.outHeight / sampleSize,
                bmOptions.outWidth / sampleSize
            ) else Rect(
            0,
            0,
            bmOptions.outWidth / sampleSize,
            bmOptions.outHeight / sampleSize
        )
    }

    fun createNoMediaFileIfNotExist(dirPath: String) {
        // A .nomedia file makes the Android media scanner skip this directory. createNewFile
        // throws IOException if dirPath does not exist.
        val file = File(dirPath, ".nomedia")
        if (!file.exists()) {
            file.createNewFile()
        }
    }
}
