/*
 * Reports whether liveDBManager considers the live restart expired, as a callable Boolean check.
 */
package com.navercorp.android.selective.live.ui.live

class ResumeLiveWhenOnlineExpireCheck(private val model: LiveViewModel) {

    operator fun invoke() : Boolean {
        return model.liveDBManager.isRestartExpired()
    }
}
