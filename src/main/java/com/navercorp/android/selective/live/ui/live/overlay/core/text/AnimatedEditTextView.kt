/*
 * Turns an animated overlay text into an editable one made of two inner text views: a main text
 * and a sub text, which starts hidden. Focus changes on either inner view update an
 * ObservableBoolean. Its callback switches the inner views between drawing themselves and being
 * drawn by the parent, tells the Callback, and shows the keyboard. Touch interception lets a tap
 * on an inner view that still shows its default text be handed to the Callback first. Binding
 * adapters in the companion drive editing, selection and refreshes from data binding.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import app.animation.TextStyles
import com.navercorp.android.selective.common.tools.KeyboardController

class AnimatedEditTextView : AnimatedTextView {

    interface Callback {
        fun beforeTouchFocus(): Boolean
        fun onViewSizeChanged()
        fun onTextChanged(isEmpty: Boolean)
        fun onFocusChanged(hasFocus: Boolean)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private var callback: Callback? = null
    private var isEditable = false
    private var hideRunner = DelayedActionRunner()
    private var interceptTouch = false

    /**
     * Holds the inner view that last gained focus or was tapped. requestFocused uses it when the
     * style has a sub text, and it starts as textView1.
     */
    private var lastFocusedTextView: View = textView1
    /**
     * Because focusedChild is the direct child holding focus, this is true only while one of the
     * two inner views has it.
     */
    private val textFocused: Boolean
        get() = (focusedChild == textView1 || focusedChild == textView2)

    /**
     * ObservableBoolean only notifies when set to a different value, so the callback below runs on
     * transitions between focus inside and outside the inner views.
     */
    private val focusChecker = ObservableBoolean(textFocused)

    private val hitRect = Rect()

    init {
        animator.repeating = true

        textView1.apply {
            // The inner views do not draw themselves until focus enters one of them; the focus
            // callback flips this.
            superDraw = false
            setOnFocusChangeListener { _, hasFocus -> updateFocus(hasFocus) }
        }

        textView2.apply {
            superDraw = false
            setOnFocusChangeListener { _, hasFocus -> updateFocus(hasFocus) }
            // While textView2 is GONE, onMeasure adds no height for it.
            visibility = GONE
        }

        focusChecker.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {

                // When focus has left the inner views, updateDuration is called before drawing
                // goes back to the parent.
                if (!textFocused) {
                    updateDuration()
                }

                if (textFocused) {
                    textView1.superDraw = true
                    textView2.superDraw = true
                } else {
                    textView1.superDraw = false
                    textView2.superDraw = false
                }

                callback?.onFocusChanged((textFocused))

                if (textFocused && focusedChild is InnerTextView) {
                    KeyboardController.show(focusedChild as InnerTextView, 1)
                }

                // All three views are invalidated because the drawing source has just switched
                // between parent and children.
                invalidate()
                textView1.invalidate()
                textView2.invalidate()
            }
        })
    }

    private fun editableChanged() {
        // Touchscreen focus is blocked for descendants while the inner views change editability,
        // so neither can take focus during the switch. Focus is then moved to focusInterceptor.
        touchscreenBlocksFocus = true

        textView1.setEditable(isEditable)
        textView2.setEditable(isEditable)

        touchscreenBlocksFocus = false

        focusInterceptor.requestFocus()
    }

    fun setEditable(value: Boolean) {
        // Repeated calls with the same value do nothing, so focus is not pulled to
        // focusInterceptor again.
        if (isEditable != value) {
            isEditable = value
            editableChanged()
        }
    }

    private fun updateFocus(hasFocus: Boolean) {

        focusChecker.set(textFocused)

        if (hasFocus) {
            // On gaining focus, the view is remembered so requestFocused can restore it later.
            lastFocusedTextView = focusedChild

            // NOTE: 처음 포커싱 되었을 때, 기본 텍스트일 경우 전체 텍스트를 선택한다.
            if (textView1 == focusedChild && textData.isNotText1Changed()) {
                textView1.selectAll()
            } else if (textView2 == focusedChild && textData.isNotText2Changed()) {
                textView2.selectAll()
            }
        }

        // While one inner view is focused, its sibling is dimmed. For example, with textView2
        // focused, textView1 gets 0.5 and textView2 gets 1. When neither is focused, both are 1.
        textView1.alpha = if (textFocused && textView1 != focusedChild) 0.5f else 1f
        textView2.alpha = if (textFocused && textView2 != focusedChild) 0.5f else 1f
    }

    fun clearFocused() {
        focusedChild?.let {
            // The keyboard is hidden through the focused child before its focus is cleared.
            KeyboardController.hide(it)
            it.clearFocus()
        }
    }

    fun getCallback() = callback
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun isEditable() = isEditable

    override fun needSuperDraw(): Boolean {
        // The parent's full drawing path applies only when editing is on and focus is inside an
        // inner view.
        return (isEditable && textFocused)
    }

    override fun onAnimationCanceled() {
        hideRunner.stopRunner()
        super.onAnimationCanceled()
    }

    override fun onAnimationEnded() {
        super.onAnimationEnded()
    }

    override fun onAnimationStarted() {
        hideRunner.stopRunner()
        super.onAnimationStarted()
    }

    override fun onDraw(canvas: Canvas) {
        // A completed frame is drawn whenever the animator is not running. Drawing happens only
        // once hideRunner reports disposed.
        drawCompletedFrame = !animator.running

        if (hideRunner.disposed) {
            super.onDraw(canvas)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When not editable, every touch is intercepted, so the inner views never receive one;
        // onTouchEvent then consumes it.
        if (!isEditable) return true

        val eventX = ev.x.toInt()
        val eventY = ev.y.toInt()

        when (ev.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts by clearing the claim flag. A DOWN that lands on an
                // unfocused inner view still showing its default text claims the gesture. The DOWN
                // returns beforeTouchFocus's answer, or false without a callback, but the
                // following MOVE events return true.
                interceptTouch = false

                if (textData.defaultText1 == textData.text1) {
                    textView1.getHitRect(hitRect)
                    if (textView1 != focusedChild && hitRect.contains(eventX, eventY)) {
                        lastFocusedTextView = textView1
                        interceptTouch = true
                        return callback?.beforeTouchFocus() ?: false
                    }
                }

                // The sub text is checked only when the current animType has a sub text, and only
                // if the main text did not already claim the tap.
                if (TextStyles.hasSubText(animType) &&
                    textData.defaultText2 == textData.text2
                ) {

                    textView2.getHitRect(hitRect)
                    if (textView2 != focusedChild && hitRect.contains(eventX, eventY)) {
                        lastFocusedTextView = textView2
                        interceptTouch = true
                        return callback?.beforeTouchFocus() ?: false
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> return interceptTouch
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                interceptTouch = false
                return false
            }
        }

        // A DOWN that claims nothing returns false here. Other actions return the current claim
        // flag.
        return interceptTouch
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The first measure pass sets the height the view must keep on screen.
        val originalHeightSize = measuredHeight

        measureChild(textView1, widthMeasureSpec, heightMeasureSpec)
        measureChild(textView2, widthMeasureSpec, heightMeasureSpec)

        // The content height stacks the main text, the sub text only when it is VISIBLE, and the
        // vertical padding.
        val measuredHeight =
            textView1.measuredHeight +
                (if (textView2.visibility == View.VISIBLE) textView2.measuredHeight else 0) +
                paddingTop +
                paddingBottom
        val heightMeasureSpecModify = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, heightMeasureSpecModify)

        // The scale keeps the original on-screen height. For example, an original height of 200
        // and this.measuredHeight of 160 (80 + 60 + 10 + 10) give 200 / 160 = 1.25 on both axes.
        val widthScale = originalHeightSize / this.measuredHeight.toFloat()
        scaleX = widthScale
        scaleY = widthScale

        // textData receives the final measured size, before scaling.
        textData.width = measuredWidth
        textData.height = this.measuredHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        callback?.onViewSizeChanged()
    }

    override fun onTextChanged() {
        super.onTextChanged()
        callback?.onTextChanged(isEmpty)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch that reaches this view is consumed.
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        focusedChild?.let { view ->
            if (hasWindowFocus && focusedChild is InnerTextView) {
                KeyboardController.show(view, 1)
            } else {
                view.clearFocus()
                KeyboardController.hide(view)
            }
        }
    }

    fun requestFocused() {
        // Without a sub text, the main text is always focused. With one, the last focused or
        // tapped inner view is.
        if (!TextStyles.hasSubText(animType)) {
            textView1.requestFocus()
        } else {
            lastFocusedTextView.requestFocus()
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("isEditable")
        fun setEditable(
            animatedEditTextView: AnimatedEditTextView,
            editable: Boolean
        ) {
            animatedEditTextView.setEditable(editable)
        }

        @JvmStatic
        @BindingAdapter("doMainTextSelected")
        fun doMainTextSelected(
            animatedEditTextView: AnimatedEditTextView,
            selected: Boolean
        ) {
            val textView1 = animatedEditTextView.textView1
            // The main text is selected only when it is the focused child, so a focused sub text
            // is left alone. On deselect, an existing selection collapses to a cursor at the end.
            if (selected) {
                // 현재 포커싱 된 텍스트 뷰가 서브 텍스트 일 경우 선택되는 것을 방지
                if (animatedEditTextView.focusedChild == textView1) {
                    textView1.isCursorVisible = false
                    textView1.isCursorVisible = true
                    textView1.selectAll()
                }
            } else {
                if (textView1.hasSelection()) {
                    textView1.setSelection(textView1.length())
                }
            }
        }

        @JvmStatic
        @BindingAdapter("doSubTextSelected")
        fun doSubTextSelected(
            animatedEditTextView: AnimatedEditTextView,
            selected: Boolean
        ) {
            val textView2 = animatedEditTextView.textView2
            // This mirrors doMainTextSelected for the sub text, acting only when textView2 is the
            // focused child.
            if (selected) {
                // 현재 포커싱 된 텍스트 뷰가 메인 텍스트 일 경우 선택되는 것을 방지
                if (animatedEditTextView.focusedChild == textView2) {
                    textView2.isCursorVisible = false
                    textView2.isCursorVisible = true
                    textView2.selectAll()
                }
            } else {
                if (textView2.hasSelection()) {
                    textView2.setSelection(textView2.length())
                }
            }
        }

        @JvmStatic
        @BindingAdapter("updateAll")
        fun updateAll(animatedEditTextView: AnimatedEditTextView, oldValue: Int, value: Int) {
            // Data binding passes the old and new values. A refresh runs only when the int
            // actually changed, and the two adapters below follow the same rule.
            if (oldValue != value) {
                animatedEditTextView.updateAll()
            }
        }

        @JvmStatic
        @BindingAdapter("updateAnimType")
        fun updateAnimType(animatedEditTextView: AnimatedEditTextView, oldValue: Int, value: Int) {
            if (oldValue != value) {
                animatedEditTextView.updateAnimType()
            }
        }

        @JvmStatic
        @BindingAdapter("updateTextField")
        fun updateTextField(animatedEditTextView: AnimatedEditTextView, oldValue: Int, value: Int) {
            if (oldValue != value) {
                animatedEditTextView.updateTextField()
            }
        }
    }
}
