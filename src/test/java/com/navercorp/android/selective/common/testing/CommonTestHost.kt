package com.navercorp.android.selective.common.testing

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.android.selective.common.configs.CommonConfigs
import com.navercorp.android.selective.common.configs.CommonManager

/**
 * What the app's start gives the common layer: CommonManager initialised with the host's configs, and an
 * AppCompat activity to show screens in.
 */
object CommonTestHost {
    const val USER_AGENT = "selective-test-agent"
    const val IN_APP_USER_AGENT = "selective-test-inapp-agent"

    class Configs : CommonConfigs() {
        override val inAppUserAgent: String = IN_APP_USER_AGENT
        override val userAgent: String = USER_AGENT
        override val appVersionName: String = "1.0"
        override fun needNeloInit(): Boolean = false
    }

    fun init(application: Application) {
        CommonManager.init(application, Configs())
    }
}

class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}
