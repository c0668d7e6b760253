/*
 * Carries the audio analytics fields as a data class and converts them to and from a flat string
 * map. toMap writes each field under a fixed key and fromMap reads the same keys back, so
 * fromMap(toMap()) yields an equal object.
 */
package com.naver.prismplayer

/**
 * 오디오 애널리틱스 연동정보
 */
data class AudioAnalyticsParam(
        val extra: String = "",
        val stg: String = "",
        val audioId: String = "",
        val cpContentId: String = "",
        val cpNo: String = "",
        val region: String = "",
        val partner: String = "",
        val playHistoryGroupId: String = "",
        val skipPlayHistory: Boolean = false
) {
    /**
     * Always emits all nine entries, empty ones included; the boolean becomes "true" or "false",
     * which fromMap parses back.
     */
    fun toMap(): Map<String, String> = mapOf(
            EXTRA_KEY to extra,
            STG_KEY to stg,
            AUDIO_ID_KEY to audioId,
            CID_KEY to cpContentId,
            CNO_KEY to cpNo,
            REG_KEY to region,
            PARTNER_KEY to partner,
            PLAY_HISTORY_GROUP_ID_KEY to playHistoryGroupId,
            SKIP_KEY to skipPlayHistory.toString()
    )

    companion object {
        private const val STG_KEY = "stg"
        private const val AUDIO_ID_KEY = "audioId"
        // Some keys differ from the property they hold: cid carries cpContentId, cno carries cpNo
        // and reg carries region.
        private const val CID_KEY = "cid"
        private const val CNO_KEY = "cno"
        private const val REG_KEY = "reg"
        private const val PARTNER_KEY = "partner"
        private const val PLAY_HISTORY_GROUP_ID_KEY = "playHistoryGroupId"
        private const val SKIP_KEY = "skip"
        private const val EXTRA_KEY = "extra"

        // A null or empty map gives all defaults; a missing key gives "" or false, and skip is
        // true only for "true" in any letter case, so "TRUE" gives true and "yes" gives false.
        fun fromMap(map: Map<String, String>?): AudioAnalyticsParam {
            return if (map.isNullOrEmpty()) {
                AudioAnalyticsParam()
            } else AudioAnalyticsParam(
                    extra = map[EXTRA_KEY] ?: "",
                    stg = map[STG_KEY] ?: "",
                    audioId = map[AUDIO_ID_KEY] ?: "",
                    cpContentId = map[CID_KEY] ?: "",
                    cpNo = map[CNO_KEY] ?: "",
                    region = map[REG_KEY] ?: "",
                    partner = map[PARTNER_KEY] ?: "",
                    playHistoryGroupId = map[PLAY_HISTORY_GROUP_ID_KEY] ?: "",
                    skipPlayHistory = map[SKIP_KEY]?.toBoolean() ?: false
            )
        }
    }
}
