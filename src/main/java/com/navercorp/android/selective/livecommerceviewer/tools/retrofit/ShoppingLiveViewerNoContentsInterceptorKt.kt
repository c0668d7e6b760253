package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

/**
 * 204 -> 200으로 바꾸어야하는 응답 코드
 * 205 -> 200으로 바꾸어야하는 응답 코드(reset content)
 */
val noContentCodes = arrayOf(204, 205)
