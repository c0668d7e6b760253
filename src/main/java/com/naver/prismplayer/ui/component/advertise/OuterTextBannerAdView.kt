/*
 * Shows a text ad banner with the ad title, a link icon and a close button, and stays hidden until
 * it is opened. Binding attaches click and press-dimming listeners to the click area and the close
 * button, and unbinding removes them before the superclass unbinds. A click on the area goes to
 * handleAdClick and a click on the close button goes to close; both are ignored while no uiContext
 * is set. restore turns the inherited state into opening or closing, and canShowIn allows the
 * banner only while playback runs slower than normal speed.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.extensions.isPointInside
import java.math.BigDecimal

class OuterTextBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextBannerAdView(context, attrs, defStyleAttr), View.OnClickListener {

    override val hidePolicy = HidePolicy.CLOSE

    private val adBtnBannerCloseOuterButton: ImageView by lazy { findViewById<ImageView>(R.id.ad_btn_banner_close_Outer) }
    private val adLinkOuterButton: ImageView by lazy { findViewById<ImageView>(R.id.ad_banner_link_Outer) }
    private val adTextOuterBody: TextView by lazy { findViewById<TextView>(R.id.ad_text_Outer_body) }
    private val adClickOuterLayout: View by lazy { findViewById<View>(R.id.ad_click_Outer_layout) }

    /**
     * Fallback icons for when the inherited closeButtonDrawable or linkButtonDrawable is null.
     */
    private val defaultCloseDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.player_ic_ad_outer_banner_close)
    private var defaultLinkDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.player_ic_ad_text_outer_link)
    /**
     * Body text color used when the outerTextColor attribute is not set.
     */
    private var defaultTextColor = Color.parseColor("#dddddd")

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.pp_layout_ad_text_outer, this, true)

        // The color is read from this array before it is recycled below.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OuterTextBannerAdView)

        adBtnBannerCloseOuterButton.setImageDrawable(closeButtonDrawable ?: defaultCloseDrawable)
        adLinkOuterButton.setImageDrawable(linkButtonDrawable ?: defaultLinkDrawable)
        adTextOuterBody.setTextColor(typedArray.getColor(R.styleable.OuterTextBannerAdView_outerTextColor, defaultTextColor))

        typedArray.recycle()

        // Starts hidden; markPreempted makes the view visible again.
        visibility = View.GONE
    }

    // Dims the view while it is pressed and restores it on release, cancel or when the touch leaves it
    private val pressEffectedTouchListener: (View, MotionEvent) -> Boolean = { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
            MotionEvent.ACTION_UP -> v.alpha = 1.0f
            MotionEvent.ACTION_MOVE -> {
                // A move that leaves the view's bounds restores full alpha, and moving back inside
                // does not dim it again.
                if (!isPointInside(v, event.x.toInt(), event.y.toInt())) {
                    v.alpha = 1.0f
                }
            }
            MotionEvent.ACTION_CANCEL -> v.alpha = 1.0f
        }
        false
    }

    private fun bindListeners() {
        adClickOuterLayout.setOnClickListener(this)
        // The touch listener returns false, so the view still handles the touch itself and onClick
        // fires on release.
        adClickOuterLayout.setOnTouchListener { v, event -> pressEffectedTouchListener(v, event) }
        adBtnBannerCloseOuterButton.setOnClickListener(this)
    }

    private fun unbindListeners() {
        adClickOuterLayout.setOnClickListener(null)
        adClickOuterLayout.setOnTouchListener(null)
        adBtnBannerCloseOuterButton.setOnClickListener(null)
    }

    /**
     * OPENED reopens the banner through markPreempted, FOLDED and CLOSED end it through close, and
     * any other state leaves the view as it is.
     */
    override fun restore() {
        Logger.error(TAG, "restore : state - $state")
        when (state) {
            TextAdState.OPENED -> {
                Logger.error(TAG, "restore : opened")
                markPreempted()
            }
            TextAdState.FOLDED, TextAdState.CLOSED -> {
                Logger.error(TAG, "restore : folded or closed")
                close()
            }
            else -> {
            }
        }
    }

    override fun show(visible: Boolean) {
        Logger.error(TAG, "show: title = ${uiContext?.adContext?.ad?.title} visibility = $visibility")

        super.show(visible)
        // The title is set again on every show; with no bound ad the text becomes null, which a
        // TextView shows as empty.
        adTextOuterBody.text = uiContext?.adContext?.ad?.title
        adClickOuterLayout.visibility = View.VISIBLE
        adBtnBannerCloseOuterButton.visibility = View.VISIBLE
    }

    override fun hide() {
        Logger.error(TAG, "clear:")

        super.hide()
        // hide leaves an empty body, and the next show fills it again from the bound ad.
        adTextOuterBody.text = ""
    }

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        bindListeners()
    }

    override fun close() {
        Logger.error(TAG, "close:")
        super.close()
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Reverse of bind: the listeners come off first, then the superclass unbinds.
        unbindListeners()

        super.unbind(uiContext)
    }

    override fun onClick(v: View?) {
        // Clicks that arrive before bind or while no context is set do nothing.
        if (uiContext == null) {
            return
        }
        when (v) {
            adClickOuterLayout -> {
                handleAdClick()
            }
            adBtnBannerCloseOuterButton -> {
                close()
            }
        }
    }

    override fun markPreempted() {
        Logger.error(TAG, "open:")

        // init leaves the view GONE, so it is made visible here; show then fills the title and
        // reveals the click area and the close button.
        this@OuterTextBannerAdView.visibility = View.VISIBLE

        show()
    }

    override fun canShowIn(context: PrismUiContext?): Boolean {
        // Both rates go through their float string form into BigDecimal, so the comparison is made
        // on the printed decimals: 0.5 gives "0.5" below "1.0" and allows the banner, while 1.0 or
        // 1.5 compare equal or greater and return false. A null context also returns false.
        return context != null && BigDecimal(context.playbackRate.get().toFloat().toString())
            .compareTo(BigDecimal(1.0f.toString())) < 0
    }

    private companion object {
        const val TAG = "OuterTextBannerAdView"
    }
}
