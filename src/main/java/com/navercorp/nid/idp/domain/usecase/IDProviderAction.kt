/*
 * Declares what a social identity provider must offer: setup, a login Intent built from an
 * activity, result translation into an Intent, and its display info.
 */
package com.navercorp.nid.idp.domain.usecase

import android.content.Intent

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import com.navercorp.nid.idp.domain.vo.NidIDP

@Keep
interface IDProviderAction {
    fun init()

    fun login(activity: AppCompatActivity): Intent?

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Intent?

    fun idpInfo(): NidIDP
}
