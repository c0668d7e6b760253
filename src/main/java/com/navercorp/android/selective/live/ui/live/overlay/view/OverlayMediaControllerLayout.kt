/*
 * Binds a media controller overlay to a LiveMediaControllerViewModel. The controller layout is
 * inflated into this view at construction, and setViewModel then subscribes to the model's
 * LiveData fields, pushing each value into child views: visibility, titles, time labels, seek
 * progress, and seek-thumbnail size and position. User input such as button clicks, volume-balance
 * drags and seek drags or releases is forwarded back to model methods. Changes to controller
 * visibility are also broadcast through sendMessage from IMessageBusModel. Each setViewModel call
 * registers its own full set of observeForever observers and listeners.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewLiveMediaControllerBinding
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.util.ViewBindingUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.BindingSeekBar
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekBar
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekThumbLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekThumbnailView

class OverlayMediaControllerLayout @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr), IMessageBusModel {

	/**
	 * Assigned once by initView during construction, so it is set before any caller can reach this
	 * instance.
	 */
	private lateinit var binding: ViewLiveMediaControllerBinding

	/**
	 * Each lazy view field runs findViewById on first access, which only resolves after init has
	 * inflated the layout. In this code the first access happens inside setViewModel.
	 */
	private val viewMediaControllerLayout by lazy {
		findViewById<ConstraintLayout>(R.id.view_media_controller_layout)
	}

	private val bindingSeekBar by lazy {
		findViewById<BindingSeekBar>(R.id.bindingSeekBar)
	}

	private val mediaControllerSub by lazy {
		findViewById<MediaControllerLayout>(R.id.mediaControllerSub)
	}

	private val viewLiveMediaControllerThumbnailPort by lazy {
		findViewById<ConstraintLayout>(R.id.view_media_controller_thumbnail_port)
	}

	private val deleteButton by lazy {
		findViewById<ImageButton>(R.id.deleteButton)
	}

	private val imageButton by lazy {
		findViewById<ImageButton>(R.id.imageButton)
	}

	private val textViewTitle by lazy {
		findViewById<TextView>(R.id.textViewTitle)
	}

	private val volumeButton by lazy {
		findViewById<ImageButton>(R.id.volumeButton)
	}

	private val textViewArtist by lazy {
		findViewById<TextView>(R.id.textViewArtist)
	}

	private val micTextView by lazy {
		findViewById<View>(R.id.micTextView)
	}

	private val movieTextView by lazy {
		findViewById<View>(R.id.movieTextView)
	}

	private val volumeCloseButton by lazy {
		findViewById<ImageButton>(R.id.volumeCloseButton)
	}

	private val seekBar by lazy {
		findViewById<MediaControllerSeekBar>(R.id.seekBar)
	}

	private val textViewStartTime by lazy {
		findViewById<TextView>(R.id.textViewStartTime)
	}

	private val textViewEndTime by lazy {
		findViewById<TextView>(R.id.textViewEndTime)
	}

	private val mediaControllerSeekThumbLayout by lazy {
		findViewById<MediaControllerSeekThumbLayout>(R.id.mediaControllerSeekThumbLayout)
	}

	private val thumbProgressView by lazy {
		findViewById<TextView>(R.id.thumbProgressView)
	}

	private val mediaControllerSeekThumbnailView by lazy {
		findViewById<MediaControllerSeekThumbnailView>(R.id.mediaControllerSeekThumbnailView)
	}

	private val viewMediaControllerThumbnail by lazy {
		findViewById<ConstraintLayout>(R.id.view_media_controller_thumbnail)
	}

	private val mainController by lazy {
		findViewById<ConstraintLayout>(R.id.mainController)
	}

	/**
	 * Runs before any other member is used, so the child views exist by the time a lazy field is
	 * read.
	 */
	init {
		initView()
	}

	private fun initView() {
		// With attachToRoot set to true, inflate adds the layout's views as children of this
		// layout and returns this layout itself, which bind then searches for its views.
		binding = ViewLiveMediaControllerBinding.bind(
				LayoutInflater.from(context).inflate(R.layout.view_live_media_controller, this, true)
		)
	}

	/**
	 * Takes a view model rather than an OnClickListener, so it is a separate overload from
	 * View.setOnClickListener. It maps each button to one view-model action and is called last in
	 * setViewModel.
	 */
	private fun setOnClickListener(viewModel: LiveMediaControllerViewModel) {
		deleteButton.setOnClickListener {
			viewModel.onClickDelete()
		}
		imageButton.setOnClickListener {
			viewModel.onClickPlay()
		}
		volumeButton.setOnClickListener {
			viewModel.onClickVolumeButton()
		}
		micTextView.setOnClickListener {
			viewModel.onClickVolumeMute()
		}
		movieTextView.setOnClickListener {
			viewModel.onClickVolumeMax()
		}
		volumeCloseButton.setOnClickListener {
			viewModel.onClickVolumeCloseButton()
		}
	}

	fun setViewModel(viewModel: LiveMediaControllerViewModel) {
		viewModel.isEnabled.observeForever {
			this@OverlayMediaControllerLayout.viewMediaControllerLayout.setVisibilityTrueVisible(it)
		}
		viewModel.volumeBalance.observeForever {
			// The model applies the volume before the balance bar is redrawn at the new value.
			// Dragging that bar reports back through onVolumeBalanceChanged, registered below.
			viewModel.setVolume()
			bindingSeekBar.setProgress(it, true)
		}
		viewModel.controllerEnabled.observeForever {
			// The flag is broadcast on the message bus first, then applied to the thumbnail
			// container's clickability and the sub-controller's visibility.
			this.sendMessage(LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED, it)
			viewLiveMediaControllerThumbnailPort.isClickable = it
			mediaControllerSub.setVisibilityTrueVisibleFalseInvisible(it)
		}
		viewModel.controllerClickable.observeForever {
			mediaControllerSub.isClickable = it
		}
		viewModel.deleteBtnClickable.observeForever {
			deleteButton.isClickable = it
		}
		viewModel.deleteButtonEnabled.observeForever {
			deleteButton.isEnabled = it
			mediaControllerSub.setEnabledDeleteButton(it)
		}
		viewModel.defaultControllerEnabled.observeForever {
			imageButton.setVisibilityTrueVisible(it)
			textViewTitle.setVisibilityTrueVisible(it)
			// Always passes false, so the volume button is hidden whenever this flag emits,
			// whatever its value.
			volumeButton.setVisibilityTrueVisible(false)
		}
		viewModel.assetTitle.observeForever {
			textViewTitle.text = it
		}
		viewModel.assetSubitle.observeForever {
			when {
				// A null or empty subtitle falls back to a localized unknown-artist string instead
				// of leaving the field blank.
				it.isNullOrEmpty() -> textViewArtist.text = resources.getString(R.string.mystudio_unknwon_artist)
				else -> textViewArtist.text = it
			}
		}
		viewModel.artistVisibility.observeForever {
			textViewArtist.setVisibilityTrueVisible(it)
		}
		viewModel.volumeControllerState.observeForever {
			// The four volume-panel views are toggled together, so they always share one
			// visibility state.
			micTextView.setVisibilityTrueVisible(it)
			bindingSeekBar.setVisibilityTrueVisible(it)
			movieTextView.setVisibilityTrueVisible(it)
			volumeCloseButton.setVisibilityTrueVisible(it)
		}
		viewModel.seekable.observeForever {
			seekBar.isEnabled = it
		}
		viewModel.nowSeeking.observeForever {
			viewMediaControllerThumbnail.setVisibilityTrueVisible(it)
		}
		viewModel.progress.observeForever {
			// Integer division drops the remainder before formatting, so a value of 61500 is shown
			// as the time for 61.
			textViewStartTime.text = DateUtil.getTimeString((it / 1000))
			seekBar.progress = it
		}
		viewModel.duration.observeForever {
			textViewEndTime.text = DateUtil.getTimeString((it / 1000))
			// Buffered and max both take the duration value.
			seekBar.buffered = it
			seekBar.max = it
		}
		viewModel.SeekThumbLayoutVisibility.observeForever {
			mediaControllerSeekThumbLayout.setVisibilityTrueVisible(it)
		}
		viewModel.thumbProgress.observeForever {
			thumbProgressView.text = DateUtil.getTimeString((it / 1000))
			mediaControllerSeekThumbnailView.setProgress(it)
		}
		viewModel.thumbnailHeight.observeForever {
			// Height and width arrive as separate emissions and are each converted to float before
			// being fixed on the thumb layout.
			ViewBindingUtil.setFixedHeight(mediaControllerSeekThumbLayout, it.toFloat())
		}
		viewModel.thumbnailWidth.observeForever {
			ViewBindingUtil.setFixedWidth(mediaControllerSeekThumbLayout, it.toFloat())
		}
		viewModel.thumbPosition.observeForever {
			// translationX moves the thumb layout sideways without triggering a new layout pass.
			mediaControllerSeekThumbLayout.translationX = it.toFloat()
		}
		viewModel.currentAsset.observeForever {
			// A null asset, or one without a source path, clears the thumbnail view's path to an
			// empty string.
			mediaControllerSeekThumbnailView.videoPath = it?.sourcePath ?: ""
		}
		// The sub-controller receives the volume button and delete button, and reports
		// delete-enable changes back through onDeleteButtonEnabled.
		mediaControllerSub.setButtons(ViewBindingUtil.array(volumeButton))
		mediaControllerSub.setDeleteButton(deleteButton)
		ViewBindingUtil.setOnDeleteButtonEnabledListener(mediaControllerSub) {
			viewModel.onDeleteButtonEnabled(it)
		}
		viewModel.playing.observeForever {
			this@OverlayMediaControllerLayout.imageButton.isSelected = it
		}

		ViewBindingUtil.setVolumeBalanceChangedListener(bindingSeekBar) {
			viewModel.onVolumeBalanceChanged(it)
		}
		// The seek bar has two listeners. onSeeking fires during a drag with the x position and
		// media position, and onSeekComplete fires with the final position.
		ViewBindingUtil.setSeekCompleteListener(seekBar, object : MediaControllerSeekBar.OnSeekCompleteListener {
			override fun onSeekComplete(position: Long) {
				viewModel.onSeekComplete(position)
			}
		})
		ViewBindingUtil.setSeekingListener(seekBar, object : MediaControllerSeekBar.OnSeekingListener {
			override fun onSeeking(positionX: Int, position: Long) {
				viewModel.onSeeking(positionX, position)
			}
		})
		viewModel.seekHandler.observeForever {
		}
		viewModel.showErrorToast.observeForever {
			// The emitted value is a string resource id, resolved here before the toast is shown.
			LiveToastUtils.show(resources.getString(it))
		}
		viewModel.currentAssetThumbnail.observeForever {
			mediaControllerSeekThumbnailView.setThumbnailInfo(it)
		}

		// The static setup below runs after every observer is registered.
		this@OverlayMediaControllerLayout.mediaControllerSub.setMainController(mainController)
		volumeButton.isClickable = false
		// TextView marquee scrolling only runs while the view is selected, so both labels are
		// marked selected.
		textViewTitle.isSelected = true
		textViewArtist.isSelected = true
		// getDimension returns pixel values, so the bar's heights and thumb size follow the
		// device's density.
		seekBar.setActiveHeight(resources.getDimension(R.dimen.livecontroller_mediacontroller_seekbar_active_height))
		seekBar.setInactiveHeight(resources.getDimension(R.dimen.livecontroller_mediacontroller_seekbar_inactive_height))
		seekBar.setThumbSize(resources.getDimension(R.dimen.livecontroller_mediacontroller_seekbar_thumb_size))
		// Click listeners are attached last, so they are only wired once the view model has been
		// fully bound.
		setOnClickListener(viewModel)
	}

}
