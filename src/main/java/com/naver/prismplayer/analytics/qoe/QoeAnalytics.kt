package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.api.QoePolicyUri

/**
 * now() runs once, at initialization; the quality time table is 3 to 60.
 */
val MOCK_POLICY = Policy(
    "JWUXmxxnxYB9FZ9Fx9aRXT", now(), Tracking(
        arrayListOf(
            StatPolicy("qoe", "quality", arrayListOf(3, 5, 8, 13, 21, 34, 60), QoePolicyUri.MOCK_QUALITY),
            StatPolicy("qoe", "error", url = QoePolicyUri.MOCK_ERROR)
        )
    )
)
