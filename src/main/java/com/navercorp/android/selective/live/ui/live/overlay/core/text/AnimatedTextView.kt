/*
 * A ConstraintLayout that stacks two non-editable EditText children as a vertical packed chain and
 * draws their text itself, through a TextRenderStrategy picked from textData.animType and driven
 * by a ProgressAnimator. Assigning textData runs updateAll. That pushes text and style into both
 * children, then picks the strategy and its paddings, then computes the duration from the
 * children's layouts, so the duration step needs the earlier two to have run. The children skip
 * their own text drawing unless superDraw is set. Instead, onDraw hands each child's Layout and
 * on-screen offset to the strategy for the current frame. Starts are posted to a main-thread
 * Handler, and every start or stop first clears pending posts.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyCaption1
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyCaption2
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyCaption3
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyElement1
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyElement2
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyLowerThird1
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyLowerThird2
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyPlain
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleA1
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleA2
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleA3
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleA4
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleB1
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleB2
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleB3
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.StrategyTitleB4
import com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy.TextRenderStrategy
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import app.animation.ProgressAnimator
import app.animation.TextStyles
import kotlin.math.max
import kotlin.math.min

open class AnimatedTextView : ConstraintLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface AnimationCallback {
        fun onAnimationStarted()

        fun onAnimationEnded()
    }

    interface AnimatorCallback {
        fun notifyAnimator(animator: ProgressAnimator)
    }

    /**
     * Pixels per dp, used to turn the dp values in textData into pixels.
     */
    private val DP = DisplayUnitUtil.convertDpToPxFloat(1f)

    val animator = ProgressAnimator()

    protected val textView1: InnerTextView
    protected val textView2: InnerTextView
    protected val focusInterceptor: View
    private val mainLinker: Handler

    private var renderStrategy: TextRenderStrategy = StrategyPlain()

    /**
     * The identity check means that mutating the same object and assigning it again does nothing;
     * call updateAll or updateTextField in that case.
     */
    var textData: AnimatedTextData = AnimatedTextData()
        set(value) {
            if (field !== value) {
                field = value
                updateAll()
                postInvalidate()
            }
        }
    /**
     * True when the visible text is blank; recomputed by onTextChanged and used to decide whether
     * the back key may leave editing.
     */
    var isEmpty: Boolean = true

    /**
     * Starts from whatever progress the animator holds when the post runs, which is 0 after
     * startAnimation or waitedStartAnimation, and the current position after updateDuration.
     */
    private val startAtRunnable: () -> Unit = { animator.startAt(animator.progress) }
    private val frameCallback =
        object : ProgressAnimator.AnimationListener {
            override fun onAnimationStarted() {
                this@AnimatedTextView.onAnimationStarted()
                animationCallback?.onAnimationStarted()
            }

            // Each animator tick only invalidates; onDraw then reads animator.progress to pick the
            // frame.
            override fun onAnimationUpdated(fraction: Float) {
                this@AnimatedTextView.invalidate()
            }

            override fun onAnimationCanceled() {
                this@AnimatedTextView.onAnimationCanceled()
            }

            override fun onAnimationEnded() {
                this@AnimatedTextView.onAnimationEnded()
                animationCallback?.onAnimationEnded()
            }
        }

    var animationCallback: AnimationCallback? = null
    /**
     * When true, onDraw ignores animator progress and always draws the strategy's completedFrame;
     * showThumbnail sets it.
     */
    var drawCompletedFrame = false

    val animType: String
        get() = textData.animType

    init {
        // Edits in either child flow back into textData through these watchers, so textData and
        // the children stay in sync in both directions.
        textView1 =
            InnerTextView(context).apply {
                id = View.generateViewId()
                addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            textData.text1 = s.toString()
                            this@AnimatedTextView.onTextChanged()
                        }

                        override fun afterTextChanged(s: Editable) {
                        }
                    },
                )
            }
        textView2 =
            InnerTextView(context).apply {
                id = View.generateViewId()
                addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            textData.text2 = s.toString()
                            this@AnimatedTextView.onTextChanged()
                        }

                        override fun afterTextChanged(s: Editable) {
                        }
                    },
                )
            }
        // A full-size focusable view behind the texts; taking focus away from the text fields to
        // it hides the soft keyboard.
        focusInterceptor =
            object : View(context) {
                init {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }

                override fun onFocusChanged(
                    gainFocus: Boolean,
                    direction: Int,
                    previouslyFocusedRect: Rect?,
                ) {
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
                    if (gainFocus) {
                        KeyboardController.hide(this)
                    }
                }
            }
        mainLinker =
            Handler(
                Looper.getMainLooper(),
            )
        // Must be set before any animation starts, so that every tick reaches invalidate and the
        // callbacks.
        animator.listener = frameCallback
        addView(
            focusInterceptor,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            },
        )
        // textView1 and textView2 form a packed vertical chain, so both sit centred together as a
        // block, with textView1 on top.
        addView(
            textView1,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = textView2.id
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            },
        )
        addView(
            textView2,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topToBottom = textView1.id
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            },
        )
        // With clipping off and padding added, drawing that spills past a child's or this layout's
        // bounds is not cut off.
        clipChildren = false
        clipToPadding = false
        val padding = resources.getDimension(R.dimen.text_padding_for_clip).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * The order matters: text and style must be applied and the strategy chosen before
     * updateDuration measures the layouts.
     */
    fun updateAll() {
        updateText1()
        updateText2()
        updateAnimType()
        updateDuration()
        // Giving the layout a background makes the ViewGroup run onDraw, which it otherwise skips.
        setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
    }

    /**
     * Before the first layout pass a TextView has no Layout, and updateDuration needs one. The
     * second view is only checked when the type has sub text.
     */
    private fun checkNullLayout() {
        if (textView1.layout == null) {
            textView1.onPreDraw()
        }
        if (TextStyles.hasSubText(animType) && textView2.layout == null) {
            textView2.onPreDraw()
        }
    }

    /**
     * Maps the alignment name to a horizontal bias: "Left" puts the child at the left edge,
     * "Right" at the right edge, and anything else centres it.
     */
    private fun getBiasValue(pGravity: String): Float =
        when (pGravity) {
            "Left" -> 0f
            "Right" -> 1f
            else -> 0.5f
        }

    private fun updateText1() {
        with(textView1) {
            // Only calls setText on a real change, so the cursor is not reset and the watcher does
            // not fire needlessly; the cursor is then moved to the end.
            if (textData.text1 != text.toString()) {
                setText(textData.text1)
                setSelection(length())
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textData.textSizeDP)
            // Social types reserve room on the left with an invisible drawable. For example, 32 dp
            // text with 2 px per dp gives an icon size of 80 px, so the bounds are 98 x 80 px.
            if (TextStyles.isSocialType(animType)) {
                val iconSize = textData.textSizeDP * 1.25f * DP
                leftDummyDrawable.setBounds(
                    0,
                    0,
                    (iconSize + 9f * DP).toInt(),
                    (iconSize).toInt(),
                )
            } else {
                leftDummyDrawable.setBounds(0, 0, 0, 0)
            }
            // Reapplied on every call, so the zero bounds set for other types also take effect.
            setCompoundDrawables(leftDummyDrawable, null, null, null)
            setTextColor(
                TextStyles.withAlpha(textData.alpha, TextStyles.resolveTextColor(textData)),
            )
            gravity = TextStyles.getGravity(textData.alignment)
            setLineSpacing(textData.leadingDP1 * DP, 1f)
            // letterSpacing is in ems, so the pixel kerning is divided by the text size set above.
            // For example, 2 dp at 3 px per dp is 6 px, and with 96 px text that gives 0.0625.
            letterSpacing = textData.kerningDP1 * DP / textSize
            typeface =
                TextStyles.createTypeface(textData.typefaceInfo)
            (layoutParams as ConstraintLayout.LayoutParams).run {
                horizontalBias = getBiasValue(textData.alignment)
                (this@with).layoutParams = this
            }
        }
    }

    /**
     * Same flow as updateText1, but the text size is scaled by subSizeRatio, the colour comes from
     * resolveInvertedTextColor, and no left drawable is used.
     */
    private fun updateText2() {
        with(textView2) {
            if (textData.text2 != text.toString()) {
                setText(textData.text2)
                setSelection(length())
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textData.textSizeDP * textData.subSizeRatio)
            setTextColor(
                TextStyles.withAlpha(textData.alpha, TextStyles.resolveInvertedTextColor(textData)),
            )
            gravity = TextStyles.getGravity(textData.alignment)
            setLineSpacing(textData.leadingDP2 * DP, 1f)
            // textSize here already reflects the scaled size set above, so kerning is in ems of
            // the sub text.
            letterSpacing = textData.kerningDP2 * DP / textSize
            typeface = TextStyles.resolveTypeface(textData.typefaceInfo, animType)
            (layoutParams as ConstraintLayout.LayoutParams).run {
                horizontalBias = getBiasValue(textData.alignment)
                (this@with).layoutParams = this
            }
        }
    }

    protected open fun onAnimationStarted() {
        postInvalidate()
    }

    protected open fun onAnimationCanceled() {
        postInvalidate()
    }

    protected open fun onAnimationEnded() {
        postInvalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes an animation that onDetachedFromWindow paused, so it continues from the same
        // progress.
        if (animator.paused) animator.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator.isActive) animator.pause()
    }

    /**
     * While animator.started is set and the type is not "PLAIN", this view draws nothing here.
     */
    override fun onDraw(canvas: Canvas) {
        if (animator.started && animType != "PLAIN") {
            return
        }
        // The first branch, chosen only by subclasses through needSuperDraw, draws the layout
        // itself and then the strategy's completed frame, with the extra true argument on both
        // text calls.
        if (needSuperDraw()) {
            super.onDraw(canvas)
            with(renderStrategy) {
                drawObject(
                    completedFrame,
                    canvas,
                    textData,
                    textView1.layout,
                    textView1.left - textView1.scrollX,
                    textView1.top - textView1.scrollY,
                    textView2.layout,
                    textView2.left - textView2.scrollX,
                    textView2.top - textView2.scrollY,
                )
                textView1.layout?.let {
                    drawText1(
                        completedFrame,
                        canvas,
                        it,
                        textView1.left - textView1.scrollX,
                        textView1.top - textView1.scrollY,
                        textData,
                        true,
                    )
                }
                textView2.layout?.let {
                    drawText2(
                        completedFrame,
                        canvas,
                        it,
                        textView2.left - textView2.scrollX,
                        textView2.top - textView2.scrollY,
                        textData,
                        true,
                    )
                }
            }
            return
        }
        // The frame is progress times duration in the animator's units. For example, progress 0.5
        // with duration 2000 gives 1000. Unless the animation repeats or hides after motion, it is
        // capped at completedFrame, so with completedFrame 800 it draws 800.
        val curFrame =
            if (!drawCompletedFrame) {
                (animator.progress * animator.duration).toLong().run {
                    if (animator.repeating || textData.hideAfterMotion) {
                        this
                    } else {
                        min(renderStrategy.completedFrame, this)
                    }
                }
            } else {
                renderStrategy.completedFrame
            }
        with(renderStrategy) {
            // The object layer is drawn first and the texts on top. Each child's position minus
            // its scroll gives the point where its Layout starts on this canvas.
            drawObject(
                curFrame,
                canvas,
                textData,
                textView1.layout,
                textView1.left - textView1.scrollX,
                textView1.top - textView1.scrollY,
                textView2.layout,
                textView2.left - textView2.scrollX,
                textView2.top - textView2.scrollY,
            )
            textView1.layout?.let {
                // Empty layouts are skipped in the animated path but not in the completed-frame
                // path above.
                if (!it.text.isNullOrEmpty()) {
                    drawText1(
                        curFrame,
                        canvas,
                        it,
                        textView1.left - textView1.scrollX,
                        textView1.top - textView1.scrollY,
                        textData,
                    )
                }
            }
            textView2.layout?.let {
                if (!it.text.isNullOrEmpty()) {
                    drawText2(
                        curFrame,
                        canvas,
                        it,
                        textView2.left - textView2.scrollX,
                        textView2.top - textView2.scrollY,
                        textData,
                    )
                }
            }
        }
    }

    /**
     * Every touch is taken by this layout, so the children never receive touch events directly.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    open fun needSuperDraw(): Boolean = false

    /**
     * Blank means empty after trimming. When the type has sub text, a blank second line also
     * counts. The result then decides whether the back key may leave editing in both children.
     */
    protected open fun onTextChanged() {
        isEmpty = textView1.text?.trim()?.isEmpty() == true
        if (TextStyles.hasSubText(animType)) {
            isEmpty = isEmpty or (textView2.text?.trim()?.isEmpty() == true)
        }
        textView1.ignoreBackKey = isEmpty
        textView2.ignoreBackKey = isEmpty
    }

    override fun onVisibilityChanged(
        changedView: View,
        visibility: Int,
    ) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this view's own visibility change triggers a redraw of the layout and both
        // children.
        if (changedView == this && visibility == VISIBLE) {
            invalidate()
            textView1.invalidate()
            textView2.invalidate()
        }
    }

    /**
     * Writes straight into the existing layout params, so layoutParams must already be set.
     */
    fun setParams(
        fixedWidth: Int,
        fixedHeight: Int,
    ) {
        layoutParams.width = fixedWidth
        layoutParams.height = fixedHeight
    }

    /**
     * The scale is widthSize divided by the larger padded side, capped at MAX_SCALE. For example,
     * 400 x 200 with 10 px padding gives max(380, 180) = 380. A widthSize of 190 then scales by
     * 0.5, and 760 stays at 1.0.
     */
    fun showThumbnail(
        animatedTextData: AnimatedTextData,
        widthSize: Int,
    ) {
        visible()
        with(layoutParams) {
            this.width = animatedTextData.width
            this.height = animatedTextData.height
        }
        val ratio =
            widthSize.toFloat() /
                max(
                    animatedTextData.width - paddingLeft - paddingRight,
                    animatedTextData.height - paddingTop - paddingBottom,
                ).toFloat()
        val scale = if (ratio < MAX_SCALE) ratio else MAX_SCALE
        scaleX = scale
        scaleY = scale
        // Assigning textData runs updateAll before drawCompletedFrame is set, so the thumbnail
        // always shows the final frame.
        textData = animatedTextData
        drawCompletedFrame = true
    }

    /**
     * Clears pending starts and rewinds before posting, so repeated calls restart from 0 rather
     * than stacking runs.
     */
    fun startAnimation() {
        mainLinker.removeCallbacksAndMessages(null)
        animator.pause()
        animator.progress = 0f
        mainLinker.post(startAtRunnable)
    }

    /**
     * Dropping the pending posts stops a delayed start from firing after the stop.
     */
    fun stopAnimation() {
        mainLinker.removeCallbacksAndMessages(null)
        if (animator.isActive) {
            animator.cancel(true)
        }
    }

    /**
     * Rewinds progress, since frames from the old strategy do not apply to the new one. Names not
     * listed fall back to StrategyPlain.
     */
    fun updateAnimType() {
        animator.progress = 0f
        renderStrategy =
            when (animType) {
                "Title_A1" -> StrategyTitleA1()
                "Title_A2" -> StrategyTitleA2()
                "Title_A3" -> StrategyTitleA3()
                "Title_A4" -> StrategyTitleA4()
                "Title_B1" -> StrategyTitleB1()
                "Title_B2" -> StrategyTitleB2()
                "Title_B3" -> StrategyTitleB3()
                "Title_B4" -> StrategyTitleB4()
                "Caption_1" -> StrategyCaption1()
                "Caption_2" -> StrategyCaption2()
                "Caption_3" -> StrategyCaption3()
                "Lower_Third_1" -> StrategyLowerThird1()
                "Lower_Third_2" -> StrategyLowerThird2()
                "Element_1" -> StrategyElement1()
                "Element_2" -> StrategyElement2()
                else -> StrategyPlain()
            }
        // Each strategy supplies its own inner padding for both lines, which shifts where the
        // Layouts sit.
        with(renderStrategy) {
            textView1.setPadding(
                textPadding1.left,
                textPadding1.top,
                textPadding1.right,
                textPadding1.bottom,
            )
            textView2.setPadding(
                textPadding2.left,
                textPadding2.top,
                textPadding2.right,
                textPadding2.bottom,
            )
        }
        textView2.visibility =
            if (TextStyles.hasSubText(animType)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Recomputed because isEmpty depends on whether the new type has sub text.
        onTextChanged()
    }

    /**
     * The strategy computes its duration from the current Layouts and the loop flag. If the
     * animation is already started, it is reposted so it continues from its current progress with
     * the new duration.
     */
    protected fun updateDuration() {
        checkNullLayout()
        renderStrategy.run {
            doLoop = animator.repeating
            updateDuration(textView1.layout, textView2.layout)
            animator.duration = duration
        }
        if (animator.started) {
            mainLinker.removeCallbacksAndMessages(null)
            mainLinker.post(startAtRunnable)
        }
    }

    /**
     * Like updateAll but keeps the current strategy and progress, for changes to text or style
     * only.
     */
    fun updateTextField() {
        updateText1()
        updateText2()
        updateDuration()
    }

    /**
     * Marks the animator started at once, so onDraw stops drawing here for non-PLAIN types, then
     * starts from 0 after a 150 ms delay.
     */
    fun waitedStartAnimation() {
        mainLinker.removeCallbacksAndMessages(null)
        animator.pause()
        animator.progress = 0f
        animator.started = true
        mainLinker.postDelayed(startAtRunnable, 150)
    }

    /**
     * An EditText that is not editable by default; it serves as a measured text Layout source that
     * the parent draws from.
     */
    protected class InnerTextView : AppCompatEditText {
        var ignoreBackKey: Boolean

        /**
         * Back key releases are always consumed. When editing may end, the keyboard is hidden and
         * focus cleared; otherwise the key is swallowed and editing continues.
         */
        override fun onKeyPreIme(
            keyCode: Int,
            event: KeyEvent,
        ): Boolean {
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (!ignoreBackKey) {
                    KeyboardController.hide(this)
                    clearFocus()
                }
                return true
            }
            return super.onKeyPreIme(keyCode, event)
        }

        /**
         * Invalidates only on a real change; while false, onDraw draws nothing of this child's own
         * text.
         */
        var superDraw = false
            set(value) {
                if (field != value) {
                    field = value
                    invalidate()
                }
            }

        var leftDummyDrawable: ColorDrawable =
            ColorDrawable(Color.TRANSPARENT).apply {
                setBounds(0, 0, 0, 0)
            }
        private val outPaint: Paint

        init {
            ignoreBackKey = false
            outPaint = Paint()
        }

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

        /**
         * Plain text layout settings: no hyphenation, simple line breaks, no font padding and a
         * minimum width of 44 dp.
         */
        init {
            background = null
            includeFontPadding = false
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            setEditable(false)
            setPadding(0, 0, 0, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
            setShadowLayer(resources.getDimension(R.dimen.text_padding_for_clip), 0f, 0f, Color.TRANSPARENT)
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            minWidth = DisplayUnitUtil.convertDpToPx(1f) * 44
        }

        init {
            with(outPaint) {
                isAntiAlias = true
                color = Color.RED
                style = Paint.Style.STROKE
            }
        }

        fun setEditable(editable: Boolean) {
            isFocusableInTouchMode = editable
            isFocusable = editable
        }

        init {
            filters =
                arrayOf<InputFilter>(
                    InputFilter { source, start, end, dest, dstart, dend ->
                        if (source == "") return@InputFilter null // for backspaces
                        // A single typed space is dropped when the character before the insert
                        // point, or the one at dend (clamped to the last index), is already a
                        // space. For example, in "ab c", typing a space at position 3 is dropped.
                        if (end - start == 1) {
                            // drop a typed space that lands next to an existing space
                            if (source[start] == ' ' &&
                                (
                                    dstart != 0 && dest[dstart - 1] == ' ' ||
                                        dest.isNotEmpty() && dest[min(dend, dest.length - 1)] == ' '
                                )
                            ) {
                                return@InputFilter ""
                            }
                            return@InputFilter null
                        }
                        // NOT handling pasting text containing spans
                        if (dstart == dend) {
                            source.subSequence(start, end).replace(Regex("[ ]{2,}"), " ").trim()
                        } else {
                            null
                        }
                    },
                )
        }

        override fun onDraw(canvas: Canvas) {
            // Keeps the paint colour synced with the text colour even when nothing is drawn, since
            // the parent draws from this view's Layout.
            paint.color = currentTextColor
            if (superDraw) {
                super.onDraw(canvas)
            }
        }

        override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // The height is set to the full content height plus compound padding, so every line
            // fits and the Layout is never scrolled vertically.
            setMeasuredDimension(
                measuredWidth,
                computeVerticalScrollRange() + compoundPaddingTop + compoundPaddingBottom,
            )
        }

        override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            lengthBefore: Int,
            lengthAfter: Int,
        ) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter)
            // Setting different values first makes the second call count as a change, so the
            // layout is rebuilt with the same spacing.
            if (lengthBefore != lengthAfter) {
                // re-apply the current line spacing when the text length changes
                val lineSpacingExtra = lineSpacingExtra
                val lineSpacingMultiplier = lineSpacingMultiplier
                setLineSpacing(0f, 1f)
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            }
        }
    }

    companion object {
        /**
         * Caps the thumbnail scale so showThumbnail only ever shrinks, never enlarges.
         */
        private const val MAX_SCALE = 1.0f
    }
}
