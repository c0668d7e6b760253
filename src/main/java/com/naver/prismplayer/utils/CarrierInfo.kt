package com.naver.prismplayer.utils

/**
 * The mobile carrier as getCarrierInfo reads it from the TelephonyManager: roaming, the SIM operator's
 * country (MCC) and network (MNC) codes, and the ISO country codes of the network and the SIM.
 */
data class CarrierInfo(
    val isDataRoaming: Boolean,
    val countryCode: String?,
    val networkCode: String?,
    val networkCountryCode: String?,
    val simCountryCode: String?
)
