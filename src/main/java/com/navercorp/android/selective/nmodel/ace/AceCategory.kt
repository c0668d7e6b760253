/*
 * Enumerates category constants, each holding a lowercase string code; codes mostly match the
 * lowercased name, except MYP_F, whose code is "mypf".
 */
package com.navercorp.android.selective.nmodel.ace

enum class AceCategory(val category: String) {
    ONB("onb"),
    ALE("ale"),
    ALE_A  ("ale_a"),
    ALE_B  ("ale_b"),
    ALE_C  ("ale_c"),
    ALE_E  ("ale_e"),
    SET("set"),
    PUS("pus"),
    APP("app"),
    MYP("myp"),
    MYP_F  ("mypf"),
    MYP_M  ("myp_m"),
    MYSL("mysl"),
    CON("con"),
    KEY("key"),
    BRI("bri"),
    LIVEEDI("liveedi"),
    PR("pr")
    ;
}
