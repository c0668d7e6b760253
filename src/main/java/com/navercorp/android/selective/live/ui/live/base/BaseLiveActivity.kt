/*
 * Provides a base activity for live screens that closes itself when the live config is empty and
 * keeps the screen on only while it is resumed. needAppRestart logs the empty config, calls
 * finish() and returns true; onCreate and onResume both call it.
 */
package com.navercorp.android.selective.live.ui.live.base

import android.os.Bundle
import android.view.WindowManager

import com.navercorp.android.selective.common.ui.base.BaseActivity
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * 순정 BaseActivity를 상속받아 각종 예외상황 처리
 */
open class BaseLiveActivity : BaseActivity() {

    private fun needAppRestart() : Boolean {
        return if (LiveConfigManager.isConfigEmpty()) {
            LiveLogger.wWithNelo(TAG, "config가 empty이므로 방송을 할 수 없음. finish() 메소드 호출")
            finish()
            true
        } else false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is ignored here, so onCreate still completes after finish() is called.
        needAppRestart()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here pairs with the add in onResume, so the screen stays on only while
        // the activity is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // Returning early keeps the screen-on flag off an activity that is already finishing.
        if (needAppRestart()) return
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        private const val TAG = "BaseLiveActivity"
    }
}
