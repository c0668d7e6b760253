/*
 * Supplier of the policy URI for the stage fixed at construction. It calls QoePolicyUri.uriOf on
 * each invocation instead of storing the result.
 */
package com.naver.prismplayer.analytics.qoe

import android.net.Uri
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.api.QoePolicyUri

/** policy 서버의 기본 URI ([QoePolicyUri.uriOf]). */
internal class DefaultPolicyApiUriProvider(
    private val stage: MediaApi.Stage,
) : () -> Uri {
    override fun invoke(): Uri = QoePolicyUri.uriOf(stage)
}
