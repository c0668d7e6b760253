package com.naver.prismplayer.player

/**
 * 프리즘 플레이어 에러 코드.
 *
 * 코드 값은 천 단위 / 백 단위 그룹 객체로 묶여 제공됨.
 */
@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
@JvmInline
value class PlayerErrorCode(val value: Int) {
    // 등록된 이름이 있으면 "이름(코드)", 없으면 "UNKNOWN(코드)"
    override fun toString(): String = errorCodes.get(value)?.let { "$it($value)" } ?: "UNKNOWN($value)"

    /**
     * Declared from last to first, but the values still run 1000, 1001, 1002. Declaration order
     * does not affect the numbers.
     */
    companion object {
        val lastCode = PlayerErrorCode(1002)
        val middleCode = PlayerErrorCode(1001)
        val firstCode = PlayerErrorCode(1000)
    }

    /**
     * Each group is a nested object, initialized on first access. A code is reached by its full
     * path, e.g. PlayerErrorCode.Group2000.Group2100.code2101.
     */
    object Group2000 {
        val code2000 = PlayerErrorCode(2000)

        /**
         * Codes run contiguously from 2100 to 2127, 28 in all. Each name's suffix equals its
         * value.
         */
        object Group2100 {

            val code2100 = PlayerErrorCode(2100)

            val code2101 = PlayerErrorCode(2101)

            val code2102 = PlayerErrorCode(2102)

            val code2103 = PlayerErrorCode(2103)

            val code2104 = PlayerErrorCode(2104)

            val code2105 = PlayerErrorCode(2105)

            val code2106 = PlayerErrorCode(2106)

            val code2107 = PlayerErrorCode(2107)

            val code2108 = PlayerErrorCode(2108)

            val code2109 = PlayerErrorCode(2109)

            val code2110 = PlayerErrorCode(2110)

            val code2111 = PlayerErrorCode(2111)

            val code2112 = PlayerErrorCode(2112)

            val code2113 = PlayerErrorCode(2113)

            val code2114 = PlayerErrorCode(2114)

            val code2115 = PlayerErrorCode(2115)

            val code2116 = PlayerErrorCode(2116)

            val code2117 = PlayerErrorCode(2117)

            val code2118 = PlayerErrorCode(2118)

            val code2119 = PlayerErrorCode(2119)

            val code2120 = PlayerErrorCode(2120)

            val code2121 = PlayerErrorCode(2121)

            val code2122 = PlayerErrorCode(2122)

            val code2123 = PlayerErrorCode(2123)

            val code2124 = PlayerErrorCode(2124)

            val code2125 = PlayerErrorCode(2125)

            val code2126 = PlayerErrorCode(2126)

            val code2127 = PlayerErrorCode(2127)

        }
    }

    /**
     * Holds 3000 through 3008 directly. Subgroups take the following hundreds: 3100, 3200, 3300
     * and 3400.
     */
    object Group3000 {
        val code3000 = PlayerErrorCode(3000)

        val code3001 = PlayerErrorCode(3001)

        val code3002 = PlayerErrorCode(3002)

        val code3003 = PlayerErrorCode(3003)

        val code3004 = PlayerErrorCode(3004)

        val code3005 = PlayerErrorCode(3005)

        val code3006 = PlayerErrorCode(3006)

        val code3007 = PlayerErrorCode(3007)

        val code3008 = PlayerErrorCode(3008)

        object Group3100 {

            val code3100 = PlayerErrorCode(3100)

            val code3101 = PlayerErrorCode(3101)
        }

        object Group3200 {
            val code3200 = PlayerErrorCode(3200)
        }

        object Group3300 {

            val code3300 = PlayerErrorCode(3300)

            val code3301 = PlayerErrorCode(3301)

            val code3302 = PlayerErrorCode(3302)
        }

        object Group3400 {

            val code3400 = PlayerErrorCode(3400)
        }
    }

    object Group4000 {

        val code4000 = PlayerErrorCode(4000)

        val code4001 = PlayerErrorCode(4001)

        val code4002 = PlayerErrorCode(4002)

    }

    object Group5000 {

        val code5000 = PlayerErrorCode(5000)
        val code5001 = PlayerErrorCode(5001)
        val code5002 = PlayerErrorCode(5002)
        val code5003 = PlayerErrorCode(5003)
        val code5004 = PlayerErrorCode(5004)

        object Group5100 {

            val code5100 = PlayerErrorCode(5100)

        }

        object Group5200 {
            val code5200 = PlayerErrorCode(5200)
            val code5201 = PlayerErrorCode(5201)
            val code5202 = PlayerErrorCode(5202)
        }

    }

    /**
     * Each subgroup starts at its own hundred and stays below the next one, e.g. Group6400 holds
     * 6400 and 6401.
     */
    object Group6000 {

        val code6000 = PlayerErrorCode(6000)

        val code6001 = PlayerErrorCode(6001)

        val code6002 = PlayerErrorCode(6002)

        object Group6100 {
            val code6100 = PlayerErrorCode(6100)
            val code6101 = PlayerErrorCode(6101)
            val code6102 = PlayerErrorCode(6102)
            val code6103 = PlayerErrorCode(6103)
        }

        object Group6200 {

            val code6200 = PlayerErrorCode(6200)

            val code6201 = PlayerErrorCode(6201)

            val code6202 = PlayerErrorCode(6202)

            val code6203 = PlayerErrorCode(6203)
        }

        object Group6300 {

            val code6300 = PlayerErrorCode(6300)

            val code6301 = PlayerErrorCode(6301)

            val code6302 = PlayerErrorCode(6302)
        }

        object Group6400 {

            val code6400 = PlayerErrorCode(6400)

            val code6401 = PlayerErrorCode(6401)

        }
    }

    object Group7000 {

        val code7000 = PlayerErrorCode(7000)
    }

    object Group8000 {

        val code8000 = PlayerErrorCode(8000)
    }
}
