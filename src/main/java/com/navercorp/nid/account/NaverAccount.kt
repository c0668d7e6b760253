package com.navercorp.nid.account

/**
 * Id helpers. A full id may carry the mail domain ("someone@portal.example"); the effective id is
 * the part before '@'. Group ids start with '@'.
 */
object NaverAccount {
    const val NAVER_EMAIL_DOMAIN = "@naver.com"

    /**
     * The id without the service's own mail domain; other domains stay. Null gives "".
     */
    @JvmStatic
    fun getRidOfNaverEmail(id: String?): String {
        if (id == null) return ""
        val trimmed = id.trim()
        return if (trimmed.endsWith(NAVER_EMAIL_DOMAIN, ignoreCase = true)) {
            trimmed.substring(0, trimmed.length - NAVER_EMAIL_DOMAIN.length)
        } else {
            trimmed
        }
    }

    @JvmStatic
    fun getEffectiveIdFromFullId(fullId: String?): String? {
        if (fullId == null) return null
        if (isGroupId(fullId)) return fullId
        val at = fullId.indexOf('@')
        return if (at > 0) fullId.substring(0, at) else fullId
    }

    @JvmStatic
    fun isGroupId(id: String?): Boolean = id?.startsWith("@") == true
}
