package com.navercorp.nid.login.api.callback

import android.app.Activity
import com.google.gson.Gson
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.model.CheckConfidentIdDto

/**
 * The answer to the confident-id check of the login info screen: whether any kept account has a
 * confident id is remembered for the screen.
 */
open class CheckConfidentIdCallback(activity: Activity) : ResponseCallback(activity) {
    override fun onResult(result: ResponseData) {
        super.onResult(result)
        if (result.mStat != ResponseData.ResponseDataStat.SUCCESS) return
        val dto = runCatching { Gson().fromJson(result.mContent, CheckConfidentIdDto::class.java) }.getOrNull() ?: return
        NidAccountManager.setConfidentId(dto.retMsg == "success" && dto.retData.orEmpty().isNotEmpty())
    }
}
