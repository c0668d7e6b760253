/*
 * Maps a numeric service id to one enum constant, each holding a release id, a dev id and an
 * optional package prefix. A lookup collects every constant whose id or devId equals the number: a
 * single hit is returned, several hits are told apart by the running app's package name, and no
 * hit yields UNKNOWN. The overloads without arguments read the application and the service id from
 * PrismPlayer.requireConfig, so that config must be set before they are called.
 */
package com.naver.prismplayer.constant

import android.content.Context
import com.naver.prismplayer.player.PrismPlayer
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

enum class ServiceId(
    val id: Int = -1,
    val devId: Int = -1,
    val packageName: String = "",
) {
    PLAYER(3049, 23049),
    MUSIC(2001, 22001),
    SPORTS(2002, 22002),
    MOVIE(2003, 22003),
    JRNAVER(2004, 22004),
    CAR(2005, 22005),
    NEWS(2006, 22006),
    BOOK(2007, 22007),
    ENCY(2008, 22008),
    NCC(2009, 22009),
    /**
     * NAVERTV and LINETV share both ids and differ only in packageName, which get uses to tell
     * them apart.
     */
    NAVERTV(2010, 23001, "com.nhn.android.naverplayer"),
    LINETV(2010, 23001, "com.linecorp.linetv"),
    NCR(2011, 22011),
    GAME(2012, 22012),
    SHOPPING(2013, 22013),
    LAND(2014, 22014),
    TVSTORE(2015, 22015),
    GRAFOLIO(2022, 22022),
    SONOL(2023, 22023),
    VLIVE(2024, 22024),
    WAV(2025, 22025),
    PLUG(2027, 22027),
    CHANNELPLUS(2028, 22028),
    WEBTOON(2029, 22029),
    DITTO(2030, 22030),
    SELECTIVE(2032, 22032),
    MOOT(2033, 22033),
    PRISM(2038, 22038),
    JAMLIVE(2039, 22039),
    PLACE(2040, 22040),
    GLAD(2041, 22041),
    LIP(2042, 22042),
    NAVER(3038, 23038),
    MOONDAL(7001, 27001),
    PLAY(1, 20001),
    BLOG(2, 20002),
    VLOG(3, 20003),
    KIN(4, 20004),
    CAFE(5, 20005),
    POST(26, 20026),
    /**
     * UNKNOWN keeps the defaults -1, -1 and an empty package, so a lookup of -1 resolves to
     * UNKNOWN itself.
     */
    UNKNOWN;

    /**
     * True for either id of the constant; for example 2001 and 22001 are both in MUSIC.
     */
    operator fun contains(serviceId: Int): Boolean = serviceId == devId || serviceId == id

    companion object {
        @JvmStatic
        @JvmOverloads
        fun get(): ServiceId =
            get(PrismPlayer.requireConfig.application, PrismPlayer.requireConfig.serviceId)

        /**
         * Uses the given context for the package check but still takes the id from the configured
         * service id.
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context): ServiceId =
            get(context, PrismPlayer.requireConfig.serviceId)

        @JvmStatic
        @JvmOverloads
        fun get(context: Context, serviceId: Int): ServiceId {
            // This list can hold more than one entry; 2010 or 23001 matches both NAVERTV and
            // LINETV.
            val serviceIdList = values().filter { it.id == serviceId || it.devId == serviceId }

            return when {
                serviceIdList.size == 1 -> serviceIdList[0]
                serviceIdList.size > 1 -> serviceIdList.firstOrNull {
                    // A constant with a prefix is accepted only if the app's package starts with
                    // it, while one without a prefix is accepted at once. If none passes, the
                    // first in declaration order wins, so with id 2010 an app whose package starts
                    // with "com.linecorp.linetv" fails NAVERTV's test and gets LINETV.
                    if (it.packageName.isNotEmpty()) {
                        context.packageName.startsWith(it.packageName)
                    } else {
                        true
                    }
                } ?: serviceIdList[0]
                else -> UNKNOWN
            }
        }

        /**
         * Whether both ids belong to the same service, falling back to plain equality
         * when neither id is known.
         */
        fun matches(playerId: Int, bareId: Int): Boolean {
            get(PrismPlayer.requireConfig.application, playerId)
                .takeUnless { it == UNKNOWN }?.let { return it.contains(bareId) }
            get(PrismPlayer.requireConfig.application, bareId)
                .takeUnless { it == UNKNOWN }?.let { return it.contains(playerId) }
            // Reached only when neither id resolves to a known constant, so matches(99, 99) is
            // true and matches(99, 98) is false.
            return playerId == bareId
        }
    }
}
