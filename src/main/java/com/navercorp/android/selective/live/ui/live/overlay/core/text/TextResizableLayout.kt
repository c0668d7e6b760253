/*
 * A resizable overlay that hosts an animated text view and ties its visibility, close button and
 * playback to LiveData state from the base layout and from an attached AnimTextViewModel. The init
 * call must come first: it stores the asset model, inflates the layout, sizes the child and
 * attaches a new view model seeded with the asset's text data. A gesture pauses the view model and
 * hides the text surface, and releasing the gesture resumes both unless the layout was opened for
 * modification. When activation is cleared, the scale, rotation, size and normalized position are
 * copied back into the live asset and sent as a message.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.annotation.AttrRes
import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.HasViewProjectable
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ViewProjectable
import app.animation.TextStyles
import textviewmodel.AnimTextViewModel

class TextResizableLayout : ResizableLayout, HasViewProjectable {

    private val TAG = "TextResizableLayout"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Applies child size changes for onAndroidViewChanged and supplies the rect that getRect
     * returns.
     */
    private val helper: GenericViewResizableHelper = GenericViewResizableHelper(this)

    private var viewModel: AnimTextViewModel? = null

    /**
     * The lookup runs once, on first access, so this must not be read before initView has inflated
     * the layout.
     */
    val animatedTextView: ProjectableAnimatedTextView by lazy {
        findViewById(R.id.generic_view_child)
    }

    /**
     * Controls only the animated text child's visibility, and is set false when the layout is
     * clicked for modification.
     */
    val textActivated = NonNullMutableLiveData(true)

    override fun getInsidePaddingDp(): Float = 10f

    override fun getInsideMarginDp(): Float = 0f

    override fun hideCloseButtonWhenMinSize() = true

    override fun getMinPixelSize() = DisplayUnitUtil.convertDpToPxFloat(10f)

    /**
     * Ignoring alpha changes leaves the layout's own alpha as it is.
     */
    override fun setAlpha(alpha: Float) {
        // no-op
    }

    /**
     * Recomputed whenever any of the three sources emits.
     */
    private val closeTextOverlayButtonVisible = MediatorLiveData<Boolean>().apply {
        addSource(activated) { value = checkCloseTextOverlayButtonVisible() }
        addSource(isTouchMove) { value = checkCloseTextOverlayButtonVisible() }
        addSource(hideCloseButtonWhenMinSize) { value = checkCloseTextOverlayButtonVisible() }
    }

    /**
     * A null in any source fails its check, so the button stays hidden until all three sources
     * hold values.
     */
    private fun checkCloseTextOverlayButtonVisible() =
        activated.value == true && isTouchMove.value == false && hideCloseButtonWhenMinSize.value == false

    private val textAnimationCallback = object : AnimatedTextView.AnimationCallback {
        override fun onAnimationStarted() {
            // No operation
        }

        // For a non-"PLAIN" animation marked hideAfterMotion, the end of the motion acts as a
        // close click. Repeating is turned off in that case, so this fires after one pass.
        override fun onAnimationEnded() {
            val textData = animatedTextView.textData
            if (textData.hideAfterMotion && textData.animType != "PLAIN") {
                performClickCloseButton()
            }
        }
    }

    override fun initViewSize() {
        // The lock is cleared before the base sizing runs, so the text view's size is not held
        // fixed during it.
        animatedTextView.lockSize = false
        super.initViewSize()
    }

    private fun initView(animatedTextData: AnimatedTextData) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_text_resizable_layout, this, true)
        animatedTextView.apply {
            animationCallback = textAnimationCallback
            animator.repeating = !animatedTextData.hideAfterMotion
            setParams(animatedTextData.width, animatedTextData.height)
        }

        // observeForever keeps these observers active without a lifecycle owner, so visibility
        // follows the state from the moment of inflation.
        activated.observeForever {
            findViewById<View>(R.id.view_text_resizable_layout).setVisibilityTrueVisible(it)
        }
        textActivated.observeForever {
            animatedTextView.setVisibilityTrueVisible(it)
        }
        closeTextOverlayButtonVisible.observeForever {
            findViewById<View>(R.id.iv_close).setVisibilityTrueVisible(it)
        }
        findViewById<ImageButton>(R.id.iv_close).setOnClickListener { performClickCloseButton() }
    }

    /**
     * Each textData emission copies the current value into the view, and each startTrigger
     * emission restarts the animation.
     */
    fun addViewModel(viewModel: AnimTextViewModel) {
        this.viewModel = viewModel
        viewModel.textData.apply {
            observeForever {
                animatedTextView.textData = viewModel.textData.value!!
            }
        }
        viewModel.startTrigger.apply {
            observeForever {
                animatedTextView.startAnimation()
            }
        }
    }

    /**
     * Resets the gesture mode to 0 and syncs the asset model first, then asks for guide lines to
     * be hidden and every view to be defocused.
     */
    private fun clearActivation() {
        setGestureMode(0)
        updateLiveAssetModel()
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE)
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_IMMEDIATE_DEFOCUS_ALL_VIEW)
    }

    override fun onPreDeactivate(hintToForcePressed: Boolean, isInternalHit: Boolean) {
        // A forced press inside the layout is handled as a press and keeps it activated. Any other
        // case clears activation.
        if (hintToForcePressed && isInternalHit) {
            processJustPressed(hintToForcePressed)
            return
        } else {
            clearActivation()
        }
    }

    override fun updateLiveAssetModel() {
        // Location is normalized by the preview size: for example, a translationX of 270 in a
        // preview 1080 wide gives a locationX of 0.25. The stored rotation is kept when free
        // rotation is off.
        if (isLiveAssetInitialized) {
            liveAsset.apply {
                scale = this@TextResizableLayout.scale
                rotation = if (useRotation()) getRotation() else liveAsset.rotation
                width = childWidthSize
                height = childHeightSize
                locationX = translationX / previewLayoutSize.width
                locationY = translationY / previewLayoutSize.height
                sendMessage(2004353184, this)
            }
        }
    }

    override fun onGestureActivated() {
        viewModel?.stop()
        animatedTextView.surfaceVisible = false
        animatedTextView.invalidate()
    }

    override fun onGestureDeactivated() {
        if (isModifying.not()) {
            viewModel?.start()
            animatedTextView.surfaceVisible = true
        }
    }

    override fun onOverlayResized(oldScale: Float, newScale: Float) {
        // The current scale is multiplied by the ratio of the new scale to the old. For example, a
        // scaleX of 1.2 with an oldScale of 2 and a newScale of 3 gives 1.8.
        onResized(animatedTextView.scaleX * (newScale / oldScale))
    }

    override fun onResized(scale: Float) {
        // Using the same value on both axes keeps the text's aspect ratio.
        animatedTextView.scaleX = scale
        animatedTextView.scaleY = scale
    }

    override fun onAndroidViewChanged(resizedWidth: Int, resizedHeight: Int, oldWidth: Int, oldHeight: Int) {
        helper.performAndroidViewChanged(resizedWidth,resizedHeight, oldWidth, oldHeight, false)
    }

    override fun useRotation(): Boolean {
        // 자유롭게 회전 가능한 경우 true를, 고정각도로만 회전 가능한 경우 false를 리턴
        return viewModel?.textData?.value?.animType?.let { TextStyles.isTextEditable(it) } ?: true
    }

    fun setTextScale(scale: Float) {
        onResized(scale)
    }

    /**
     * Multiplies the text data size by this layout's own scale, and gives 0 when there is no view
     * model or text data.
     */
    fun getTextWidth() = viewModel?.textData?.value?.width?.times(scaleX) ?: 0f

    fun getTextHeight() = viewModel?.textData?.value?.height?.times(scaleY) ?: 0f

    private fun getDefaultRotation(): Float {
        return viewModel?.textData?.value?.animType?.let { TextStyles.getVerticalOffset(it) } ?: 0f
    }

    /**
     * For fixed-rotation styles, the stored rotation is reset to 0 and the view takes the style's
     * vertical offset instead, or 0 when that is unavailable.
     */
    fun applyTextRotation() {
        val textRotation = if (useRotation()) {
            liveAsset.rotation
        } else {
            liveAsset.rotation = 0f
            getDefaultRotation()
        }
        rotation = textRotation
    }

    override fun getUseAndroidChildView(): Boolean = true

    override fun getOverlayType(): Int = 1000

    override val viewProjectable: ViewProjectable
        get() = animatedTextView

    fun getRect(): FilterRect = helper.rect

    /**
     * Assets that are not activated when added start playing here.
     */
    fun startAnimationIfNeed() {
        if (liveAsset.isActivateWhenAdded.not()) {
            viewModel?.start()
        }
    }

    private var closed: Boolean = false

    fun closeTextView() {
        if (!closed) {
            onCloseButtonClicked()
        }
    }

    /**
     * The asset is set before inflation and sizing, and the view model is attached last, so its
     * first textData emission reaches a view that already exists. Clicking close sends this asset
     * model with the message.
     */
    fun init(textLiveAssetModel: AnimTextLiveAssetModel) {
        setLiveAsset(textLiveAssetModel)
        initView(textLiveAssetModel.textData)
        setResizableChildSize(textLiveAssetModel.textData.width, textLiveAssetModel.textData.height)

        setOnCloseButtonClickListener {
            sendMessage(2004353058, textLiveAssetModel)
        }

        addViewModel(
            AnimTextViewModel().apply {
                textData.value = textLiveAssetModel.textData
            }
        )
    }

    /**
     * While this is true, the end of a gesture does not resume playback or show the surface.
     */
    var isModifying = false

    /**
     * Marks the layout as modifying, clears activation, sends the live asset, then hides the text
     * child.
     */
    override fun onClickResizableLayoutActivated() {
        isModifying = true
        clearActivation()
        sendMessage(2005401894, liveAsset)
        textActivated.value = false
    }
}
