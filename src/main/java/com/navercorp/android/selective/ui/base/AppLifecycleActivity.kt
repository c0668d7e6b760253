/*
 * Forwards this activity's create, start and destroy events to the matching hooks on the app's
 * BaseApplication. It also offers a helper that sets a white status bar with dark text.
 */
package com.navercorp.android.selective.ui.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.common.ui.base.BaseActivity

@SuppressLint("Registered")
open class AppLifecycleActivity : BaseActivity() {

    private lateinit var application: BaseApplication

    fun applyStatusBarStyle() {
        setStatusBarBg(Color.WHITE)
        setBlackStatusBarText(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the app's Application object is not a
        // BaseApplication.
        application = getApplication() as BaseApplication
        application.onActivityCreated(
            this,
            savedInstanceState
        )
    }

    override fun onDestroy() {
        // This guard covers an onCreate that failed before the assignment, such as a failed cast,
        // because reading an uninitialized lateinit throws.
        if (::application.isInitialized) {
            application.onActivityDestroyed(this)
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        application.onActivityStarted(this)
    }
}
