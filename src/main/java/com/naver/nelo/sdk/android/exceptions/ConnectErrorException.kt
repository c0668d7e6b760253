package com.naver.nelo.sdk.android.exceptions

/**
 * ConnectionError
 * Can not connect the endpoint
 */
class ConnectErrorException(throwable: Throwable?) : Exception(throwable)
