package com.navercorp.android.selective.live.model.live

import kotlin.jvm.JvmInline

/**
 * @property showInAppReview In-App 리뷰 요청 대상 여부
 * */
@JvmInline
value class LiveFinishResult(val showInAppReview: Boolean)
