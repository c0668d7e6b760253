/*
 * Defines three reaction categories, each bundling a title string resource, two LiveAceEvent
 * constants and an ordered list of item identifiers. Callers holding a numeric position resolve a
 * category through find, which compares that position against declaration order, so the order of
 * the constants doubles as their index. The item lists are built once, when the enum class loads,
 * and live as long as the enum does.
 */
package com.navercorp.android.selective.live.model.live.filtereffect

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

/**
 * itemList is an ArrayList, so each constant owns one mutable instance. Any change made through it
 * is seen by every caller for the rest of the process.
 */
enum class LiveReactionCategoryType(
    @StringRes val titleResId: Int,
    val liveOnAirAceEvent: LiveAceEvent,
    val liveReadyAceEvent: LiveAceEvent,
    val itemList: ArrayList<String>,
) {
    /**
     * Ordinal 0. Its list holds 23 identifiers, so valid positions in it run from 0 to 22.
     */
    GREET(
        R.string.live_effect_reaction_category_greet,
        LiveAceEvent.BROADCAST_LIVING_HELLO,
        LiveAceEvent.BROADCAST_LIVEREADY_HELLO,
        arrayListOf(
            "TOUCH_1366",
            "TOUCH_1371",
            "TOUCH_1372",
            "TOUCH_1373",
            "TOUCH_0981",
            "TOUCH_0970",
            "TOUCH_0972",
            "TOUCH_0979",
            "TOUCH_0976",
            "TOUCH_0975",
            "TOUCH_0978",
            "TOUCH_0964",
            "TOUCH_0969",
            "TOUCH_0977",
            "TOUCH_0967",
            "TOUCH_0973",
            "TOUCH_0963",
            "TOUCH_0968",
            "TOUCH_0974",
            "TOUCH_0966",
            "TOUCH_0965",
            "TOUCH_0980",
            "TOUCH_1043",
        )
    ),
    /**
     * Ordinal 1. Its 52 identifiers are kept in the order written here, not sorted by number.
     */
    PRODUCT(
        R.string.live_effect_reaction_category_product,
        LiveAceEvent.BROADCAST_LIVING_MERIT,
        LiveAceEvent.BROADCAST_LIVEREADY_MERIT,
        arrayListOf(
            "TOUCH_1455",
            "TOUCH_1456",
            "TOUCH_1457",
            "TOUCH_1453",
            "TOUCH_1452",
            "TOUCH_1451",
            "TOUCH_1363",
            "TOUCH_1365",
            "TOUCH_1378",
            "TOUCH_1364",
            "TOUCH_1369",
            "TOUCH_1362",
            "TOUCH_1374",
            "TOUCH_1375",
            "TOUCH_1370",
            "TOUCH_1368",
            "TOUCH_1361",
            "TOUCH_1377",
            "TOUCH_1376",
            "TOUCH_1308",
            "TOUCH_1149",
            "TOUCH_1093",
            "TOUCH_1089",
            "TOUCH_1088",
            "TOUCH_1123",
            "TOUCH_1309",
            "TOUCH_1193",
            "TOUCH_1154",
            "TOUCH_1011",
            "TOUCH_1012",
            "TOUCH_1005",
            "TOUCH_1009",
            "TOUCH_1013",
            "TOUCH_1014",
            "TOUCH_1006",
            "TOUCH_1007",
            "TOUCH_1004",
            "TOUCH_1307",
            "TOUCH_1244",
            "TOUCH_1243",
            "TOUCH_1216",
            "TOUCH_1218",
            "TOUCH_1155",
            "TOUCH_0999",
            "TOUCH_0998",
            "TOUCH_1119",
            "TOUCH_1002",
            "TOUCH_0995",
            "TOUCH_0991",
            "TOUCH_0994",
            "TOUCH_1001",
            "TOUCH_0993",
        )
    ),
    /**
     * Ordinal 2, and also the fallback of find, with 43 identifiers. A constant added after this
     * one would get ordinal 3, which find would still map to EMOTION.
     */
    EMOTION(
        R.string.live_effect_reaction_category_emotion,
        LiveAceEvent.BROADCAST_LIVING_EMOTION,
        LiveAceEvent.BROADCAST_LIVEREADY_EMOTION,
        arrayListOf(
            "TOUCH_1254",
            "TOUCH_1187",
            "TOUCH_1186",
            "TOUCH_1147",
            "TOUCH_1148",
            "TOUCH_1102",
            "TOUCH_1101",
            "TOUCH_1100",
            "TOUCH_1099",
            "TOUCH_1097",
            "TOUCH_1096",
            "TOUCH_1095",
            "TOUCH_1094",
            "TOUCH_1188",
            "TOUCH_1092",
            "TOUCH_1091",
            "TOUCH_1090",
            "TOUCH_1251",
            "TOUCH_1190",
            "TOUCH_1150",
            "TOUCH_1064",
            "TOUCH_1066",
            "TOUCH_1063",
            "TOUCH_1065",
            "TOUCH_1069",
            "TOUCH_1067",
            "TOUCH_1068",
            "TOUCH_1151",
            "TOUCH_1054",
            "TOUCH_1058",
            "TOUCH_1061",
            "TOUCH_1062",
            "TOUCH_1060",
            "TOUCH_1248",
            "TOUCH_1192",
            "TOUCH_1153",
            "TOUCH_1152",
            "TOUCH_1038",
            "TOUCH_1045",
            "TOUCH_1039",
            "TOUCH_1036",
            "TOUCH_1042",
            "TOUCH_1040",
        )
    );

    companion object {
        // Any index that is not GREET's or PRODUCT's falls back to EMOTION.
        fun find(index: Int): LiveReactionCategoryType {
            // Example: find(0) gives GREET and find(1) gives PRODUCT, while find(2), find(-1) and
            // find(7) all give EMOTION. The result is never null and no index throws. Reordering
            // the constants changes which index selects which category.
            return when (index) {
                GREET.ordinal -> GREET
                PRODUCT.ordinal -> PRODUCT
                EMOTION.ordinal -> EMOTION
                else -> EMOTION
            }
        }

    }
}
