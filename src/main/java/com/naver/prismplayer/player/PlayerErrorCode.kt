/*
 * Gives each player failure a number, wrapped in an inline value class, so two codes are equal
 * exactly when their numbers match. The thousands digit picks the top group and the hundreds digit
 * picks its subgroup. For example, 5201 falls in Drm (5xxx) and then in its Shls subgroup (52xx).
 * Every group and subgroup puts its UNSPECIFIED at its own base number. toString turns a number
 * back into a name through the errorCodes lookup.
 */
package com.naver.prismplayer.player

/**
 * 프리즘 플레이어 에러 코드.
 *
 * 코드 값은 천 단위 / 백 단위 그룹 객체로 묶여 제공됨.
 */
@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
@JvmInline
value class PlayerErrorCode(val code: Int) {
    // 등록된 이름이 있으면 "이름(코드)", 없으면 "UNKNOWN(코드)"
    override fun toString(): String = errorCodes.get(code)?.let { "$it($code)" } ?: "UNKNOWN($code)"

    /**
     * The 1000 range lives in the companion rather than in a named group, so these codes are
     * reached as PlayerErrorCode.UNSPECIFIED with no group prefix; they are listed here out of
     * numeric order.
     */
    companion object {
        val INVALID_ARGUMENT = PlayerErrorCode(1002)
        val INVALID_STATE = PlayerErrorCode(1001)
        val UNSPECIFIED = PlayerErrorCode(1000)
    }

    /**
     * Each group is a nested object, initialized on first access. A code is reached by its full
     * path, e.g. PlayerErrorCode.Api.Play.INVALID_VIDEO_ID.
     */
    object Api {
        /**
         * At 2000, Api.UNSPECIFIED sits one hundred below the Play subgroup, so a bare Api failure
         * never shares a number with a Play code.
         */
        val UNSPECIFIED = PlayerErrorCode(2000)

        /**
         * Codes run contiguously from 2100 to 2127, 28 in all, in the order of the names.
         */
        object Play {

            val UNKNOWN = PlayerErrorCode(2100)

            val INVALID_VIDEO_ID = PlayerErrorCode(2101)

            val INVALID_PLAY_AUTH = PlayerErrorCode(2102)

            val INVALID_KEY = PlayerErrorCode(2103)

            val INVALID_PARAM = PlayerErrorCode(2104)

            val EXPIRED_KEY = PlayerErrorCode(2105)

            val NO_SERVICE = PlayerErrorCode(2106)

            val NO_VIDEO = PlayerErrorCode(2107)

            val NO_ENCODED_VIDEO = PlayerErrorCode(2108)

            val DELETED_VIDEO = PlayerErrorCode(2109)

            val NO_PREVIEW_VIDEO_ID = PlayerErrorCode(2110)

            val NOT_SATISFIED_AGE_RATE = PlayerErrorCode(2111)

            val MUSIC_AUTH_ERROR = PlayerErrorCode(2112)

            val DRM_ERROR = PlayerErrorCode(2113)

            val DRM_EXPIRED_DATA = PlayerErrorCode(2114)

            val VIOLATE_PRINCIPLE = PlayerErrorCode(2115)

            val SUSPEND_POST_DEFAMATION = PlayerErrorCode(2116)

            val SUSPEND_POST_INFRINGE_COPYRIGHT = PlayerErrorCode(2117)

            val SUSPEND_POST_BY_REQUEST_OF_PROVIDER = PlayerErrorCode(2118)

            val MONITORING_COMMON = PlayerErrorCode(2119)

            val MONITORING_INFRINGE_COPYRIGHT = PlayerErrorCode(2120)

            val NOW_ENCODING = PlayerErrorCode(2121)

            val VIOLATE_KCC_RULE = PlayerErrorCode(2122)

            val PLAY_API_LOAD = PlayerErrorCode(2123)

            val MONITORING_X_EYE = PlayerErrorCode(2124)

            val SUSPEND_POST_DELETE = PlayerErrorCode(2125)

            val SUSPEND_POST_BY_REQUEST_OF_COPYRIGHT = PlayerErrorCode(2126)

            val SUSPEND_POST_BY_KCC_INSPECTION = PlayerErrorCode(2127)

        }
    }

    /**
     * Io spans 3000 to 3499: its own codes run 3000 to 3008, then Text, Container, Dash and Hls
     * start at 3100, 3200, 3300 and 3400.
     */
    object Io {
        val UNSPECIFIED = PlayerErrorCode(3000)

        val CONNECTION_FAILED = PlayerErrorCode(3001)

        val CONNECTION_TIMEOUT = PlayerErrorCode(3002)

        val BAD_HTTP_STATUS = PlayerErrorCode(3003)

        val INVALID_RESPONSE = PlayerErrorCode(3004)

        val FILE_NOT_FOUND = PlayerErrorCode(3005)

        val NO_PERMISSION = PlayerErrorCode(3006)

        val CLEARTEXT_NOT_PERMITTED = PlayerErrorCode(3007)

        val OUT_OF_RANGE = PlayerErrorCode(3008)

        object Text {

            val UNSPECIFIED = PlayerErrorCode(3100)

            val JSON_SYNTAX = PlayerErrorCode(3101)
        }

        /**
         * Container has only its base code, so every container failure maps to 3200.
         */
        object Container {
            val UNSPECIFIED = PlayerErrorCode(3200)
        }

        object Dash {

            val UNSPECIFIED = PlayerErrorCode(3300)

            val INVALID_XML = PlayerErrorCode(3301)

            val EMPTY_PERIOD = PlayerErrorCode(3302)
        }

        object Hls {

            val UNSPECIFIED = PlayerErrorCode(3400)
        }
    }

    object Live {

        val UNSPECIFIED = PlayerErrorCode(4000)

        val BEHIND_LIVE_WINDOW = PlayerErrorCode(4001)

        val PEER_NETWORK = PlayerErrorCode(4002)

    }

    /**
     * Short names repeat across groups, for example Drm.UNSUPPORTED (5001) and
     * Player.Decode.UNSUPPORTED (6203), or Drm.Shls.INVALID_KEY (5201) and Api.Play.INVALID_KEY
     * (2103), so match a code by its full path or its value, never by its short name.
     */
    object Drm {

        val UNSPECIFIED = PlayerErrorCode(5000)
        val UNSUPPORTED = PlayerErrorCode(5001)
        val PROVISIONING_FAILED = PlayerErrorCode(5002)
        val CONTENT_ERROR = PlayerErrorCode(5003)
        val LICENSE_ACQUISITION_FAILED = PlayerErrorCode(5004)

        object Ncg {

            val UNSPECIFIED = PlayerErrorCode(5100)

        }

        object Shls {
            val UNSPECIFIED = PlayerErrorCode(5200)
            val INVALID_KEY = PlayerErrorCode(5201)
            val UNAUTHORIZED = PlayerErrorCode(5202)
        }

    }

    /**
     * Each subgroup starts at its own hundred and stays below the next one, e.g. Player.Renderer holds
     * 6400 and 6401.
     */
    object Player {

        val UNSPECIFIED = PlayerErrorCode(6000)

        val TIMEOUT = PlayerErrorCode(6001)

        val EXPIRED = PlayerErrorCode(6002)

        object Load {
            val UNSPECIFIED = PlayerErrorCode(6100)
            val UNSUPPORTED_SOURCE = PlayerErrorCode(6101)
            val INVALID_PARAMS = PlayerErrorCode(6102)
            // IN_KEY is 6103, the last Load code, so the next Load code would be 6104 and must
            // stay below Decode's 6200.
            val IN_KEY = PlayerErrorCode(6103)
        }

        object Decode {

            val UNSPECIFIED = PlayerErrorCode(6200)

            val INIT_FAILED = PlayerErrorCode(6201)

            val DECODING_FAILED = PlayerErrorCode(6202)

            val UNSUPPORTED = PlayerErrorCode(6203)
        }

        object Clip {

            val UNSPECIFIED = PlayerErrorCode(6300)

            val NOT_SEEKABLE = PlayerErrorCode(6301)

            val START_EXCEEDS_END = PlayerErrorCode(6302)
        }

        object Renderer {

            val UNSPECIFIED = PlayerErrorCode(6400)

            val AUDIO_RENDERER_FAILED = PlayerErrorCode(6401)

        }
    }

    /**
     * Cast and Ad each hold only their base code, 7000 and 8000, so a new code in either takes the
     * next number above that base.
     */
    object Cast {

        val UNSPECIFIED = PlayerErrorCode(7000)
    }

    object Ad {

        val UNSPECIFIED = PlayerErrorCode(8000)
    }
}
