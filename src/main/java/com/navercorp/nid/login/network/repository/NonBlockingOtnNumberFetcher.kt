/*
 * Thin wrappers over NidApi with no dispatcher switch, so the caller picks the thread. One sends
 * the registration request with device and OS fields; the other asks for a one-time number with
 * only locale, uuid and time.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Both Long values are sent as decimal strings, so 42 becomes "42".
 */
suspend fun nonBlockingOtnNumberFetcher(api: NidApi, locale: String, uuid: String,
                                encStr: Long, encStr2: Long, currentTime: String,
                                encDeviceName: String, encOSVersion: String): Response<ResponseBody> {
    // The third and fourth parameters of registerOtp keep their default values.
    return api.registerOtp(locale, uuid,
        encStr = encStr.toString(), encStr2 = encStr2.toString(), currentTime = currentTime,
        encDeviceName = encDeviceName, encOSVersion = encOSVersion)
}

suspend fun otnNumberFetcher(api: NidApi, locale: String, uuid: String, currentTime: String): Response<ResponseBody> {
    return api.otnNumber(locale, uuid, currentTime)
}
