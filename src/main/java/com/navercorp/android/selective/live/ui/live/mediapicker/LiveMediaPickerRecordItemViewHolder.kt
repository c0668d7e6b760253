/*
 * Grid cell that shows a live front-camera preview through CameraX and starts short-clip recording
 * when its camera icon is tapped. Each bind requests the process camera provider asynchronously,
 * then on the main thread binds a fresh Preview use case to the supplied lifecycleOwner, unbinding
 * the preview this holder bound before. The adapter calls release on detach, which unbinds all use
 * cases through the stored provider future.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.navercorp.android.selective.live.databinding.ViewholderRecordShortclipItemBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import org.apache.commons.lang3.exception.ExceptionUtils

class LiveMediaPickerRecordItemViewHolder(
    private val binding: ViewholderRecordShortclipItemBinding,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: LiveMediaPickerViewModel,
) : BaseLiveMediaPickerItemViewHolder(binding) {

    private val context = itemView.context
    /**
     * The future from the latest showCameraPreview call; it stays null until the first bind, and
     * release does nothing then.
     */
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    /**
     * The last Preview this holder bound, kept so the next bind can unbind it before adding a new
     * one.
     */
    private var preview: Preview? = null

    override fun onBindViewHolder(result: BaseMediaViewItem) {
        binding.ivCamera.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_ADD)
            viewModel.onClickRecordShortClip()
        }
        showCameraPreview()
    }

    fun release() {
        LiveLogger.dWithNelo(TAG, "LiveMediaPickerRecordItemViewHolder.release")
        // get() blocks until the provider is ready; unbindAll removes every use case on the
        // process-wide provider, not just this cell's preview.
        val cameraProvider = cameraProviderFuture?.get()
        cameraProvider?.unbindAll()
    }

    fun showCameraPreview() {
        LiveLogger.dWithNelo(TAG, "LiveMediaPickerRecordItemViewHolder.showCameraPreview")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, which is where CameraX bindToLifecycle must be
        // called.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val previewView = binding.cameraPreview
            bindPreview(previewView, cameraProvider)
        }, ContextCompat.getMainExecutor(context))
        // The qualified this stores the local future in the field it shadows, for release to use.
        this@LiveMediaPickerRecordItemViewHolder.cameraProviderFuture = cameraProviderFuture
    }

    private fun bindPreview(previewView: PreviewView, cameraProvider: ProcessCameraProvider) {
        LiveLogger.dWithNelo(TAG, "LiveMediaPickerRecordItemViewHolder.bindPreview")
        val preview = Preview.Builder().build()
        // The surface provider connects the preview's frames to the PreviewView in this cell.
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // A front lens is required; on a device without one, bindToLifecycle throws and the error
        // is logged below.
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()
        runCatching {
            // Unbinding the previous preview first keeps repeated binds from stacking several
            // previews on the same lifecycle.
            this.preview?.let { cameraProvider.unbind(it) }
            this.preview = preview
            cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview)
        }.onFailure {
            // On failure the error is only logged and the preview area stays blank.
            LiveLogger.wWithNelo(
                TAG,
                "LiveMediaPickerRecordItemViewHolder.bindPreview, ${ExceptionUtils.getStackTrace(it)}",
            )
        }
    }

    companion object {
        /**
         * This holder's logs use the adapter's class name as their tag.
         */
        private const val TAG = "LiveMediaPickerListAdapter"
    }
}
