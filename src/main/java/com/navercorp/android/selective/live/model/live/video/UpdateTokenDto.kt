/*
 * Carries an upload token, service id, and file size and duration limits.
 */
package com.navercorp.android.selective.live.model.live.video

class UpdateTokenDto(
    val token: String,
    val serviceId: Long,
    val fileSizeLimit: Long,
    val durationLimit: Int,
)
