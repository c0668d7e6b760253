/*
 * A ConstraintLayout tooltip that shows a text box with an arrow image whose side (pointWhere),
 * alignment along that side (pointOffset) and margin come from XML attributes. The init block
 * reads those attributes and the text, and each attach to the window installs the word-break
 * transformation and turns the three values into constraints through applyPointPositionInfo and
 * setPointPositionInfo. The pointMarginFromEnd setter re-runs that constraint step at once.
 * setTargetView moves the whole view with translationX/Y so it sits against a target view, either
 * immediately or after the next layout pass.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerToolTipBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getVisibleRectOnScreen

class ShoppingLiveViewerToolTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Cleared when this view is detached from the window
    private var targetView: View? = null

    /**
     * The layout is inflated with this view as parent and attached, so the text and arrow views
     * become direct children and take ConstraintLayout.LayoutParams.
     */
    private val binding = LayoutShoppingLiveViewerToolTipBinding.inflateAndAttach(
        LayoutInflater.from(context),
        this,
        true
    )


    private val tvBox: TextView by lazy { binding.messageText }
    val ivPoint: ImageView by lazy { binding.iconView }


    /**
     * Side of the box the arrow sits on; it is assigned only in init and also picks the placement
     * branch in setTargetView.
     */
    private var pointWhere: PointWhere

    /**
     * Alignment of the arrow along its side; for TOP it also decides whether setTargetView centers
     * the tooltip on the target.
     */
    private var pointOffset: PointOffset

    // Backing value, set directly from the attributes without reapplying the point position
    private var pointMarginPx: Int


    /**
     * Writing this applies the constraints at once, even before attach; onAttachedToWindow applies
     * them again with the stored value.
     */
    var pointMarginFromEnd: Int
        get() = pointMarginPx
        set(value) {
            pointMarginPx = value
            applyPointPositionInfo()
        }


    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShoppingLiveViewerToolTipView)
        // The attribute integer is used as an index into values(), so the XML enum values must
        // follow the declaration order; an out-of-range value throws. The default is START.
        pointWhere = PointWhere.values()[typedArray.getInt(
            R.styleable.ShoppingLiveViewerToolTipView_pointWhere,
            PointWhere.START.ordinal
        )]
        pointOffset = PointOffset.values()[typedArray.getInt(
            R.styleable.ShoppingLiveViewerToolTipView_pointOffset,
            PointOffset.START.ordinal
        )]
        // The dimension is converted to whole pixels; it defaults to 0 when the attribute is
        // absent.
        pointMarginPx = typedArray.getDimensionPixelSize(
            R.styleable.ShoppingLiveViewerToolTipView_pointMarginFromEnd,
            0
        )

        // The text is read as a resource id and falls back to the library's default tooltip
        // string.
        tvBox.setText(
            typedArray.getResourceId(
                R.styleable.ShoppingLiveViewerToolTipView_toolTipText,
                R.string.shopping_live_viewer_tool_tip_text
            )
        )
        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun setToolTipText(text: CharSequence) {
        tvBox.text = text
    }

    /**
     * A null builder leaves the TextView empty.
     */
    fun setToolTipText(text: SpannableStringBuilder?) {
        tvBox.text = text
    }


    /**
     * Wraps the current side, offset and margin in the matching PointPositionInfo subtype, so the
     * constraint code depends on one value.
     */
    private fun applyPointPositionInfo() {
        val setupData = when (pointWhere) {
            PointWhere.START -> PointPositionInfo.Start(pointOffset, pointMarginPx)
            PointWhere.TOP -> PointPositionInfo.Top(pointOffset, pointMarginPx)
            PointWhere.END -> PointPositionInfo.End(pointOffset, pointMarginPx)
            PointWhere.BOTTOM -> PointPositionInfo.Bottom(pointOffset, pointMarginPx)
        }
        setPointPositionInfo(setupData)
    }

    /**
     * Runs on every attach, so constraints set earlier through setPointPositionInfo are replaced
     * by the attribute-based ones.
     */
    private fun setupTvBox() {
        tvBox.transformationMethod = WordBreakTransformationMethod
        applyPointPositionInfo()
    }

    /**
     * Each value is converted from dp to px and applied to the text box only, not to the whole
     * tooltip.
     */
    fun setPaddingDp(leftDp: Int = 0, topDp: Int = 0, rightDp: Int = 0, bottomDp: Int = 0) {
        tvBox.setPadding(leftDp.dpIntToPx(), topDp.dpIntToPx(), rightDp.dpIntToPx(), bottomDp.dpIntToPx())
    }

    /**
     * The tooltip's screen position is read after translation is reset to 0, because
     * getLocationOnScreen includes translation. Without the reset, repeated calls would add up.
     * The base offset is target minus tooltip top-left. Example: target at (100,400) and tooltip
     * at (20,300) give tX=80 and tY=100. For START with a 60px-wide target, tX becomes 140.
     * marginFromTargetView is used only for TOP.
     */
    fun setTargetView(targetView: View, marginFromTargetView: Int) {
        this.targetView = targetView

        // Measuring now is trusted only when a layout has completed and none is pending. Otherwise
        // the sizes and positions could be stale, so the work waits for the next layout change.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            translationX = 0f
            translationY = 0f
            val targetLocation = IntArray(2)
            targetView.getLocationOnScreen(targetLocation)
            val toolTipLocation = IntArray(2)
            getLocationOnScreen(toolTipLocation)
            var tX = targetLocation[0] - toolTipLocation[0]
            var tY = targetLocation[1] - toolTipLocation[1]

            when(pointWhere) {
                PointWhere.START -> tX += targetView.width
                PointWhere.TOP -> {
                    tY += targetView.height + marginFromTargetView
                    when(pointOffset) {
                        // Centers the tooltip horizontally on the target using the left of the
                        // target's visible rect. Example: visible left 200, tooltip x 20, target
                        // width 100 and tooltip width 160 give 200-20+50-80=150.
                        PointOffset.CENTER -> tX = targetView.getVisibleRectOnScreen().left - toolTipLocation[0] + targetView.width / 2 - width / 2
                        PointOffset.START -> Unit // do nothing
                        PointOffset.END -> Unit // do nothing
                    }
                }
                // END puts the tooltip's right edge on the target's left edge. BOTTOM puts its
                // bottom edge on the target's top edge. No margin is added in either case.
                PointWhere.END -> tX -= width
                PointWhere.BOTTOM -> tY -= height
            }

            translationX = tX.toFloat()
            translationY = tY.toFloat()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int) {
                    // Removed on the first callback, so the positioning runs once per
                    // setTargetView call.
                    v.removeOnLayoutChangeListener(this)

                    translationX = 0f
                    translationY = 0f
                    val targetLocation = IntArray(2)
                    // Uses the captured parameter rather than the field, so clearing the field on
                    // detach does not affect this callback.
                    targetView.getLocationOnScreen(targetLocation)
                    val toolTipLocation = IntArray(2)
                    this@ShoppingLiveViewerToolTipView.getLocationOnScreen(toolTipLocation)
                    var tX = targetLocation[0] - toolTipLocation[0]
                    var tY = targetLocation[1] - toolTipLocation[1]

                    when(pointWhere) {
                        PointWhere.START -> tX += targetView.width
                        PointWhere.TOP -> {
                            tY += targetView.height + marginFromTargetView
                            when(pointOffset) {
                                PointOffset.CENTER -> {
                                    // Same centering formula as the immediate path. The early
                                    // return skips the shared assignments below, which would set
                                    // the same values.
                                    tX = targetView.getVisibleRectOnScreen().left - toolTipLocation[0] + targetView.width / 2 - width / 2
                                    translationX = tX.toFloat()
                                    translationY = tY.toFloat()
                                    return
                                }
                                PointOffset.START -> Unit // do nothing
                                PointOffset.END -> Unit // do nothing
                            }
                        }
                        PointWhere.END -> tX -= width
                        PointWhere.BOTTOM -> tY -= height
                    }

                    translationX = tX.toFloat()
                    translationY = tY.toFloat()
                }
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Setup is deferred to attach, so the point constraints follow the attribute values
        // current at that time.
        setupTvBox()
    }

    override fun onDetachedFromWindow() {
        targetView = null
        super.onDetachedFromWindow()
    }

    /**
     * Only the arrow's topToTop and startToStart are reset here. Its other constraints and
     * margins, and all of the text box's constraints, keep whatever values they held from XML or
     * earlier calls.
     */
    fun setPointPositionInfo(info: PointPositionInfo) {
        ivPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = LayoutParams.UNSET
            startToStart = LayoutParams.UNSET
        }

        when (info) {
            is PointPositionInfo.Start -> {
                // START: the arrow is pinned to the parent start. Its offset selects top with
                // margin, vertical centering, or bottom with margin.
                ivPoint.setImageResource(R.drawable.shopping_live_viewer_tool_tip_point_start)

                ivPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = LayoutParams.PARENT_ID

                    when (info.pointOffset) {
                        PointOffset.START -> {
                            topToTop = LayoutParams.PARENT_ID
                            topMargin = info.pointMargin
                        }
                        PointOffset.CENTER -> {
                            topToTop = LayoutParams.PARENT_ID
                            bottomToBottom = LayoutParams.PARENT_ID
                        }
                        PointOffset.END -> {
                            bottomToBottom = LayoutParams.PARENT_ID
                            bottomMargin = info.pointMargin
                        }
                    }
                }

                tvBox.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = LayoutParams.PARENT_ID
                    // The text box is pinned to the parent start with a fixed 5dp margin, whatever
                    // the arrow margin is.
                    marginStart = 5.dpIntToPx()
                }
            }
            is PointPositionInfo.Top -> {
                ivPoint.setImageResource(R.drawable.shopping_live_viewer_tool_tip_point_top)

                ivPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topToTop = LayoutParams.PARENT_ID
                    // TOP: the arrow sits between the parent top and the text top, and its offset
                    // chooses horizontal alignment. The margin applies only for START and END.
                    bottomToTop = tvBox.id

                    when (info.pointOffset) {
                        PointOffset.START -> {
                            startToStart = LayoutParams.PARENT_ID
                            marginStart = info.pointMargin
                        }
                        PointOffset.CENTER -> {
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                        }
                        PointOffset.END -> {
                            endToEnd = LayoutParams.PARENT_ID
                            marginEnd = info.pointMargin
                        }
                    }
                }

                tvBox.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The text box sits below the arrow and reaches the parent bottom, which
                    // stacks the two vertically.
                    topToBottom = ivPoint.id
                    bottomToBottom = LayoutParams.PARENT_ID
                    startToStart = LayoutParams.PARENT_ID
                }
            }
            is PointPositionInfo.End -> {
                // END mirrors START on the parent's end edge, with the same vertical offset rules.
                ivPoint.setImageResource(R.drawable.shopping_live_viewer_tool_tip_point_end)

                ivPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = LayoutParams.PARENT_ID

                    when (info.pointOffset) {
                        PointOffset.START -> {
                            topToTop = LayoutParams.PARENT_ID
                            topMargin = info.pointMargin
                        }
                        PointOffset.CENTER -> {
                            topToTop = LayoutParams.PARENT_ID
                            bottomToBottom = LayoutParams.PARENT_ID
                        }
                        PointOffset.END -> {
                            bottomToBottom = LayoutParams.PARENT_ID
                            bottomMargin = info.pointMargin
                        }
                    }
                }

                tvBox.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToEnd = LayoutParams.PARENT_ID
                    // The text box is pinned to the parent end with a fixed 5dp margin.
                    marginEnd = 5.dpIntToPx()
                }
            }
            is PointPositionInfo.Bottom -> {
                ivPoint.setImageResource(R.drawable.shopping_live_viewer_tool_tip_point_bottom)

                ivPoint.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomToBottom = LayoutParams.PARENT_ID
                    // BOTTOM: the arrow sits below the text and at the parent bottom, with the
                    // same horizontal offset rules as TOP.
                    topToBottom = tvBox.id

                    when (info.pointOffset) {
                        PointOffset.START -> {
                            startToStart = LayoutParams.PARENT_ID
                            marginStart = info.pointMargin
                        }
                        PointOffset.CENTER -> {
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                        }
                        PointOffset.END -> {
                            endToEnd = LayoutParams.PARENT_ID
                            marginEnd = info.pointMargin
                        }
                    }
                }

                tvBox.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The text box spans from the parent top down to the arrow's top.
                    bottomToTop = ivPoint.id
                    topToTop = LayoutParams.PARENT_ID
                    startToStart = LayoutParams.PARENT_ID
                }
            }
        }
    }
}
