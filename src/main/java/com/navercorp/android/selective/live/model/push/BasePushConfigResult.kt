package com.navercorp.android.selective.live.model.push

/**
 * A push setting of the broadcaster as the push config API answers it.
 */
interface BasePushConfigResult
