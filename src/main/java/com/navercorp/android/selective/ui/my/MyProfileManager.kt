/*
 * Obtains the broadcaster's nickname and profile URL by refreshing the live configuration through
 * ConfigManager and then reading both values from it. When the account cannot host live, it
 * returns null without a request, and neither callback runs. On failure the error becomes a
 * RetrofitError, may trigger a retry toast and log, and then reaches onError. The caller owns the
 * returned Disposable.
 */
package com.navercorp.android.selective.ui.my

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.tools.utils.showNetworkErrorToastIfNeeded
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.tools.configuration.ConfigManager

import io.reactivex.disposables.Disposable

object MyProfileManager {
    private const val TAG = "MyProfileManager"

    fun requestMyProfile(
        onResponse: (myProfile: MyProfile) -> Unit, onError: (error: RetrofitError) -> Unit = {}
    ): Disposable? {
        // A null return means no request and no callback, so callers must handle both.
        if (!ConfigManager.canHostLive()) return null

        return ConfigManager.requestLiveConfiguration()
            .subscribe({
                // The refreshed values are read only after the configuration request succeeds; its
                // emitted value is ignored.
                val profile = MyProfile(
                    profileUrl = ConfigManager.getBroadcasterProfileUrl(),
                    nickname = ConfigManager.getBroadcasterNickname(),
                )
                onResponse(profile)
            }, {
                val error = RetrofitErrorUtils.handleError(it)
                // showNetworkErrorToastIfNeeded decides whether this toast-and-log block runs.
                showNetworkErrorToastIfNeeded(error) {
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, error.toString())
                }
                // Runs whether or not the toast appeared; the default onError does nothing.
                onError(error)
            })
    }
}
