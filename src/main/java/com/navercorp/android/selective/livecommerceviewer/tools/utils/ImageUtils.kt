package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log


import com.navercorp.android.selective.livecommerceviewer.tools.extension.ifTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 이미지 관련 유틸 객체
 */
object ImageUtils {

    private val TAG = ImageUtils::class.java.simpleName

    /// Public

    /**
     * blur 처리
     *
     * @param bitmap blur 처리할 비트맵
     * @param radius blur 크기
     * @param sampling blur 전에 이미지 리사이징 처리 크기 (리사이징 처리가 필요없는 경우 @1)
     */
    fun applyBlur(bitmap: Bitmap, radius: Int = 3, sampling: Int = 1): Bitmap {
        // Integer division of the size: 1080x1920 with sampling 4 gives 270x480.
        val resizedBitmap = if (sampling > 1) {
            resizeBitmap(bitmap, (bitmap.width / sampling).toFloat(), (bitmap.height / sampling).toFloat())
        } else {
            bitmap
        }
        // If blur returns null, the resized but unblurred bitmap is returned. The input bitmap is
        // never recycled here.
        return BoxBlur.blur(resizedBitmap, radius, true) ?: resizedBitmap
    }

    /**
     * .nomedia 파일 생성
     */
    @Throws(IOException::class)
    fun createNoMediaFile(dirPath: String) {
        val noMediaFile = File(dirPath, ".nomedia")
        // The directory must already exist, otherwise createNewFile throws IOException.
        if (!noMediaFile.exists()) {
            noMediaFile.createNewFile()
        }
    }

    /**
     * 주어진 매개변수들을 사용하여 비트맵을 파일로 저장합니다.
     *
     * @param bitmap 저장할 비트맵
     * @param format 이미지 형식 (예: JPEG, PNG 등)
     * @param contentResolver ContentResolver 객체
     * @param fileName 저장할 파일 이름 (확장자 제외)
     * @param directoryPath 파일이 저장될 디렉터리 경로
     * @return 저장 중 오류가 없으면 true, 그렇지 않으면 false
     */
    fun saveBitmapToFile(
        bitmap: Bitmap,
        format: ImageFormatType,
        contentResolver: ContentResolver,
        fileName: String,
        directoryPath: String
    ): Boolean {
        val saved = runCatching {
            val outputStream = openImageOutputStream(
                imageFormat = format,
                contentResolver = contentResolver,
                fileName = fileName,
                filePath = directoryPath
            ) ?: return false
            val ret = outputStream.use { bitmap.compress(format.compressFormat, 100, it) }
            // After a stream opens, the bitmap is recycled on both success and failure, so callers
            // must not use it after this call.
            bitmap.recycle()
            ret
        }.onFailure { e ->
            ShoppingLiveViewerLogger.reportError(TAG, "saveBitmapToFile error", e)
            bitmap.recycle()
            return false
        }
        return saved.getOrDefault(false)
    }

    /**
     * 이미지의 Bounds를 계산하고, 다운샘플링 적용
     *
     * @param imagePath Bounds를 계산할 이미지의 경로
     * @param reqWidth 다운샘플링 할 대상 비트맵의 너비
     * @param reqHeight 다운샘플링 할 대상 비트맵의 높이
     *
     * @return 계산된 대상 이미지의 Rect를 반환
     */
    @Throws(FileNotFoundException::class)
    fun getSampledBounds(imagePath: String, reqWidth: Int, reqHeight: Int): Rect {

        FileUtils.checkFileExists(imagePath)

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imagePath, options)

        val exifRotationDegree = getExifOrientation(imagePath)
        val sampleSize = calculateSampleSize(
            options = options,
            reqWidth = reqWidth,
            reqHeight = reqHeight,
            exifOrientation = exifRotationDegree
        )

