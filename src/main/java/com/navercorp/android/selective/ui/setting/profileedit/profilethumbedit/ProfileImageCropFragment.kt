/*
 * Lets the user pan and zoom an image inside a crop frame, then cuts the framed part out and saves
 * it as a JPEG in the cache directory. onViewCreated runs initCropper, which turns the path
 * argument into a file, builds an ImageMatrixController and a CropTouchController over the
 * binding's views, wires up the gesture detectors, and loads a screen-width bitmap in a coroutine.
 * On confirm, cropCallback checks the uploader configuration, calls onCropConfirmed, and crops on
 * a worker thread. The saved path then reaches onCropped on the UI thread before the back stack is
 * popped. Subclasses supply the layout through inflateLayout and the views through binding.
 */
package com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.databinding.FragmentProfileThumbnailEditBinding
import com.navercorp.android.selective.tools.configuration.ConfigManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

abstract class ProfileImageCropFragment : BaseFragment(), View.OnClickListener {
    companion object {
        const val TAG: String = "ProfileImageCropFragment"
        const val DEFAULT_SCALE: Float = 1.0f
        const val ARG_PATH: String = "path"
    }

    /**
     * Set in initCropper and read with !! by cropImage, so a crop confirmed after the file failed
     * to resolve ends in the catch block.
     */
    protected var imageFile: File? = null
    private var imageController: ImageMatrixController? = null
    private var touchController: CropTouchController? = null
    protected var binding: FragmentProfileThumbnailEditBinding? = null
    /**
     * Lets loadBitmap drop a second request while a load is still active.
     */
    private var loadJob: Job? = null
    private val args: ProfileImageCropFragmentArgs by navArgs()

    /**
     * Holds the live-configuration request started by handleConfigError until onDestroy disposes
     * it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Protected so subclasses can pass it to their own views as the confirm and close handler.
     */
    protected val cropCallback = object : CropCallback {
        override fun onConfirm() {
            // When the uploader domain is invalid, the whole confirm stops here, so neither
            // onCropConfirmed nor cropImage runs.
            if (handleConfigError()) {
                return
            }

            onCropConfirmed()
            cropImage()
        }

        override fun onClickClose() {
            // onCancelCrop runs before close pops the back stack, while the fragment is still in
            // place.
            onCancelCrop()
            close()
        }
    }

    abstract fun onCropConfirmed()

    abstract fun onCancelCrop()

    open fun onCropped(path: String) {}

