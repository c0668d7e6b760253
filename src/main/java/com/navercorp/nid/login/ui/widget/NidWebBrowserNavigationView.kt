/*
 * A four-icon bar for an in-app browser that turns taps on its images into calls on one optional
 * listener. Clicks are wired once in init, and each handler reads the listener at tap time, so it
 * can be set or replaced later with setCallback.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.binding.FourImageBinding

class NidWebBrowserNavigationView @JvmOverloads constructor(
    context: Context, attr: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr, defStyleRes) {

    /**
     * Stays null until setCallback runs, and taps made before then are ignored.
     */
    private var callback: NavigationListener? = null

    interface NavigationListener {
        fun onForward()
        fun onExpand()
        fun onReload()
        fun onBack()
    }

    init {

        val binding = FourImageBinding.inflate(LayoutInflater.from(context), this, true)

        // Mapping is fixed: imageOne goes back, imageTwo reloads, imageFour goes forward and
        // imageThree expands.
        binding.imageOne.setOnClickListener { view ->
            this.callback?.onBack()
        }
        binding.imageTwo.setOnClickListener { view ->
            this.callback?.onReload()
        }
        binding.imageFour.setOnClickListener { view ->
            this.callback?.onForward()
        }
        // The icon is shown turned around
        binding.imageThree.rotation = 180f
        binding.imageThree.setOnClickListener { view ->
            this.callback?.onExpand()
        }

    }

    /**
     * Only one listener is held, and a new call replaces the previous one.
     */
    fun setCallback(callback: NavigationListener) {
        this.callback = callback
    }

}