        // Orientation 6 and 8 are the 90° and 270° EXIF rotations, so width and height are swapped
        // to give the bounds as displayed. For example, a stored 4000x3000 image with orientation
        // 6 and sampleSize 4 gives Rect(0, 0, 750, 1000).
        val rect = if (exifRotationDegree == 6 || exifRotationDegree == 8) {
            Rect(0, 0, options.outHeight / sampleSize, options.outWidth / sampleSize)
        } else {
            Rect(0, 0, options.outWidth / sampleSize, options.outHeight / sampleSize)
        }
        return rect
    }

    /**
     * 이미지 Aspect Ratio를 조회한다.
     *
     * @param path 이미지 경로
     * @return 비율
     */
    @JvmStatic
    fun getImageAspectRatio(path: String): Float {
        val rect = getImageBounds(path = path)
        // Height over width: a displayed 1080x1920 image gives about 1.78.
        return rect.height().toFloat() / rect.width()
    }

    /**
     * 이미지의 크기를 사용하여 Pair<Width, Height> 객체를 생성한다.
     *
     * @param path 이미지 경로
     * @return 이미지 width, height
     */
    @JvmStatic
    fun getImageSizePair(path: String): Pair<Int, Int> {
        val imageSize = getImageSize(filePath = path)
        return Pair(imageSize[0], imageSize[1])
    }

    /**
     * 이미지의 크기를 사용하여 Rect 객체를 생성한다.
     *
     * @param path 이미지 경로
     * @return 이미지 Rect
     */
    @JvmStatic
    fun getImageBounds(path: String): Rect {
        val imageSize = getImageSize(filePath = path)
        return Rect(0, 0, imageSize[0], imageSize[1])
    }

    /**
     * 이미지를 가로 900 기준으로 리사이징하고 exif 회전을 적용하여 같은 경로에 JPEG로 저장한다.
     *
     * @param path 이미지 경로
     * @return 이미지 파일 경로
     */
    fun resizeImagePath(path: String): String {
        try {
            val rect = getImageBounds(path = path)
            val widthRate = 900
            val newOptions = BitmapFactory.Options()

            var resizeBitmap: Bitmap

            val ratio = rect.width().toFloat() / rect.height()
            val width: Int
            val height: Int

            // Integer division by 900 gives the sample size: 4000 wide gives 4, 1800 gives 2, and
            // anything under 1800 gives 1. The rect is already in displayed orientation.
            newOptions.inSampleSize = if (rect.width() / widthRate > 0) rect.width() / widthRate else 1

            resizeBitmap = BitmapFactory.decodeFile(path, newOptions)

            val exifDegree = getExifOrientation(path)

            // The decoded bitmap is still in stored orientation, so rotated images are scaled to
            // (900 / ratio) x 900 before rotating. For example, stored 4000x3000 with orientation
            // 6 gives ratio 0.75 and a 1200x900 bitmap, which becomes 900x1200 after rotation.
            if (exifDegree == 6 || exifDegree == 8) {
                width = (widthRate / ratio).toInt()
                height = widthRate
            } else {
                width = widthRate
                height = (widthRate / ratio).toInt()
            }

            resizeBitmap = Bitmap.createScaledBitmap(
                resizeBitmap,
                width,
                height,
                false
            )

            // applyExifRotation never returns null, so this block always runs. The pixels are
            // rotated before saving because Bitmap.compress writes no EXIF orientation. The
            // original file at path is overwritten as JPEG at quality 90.
            path.let { path ->
                resizeBitmap.let { resize ->
                    applyExifRotation(path, resize)
                }
            }?.apply {
                saveJpeg(path, this, 90)
                recycleBitmap(this)
            }
        } catch (e: OutOfMemoryError) {
            Logger.error(TAG, "error while reziseImagePath : ", e)
        } catch (e: Exception) {
            Logger.error(TAG, "error while reziseImagePath : ", e)
        }

        // The same path is returned whether or not resizing succeeded.
        return path
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /// Save Images

    @JvmStatic
    fun saveJpeg(filePath: String, data: Bitmap, quality: Int) {
        saveDataToFile(filePath, data, Bitmap.CompressFormat.JPEG, quality)
    }

    /**
     * 지정된 위치(filePath)에 압축 포맷과 퀄리티로 비트맵을 저장합니다.
     *
     * @param filePath 저징할 파일 경로
     * @param bitmap 저장할 대상
     * @param format 압축 포맷
     * @param quality 압축률
     */
    private fun saveDataToFile(
        filePath: String,
        bitmap: Bitmap?,
        format: Bitmap.CompressFormat,
        quality: Int
    ) {
        // A null bitmap writes nothing and creates no file.
        if (bitmap == null) return
        val saveDestFile = File(filePath)
        var out: OutputStream? = null
        try {
            out = FileOutputStream(saveDestFile)
            bitmap.compress(format, quality, out)
        } catch (ex: Throwable) {
            Logger.error(TAG, "error while saveDataToFile, filePath : $filePath", ex)
        } finally {
            try {
                // The stream is closed here even when compress throws.
                out?.close()
            } catch (e: IOException) {
                Log.e(TAG, e.message ?: "")
            }
        }
    }

    /**
     * 이미지 크기에 exif orientation을 반영하여 반환한다.
     *
     * @param imagePath 이미지 경로
     * @param srcWidth 이미지 Width
     * @param srcHeight 이미지 Height
     * @return 반영된 Exif Orientation이 반영된 이미지 크기 Array
     */
    private fun getOrientedSize(imagePath: String, srcWidth: Int, srcHeight: Int): IntArray {

        val size = intArrayOf(srcWidth, srcHeight)
        val exifDegree = getExifOrientation(imagePath = imagePath)

        // Index 0 is width and index 1 is height, and they are swapped only for 90° and 270°
        // rotations.
        if (exifDegree == 6 || exifDegree == 8) { // cw 90 or ccw 90
            size[0] = srcHeight
            size[1] = srcWidth
        }

        return size
    }

    /**
     * 이미지 경로를 전달하면 exif orientation을 반환한다.
     *
     * @param imagePath 이미지 경로
     * @return 알 수 없으면 ExifInterface.ORIENTATION_NORMAL (1)
     */
    @JvmStatic
    fun getExifOrientation(imagePath: String): Int {
        return try {
            val exif = ExifInterface(imagePath)
            // Missing tags and read failures both fall back to ORIENTATION_NORMAL, which means no
            // rotation and no size swap.
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    /// Private

    /**
     * Exif 정보를 회전 각도로 변환
     *
     * @param exifOrientation Exif 정보
     * @return 회전 각도
     */
    private fun exifToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }

            else -> {
                0
            }
        }
    }

    /**
     * Bitmap 축소 비율을 반환
     *
     * @param width 축소 전 이미지 가로길이
     * @param height 축소 전 이미지 세로길이
     * @param reqWidth 축소 후 이미지 가로길이
     * @param reqHeight 축소 후 이미지 세로길이
     * @return 축소 된 비율
     */
    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        reqWidth: Float,
        reqHeight: Float
    ): Int {
        val wRatio = width.toDouble() / reqWidth
        val hRatio = height.toDouble() / reqHeight
        val ratio = min(wRatio, hRatio)
        var inSampleSize = 1f
        // Finds the largest power of two not above the smaller ratio. For example, 4000x3000 into
        // 1000x1000 gives ratios 4 and 3, so the result is 2.
        while (2 * inSampleSize <= ratio) {
            inSampleSize *= 2
        }
        return inSampleSize.toInt()
    }

    /**
     * 사진이 표시되어야 할 사이즈에 가장 적합하도록 각 차원의 비율을 가장 근접한 2승 단위로 나눈 값을 구한다.
     * OOM 방지를 위해 사용
     *
     * @param options JustDecodingBounds 가 활성화된 상태로 디코딩하여 이미지의 w, h 가 담긴 옵션
     * @param reqWidth 사진을 표시할 사이즈의 width 값 (pixel 단위)
     * @param reqHeight 사진을 표시할 사이즈의 height 값 (pixel 단위)
     * @param exifOrientation Exif 정보
     * @return 샘플링 크기
     */
    private fun calculateSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
        exifOrientation: Int
    ): Int {
        // For rotated images the stored width is compared with reqHeight and the stored height
        // with reqWidth, so the check uses the displayed orientation. Unrotated images compare
        // stored height with reqHeight.
        val width = if (isRotatedOrientation(exifOrientation)) { // cw 90 or ccw 90
            options.outWidth
        } else {
            options.outHeight
        }
        val height = if (isRotatedOrientation(exifOrientation)) { // cw 90 or ccw 90
            options.outHeight
        } else {
            options.outWidth
        }
        var inSampleSize = 1
        if (width > reqHeight || height > reqWidth) {
            val halfWidth = width / 2
            val halfHeight = height / 2
            // Doubles the sample size while either half-dimension still reaches its target. For
            // example, 4000x3000 unrotated with req 1000x750 goes 1 → 2 → 4 and decodes to
            // 1000x750. reqWidth and reqHeight are expected to be positive.
            while (halfWidth / inSampleSize >= reqHeight || halfHeight / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 이미지 회전각도를 받아 Rotate되는 이미지인지 여부를 반환한다.
     *
     * @param exifDegree 이미지 exif 회전각도
     * @return 이미지가 rotate 되는 이미지 여부
     */
    private fun isRotatedOrientation(exifDegree: Int): Boolean {
        return exifDegree == 6 || exifDegree == 8
    }

    /**
     * 비트맵 크기 변환
     *
     * @param orgImage 원본 이미지
     * @param targetWidth 변경할 이미지 width
     * @param targetHeight 변경할 이미지 height
     * @return 사이즈가 변경 된 이미지
     */
    private fun resizeBitmap(orgImage: Bitmap, targetWidth: Float, targetHeight: Float): Bitmap {
        Logger.debugLog(TAG, "resizeBitmap start")
        val width: Float
        val height: Float
        // The longer target side is placed on the longer source side. For example, a 1920x1080
        // source with targets 540x960 becomes 960x540. Square sources take the else branch.
        if (orgImage.width > orgImage.height) {
            width = (targetWidth > targetHeight).ifTrue(targetWidth) ?: targetHeight
            height = (targetWidth > targetHeight).ifTrue(targetHeight) ?: targetWidth
        } else {
            width = (targetWidth > targetHeight).ifTrue(targetHeight) ?: targetWidth
            height = (targetWidth > targetHeight).ifTrue(targetWidth) ?: targetHeight
        }
        Logger.debugLog(TAG, "resizeBitmap width = $targetWidth, height = $targetHeight")
        Logger.debugLog(TAG, "resizeBitmap end")
        return Bitmap.createScaledBitmap(orgImage, width.roundToInt(), height.roundToInt(), true)
    }

    /**
     * 비트맵 회전
     *
     * @param targetBitmap 변경 적용할 비트맵
     * @param degrees 적용할 회전값
     * @return 회전이 적용 된 비트맵
     */
    private fun rotateBitmap(targetBitmap: Bitmap?, degrees: Int): Bitmap? {
        var rotatedBitmap: Bitmap? = null
        // Returns null for 0 degrees, a null bitmap, or OutOfMemoryError, and callers then keep
        // the source.
        if (degrees != 0 && targetBitmap != null) {
            val matrix = Matrix()
            matrix.setRotate(degrees.toFloat(), targetBitmap.width / 2f,
                targetBitmap.height / 2f
            )
            try {
                rotatedBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.width, targetBitmap.height,
                    matrix, true)
            } catch (e: OutOfMemoryError) {
                Logger.error(TAG, "rotate OutOfmemoryError : $e")
            }
        }
        return rotatedBitmap
    }

    /**
     * 주어진 매개변수들을 사용하여 이미지를 저장할 OutputStream 을 엽니다.
     *
     * @param imageFormat 이미지 형식 (예: JPEG, PNG 등)
     * @param contentResolver ContentResolver 객체
     * @param fileName 저장할 파일 이름 (확장자 제외)
     * @param filePath 파일이 저장될 디렉터리 경로
     * @return 열린 OutputStream, 실패하면 null
     */
    private fun openImageOutputStream(
        imageFormat: ImageFormatType,
        contentResolver: ContentResolver,
        fileName: String,
        filePath: String
    ): OutputStream? {
        return try {
            val outputStream: OutputStream
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Scoped Storage 적용 (지속적인 Android 버전 별 변경 대응 고려 필요)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.MIME_TYPE, imageFormat.mimeType)
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    filePath
                )
                // The extension is the lowercased enum name, so JPEG files end in ".jpeg" and not
                // ".jpg".
                values.put(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    "${fileName}.${imageFormat.name.lowercase(java.util.Locale.US)}"
                )
                // Since Android Q the file goes through MediaStore with RELATIVE_PATH and no
                // file-system path. A null insert result returns null.
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                outputStream = contentResolver.openOutputStream(uri) ?: return null
            } else {
                // Fallback - Write External Storage
                val imageFile = File(
                    Environment.getExternalStorageDirectory(),
                    "${filePath}/${fileName}.${imageFormat.name.lowercase(java.util.Locale.US)}",
                )
                imageFile.let { file ->
                    val imageDir = file.parentFile ?: throw IllegalArgumentException("output dir not found. : $imageFile")
                    if (!imageDir.isDirectory) {
                        imageDir.mkdirs()
                    }
                }
                outputStream = FileOutputStream(imageFile)
            }
            return outputStream
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(TAG, "openImageOutputStream error", e)
            null
        }
    }

    /**
     * 파일 경로를 입력받아 Bitmap 을 생성해서 반환한다.
     *
     * @param imagePath 이미지 경로
     * @param destW 축소 이미지 가로 크기
     * @param destH 축소 이미지 세로 크기
     * @param bmConfig Bitmap ARGB
     * @return 생성된 Bitmap
     */
    @Synchronized
    private fun readImageWithSampling(
        imagePath: String,
        destW: Float,
        destH: Float,
        bmConfig: Bitmap.Config
    ): Bitmap? {
        val imageSize = getImageSize(filePath = imagePath)
        val inSampleSize = calculateInSampleSize(imageSize[0], imageSize[1], destW, destH)
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = bmConfig
            inJustDecodeBounds = false
            this.inSampleSize = inSampleSize
            inPurgeable = true
        }

        return try {
            val bmp = BitmapFactory.decodeFile(imagePath, options)
            applyExifRotation(imagePath, bmp)
        } catch (e: Exception) {
            Logger.error(TAG, "readImageWithExif - err : ${e.message}")
            null
        } catch (e: OutOfMemoryError) {
            Logger.error(TAG, "readImageWithSampling OutOfMemoryError : $e")
            null
        }
    }

    /**
     * 이미지 exif 정보를 적용하여 회전된 비트맵을 반환한다.
     *
     * @param imagePath 이미지 경로
     * @param orgImage 원본 이미지
     * @return 회전된 비트맵
     */
    @JvmStatic
    fun applyExifRotation(imagePath: String, orgImage: Bitmap): Bitmap {
        // Only 90, 180 and 270 are applied. Flipped orientations map to 0 and leave the bitmap as
        // is.
        val degree = exifToDegrees(getExifOrientation(imagePath))
        Logger.debugLog(TAG, "image orientation = $degree")

        val resultBitmap = rotateBitmap(orgImage, degree)

        // When a rotated copy exists, orgImage is recycled and must not be reused. When there is
        // no rotation, or on OOM, orgImage itself is returned.
        return resultBitmap?.let {
            recycleBitmap(orgImage)
            resultBitmap
        } ?: run {
            orgImage
        }
    }

    /**
     * 이미지 사이즈를 회전을 사용하여 반환한다.
     */
    private fun getImageSize(filePath: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // Only the bounds are decoded, so no pixel memory is allocated to read the size.
        return getOrientedSize(filePath, options.outWidth, options.outHeight)
    }
}