    private fun cropImage() {
        // Runs on a plain thread. A null bitmap, missing views or any throwable ends it after
        // logging, so neither onCropped nor close runs; a throwable also shows an error toast.
        Thread {
            try {
                // Decodes the source again with a fit size of 800, not the screen-width bitmap on
                // display, and the crop region is measured against this bitmap.
                val bitmap = ImageUtils.resizeFitBitmap(imageFile!!, 800f) ?: run {
                    Logger.e(TAG, "bitmap == null")
                    return@Thread
                }

                val frameLayoutTitle = binding?.titleCropArea
                val imageViewTitle = binding?.titleImage
                frameLayoutTitle ?: return@Thread
                imageViewTitle ?: return@Thread

                val croppedBitmap = cropToBounds(frameLayoutTitle, imageViewTitle, bitmap)
                if (Logger.isEnabled()) {
                    Logger.d(
                        TAG,
                        "croppedBitmap width %d, height %d",
                        croppedBitmap.getWidth(),
                        croppedBitmap.getHeight()
                    )
                }

                // Including the current millisecond time in the name keeps repeated crops from
                // writing to the same cache file.
                val tempFile =
                    File(activity!!.getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg")
                ImageUtils.writeBitmapToFile(croppedBitmap, tempFile)

                // Both bitmaps are recycled only after the file is written, because the caller
                // receives only the file path.
                croppedBitmap.recycle()
                bitmap.recycle()

                deliverCroppedPath(tempFile.path)
            } catch (e: Throwable) {
                Logger.eWithNelo(TAG, "cropImage() ==> ", e)
                activity?.runOnUiThread {
                    ToastUtils.show(R.string.error_app_service_retry)
                }
            }
        }.start()
    }
    ///////////////////////////////////////////////////////////////////
    // Crop
    ///////////////////////////////////////////////////////////////////

    open fun createCropRegion(
        frameLayoutTitle: FrameLayout,
        imageViewTitle: ImageView,
        bitmap: Bitmap
    ): CropRegion {
        // Default region built from the image view, the decoded bitmap's width and the crop frame,
        // and subclasses can override it.
        return CropRegion(
            imageViewTitle,
            bitmap.width,
            frameLayoutTitle
        )
    }

    private fun cropToBounds(
        frameLayoutTitle: FrameLayout,
        imageViewTitle: ImageView,
        bitmap: Bitmap
    ): Bitmap {
        val region = createCropRegion(frameLayoutTitle, imageViewTitle, bitmap)

        // Each edge is rounded first. The branches below fall back to truncation only when the
        // rounded box runs past the bitmap.
        var bitmapResourcesX: Int = region.left.roundToInt()
        var bitmapResourcesY: Int = region.top.roundToInt()
        var bitmapResourcesWidth: Int = region.width.roundToInt()
        var bitmapResourcesHeight: Int = region.height.roundToInt()

        // Example: left 10.6 and width 790.6 on an 800-wide bitmap round to 11 + 791 = 802. So x
        // becomes 10 and the width becomes 800 - 10 = 790.
        if (bitmapResourcesX + bitmapResourcesWidth > bitmap.width) {
            bitmapResourcesX = region.left.toInt()
            bitmapResourcesWidth = bitmap.width - bitmapResourcesX
        }

        // In this branch, top and height are truncated rather than rounded. Example: top 5.5 and
        // height 794.5 on an 800-high bitmap give 6 + 795 = 801, which becomes 5 and 794.
        if (bitmapResourcesY + bitmapResourcesHeight > bitmap.height) {
            bitmapResourcesY = region.top.toInt()
            bitmapResourcesHeight = region.height.toInt()
        }

        Logger.d(
            TAG,
            "bitmapResourcesX = " + bitmapResourcesX +
                    ", bitmapResourcesY = " + bitmapResourcesY +
                    ",bitmapResourcesWidth = " + bitmapResourcesWidth +
                    ", bitmapResourcesHeight = " + bitmapResourcesHeight
        )

        // Passing the image view's current matrix applies the user's pan and zoom to the cut
        // pixels. The false flag turns off filtering during that transform.
        return Bitmap.createBitmap(
            bitmap,
            bitmapResourcesX,
            bitmapResourcesY,
            bitmapResourcesWidth,
            bitmapResourcesHeight,
            imageViewTitle.imageMatrix,
            false
        )
    }

    private fun hideProgress() {
        binding?.apply {
            progressView.gone()
            loadingView.cancelAnimation()
            loadingView.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGestureDetectors() {
        // Both detectors get their callbacks from touchController, so it must be built before this
        // runs.
        val gestureDetector = GestureDetector(
            requireContext().applicationContext,
            touchController!!.getGestureListener()
        )
        val scaleGestureDetector = ScaleGestureDetector(
            requireContext().applicationContext,
            touchController!!.getScaleListener()
        )

        binding?.titleImageParent?.setOnTouchListener { _: View?, event: MotionEvent? ->
            gestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
            // Returning false lets the view's own touch handling go on, so the click listener set
            // in initCropper still receives events.
            false
        }
    }

    private fun showProgress() {
        binding?.run {
            progressView.visible()
            loadingView.visible()
            loadingView.playAnimation()
        }
    }

    private fun postInitialMatrix() {
        // Posting puts the initial-matrix task after the crop area's pending layout in the message
        // queue.
        binding?.titleCropArea?.post(touchController!!.getInitialMatrixTask())
    }

    /**
     * The order matters. The image controller is passed into the touch controller, and
     * setupGestureDetectors and postInitialMatrix both dereference the touch controller.
     */
    private fun initCropper() {
        val path = args.path
        val file = FileUtils.createFile(path)
        imageFile = file
        // If the file cannot be created, no controllers, listeners or loading are set up, and
        // imageFile stays null.
        file ?: return

        initImageController()
        initTouchController()

        binding?.titleImageParent?.setOnClickListener(this)

        setupGestureDetectors()
        postInitialMatrix()

        activity?.runOnUiThread {
            loadBitmap(file)
        }
    }

    /**
     * Returns true only when the uploader domain is invalid. It shows a toast, logs the problem,
     * and starts a configuration refresh whose result and error are both ignored.
     */
    private fun handleConfigError(): Boolean {
        if (!ConfigManager.isUploaderDomainInvalid()) {
            return false
        }

        ToastUtils.show(R.string.error_app_service_retry)
        Logger.eWithNelo(TAG, ResourceUtils.getString(R.string.photo_infra_uploader_domain_model_invalid))
        val requestLiveSession = ConfigManager.requestLiveConfiguration()
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
        requestLiveSession.addTo(disposables)
        return true
    }

    private fun loadBitmap(file: File) {
        // If the previous job is no longer active, a new load replaces it.
        if (this.loadJob?.isActive == true) return

        val scope = viewLifecycleOwner.lifecycleScope
        this.loadJob = scope.safeLaunch(TAG) {
            showProgress()
            var bitmap: Bitmap? = null
            withContext(Dispatchers.IO) {
                try {
                    // The decode runs on the IO dispatcher at screen width. Any exception leaves
                    // bitmap null, and the null check below handles that.
                    val screenWidth = LayoutUtils.getScreenWidth()
                    bitmap = ImageUtils.resizeFitBitmap(file, screenWidth.toFloat())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // If the activity is finishing, the coroutine returns without hiding the progress
            // views.
            if (requireActivity().isFinishing) {
                return@safeLaunch
            }

            hideProgress()

            // A failed decode leaves the screen through a back press.
            if (bitmap == null) {
                requireActivity().onBackPressed()
                return@safeLaunch
            }

            binding?.let { binding ->
                binding.titleImage.post {
                    binding.titleImage.setImageBitmap(bitmap)
                    imageController!!.setDefaultScale(DEFAULT_SCALE)
                    imageController!!.applyInitialMatrix()

                    binding.titleImage.imageMatrix = imageController!!.getMatrix()
                    binding.titleImage.post(touchController!!.getPostLayoutTask())
                }
            }
        }
    }

    private fun deliverCroppedPath(path: String) {
        // Called from the crop worker thread, so the hand-off moves to the UI thread. onCropped
        // sees the path before close pops the fragment.
        activity?.runOnUiThread {
            onCropped(path)
            close()
        }
    }

    open fun initImageController() {
        // If binding is not yet set, the controller receives a null view.
        imageController = ImageMatrixController(binding?.titleImage)
    }

    open fun initTouchController() {
        binding?.let { binding ->
            touchController = CropTouchController(
                imageController,
                binding.titleImage,
                binding.titleCropArea,
                binding.titleImageParent,
                binding.titleTopShadow,
                binding.titleBottomShadow
            )
        }
    }

    abstract fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View?

    fun close() {
        // Pops this destination. Both the cancel path and the successful crop path call it.
        findNavController().popBackStack()
    }

    ///////////////////////////////////////////////////////////////////
    // Lifecycle methods
    ///////////////////////////////////////////////////////////////////

    override fun onClick(v: View) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes entirely from the subclass, which is also expected to fill binding for
        // the setup that follows.
        return inflateLayout(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initCropper()
    }

    /**
     * Dropping the controllers and binding releases the views. After dispose, the
     * CompositeDisposable disposes anything added to it immediately.
     */
    override fun onDestroy() {
        super.onDestroy()

        imageFile = null
        imageController = null
        touchController = null
        binding = null

        disposables.dispose()
    }
}
