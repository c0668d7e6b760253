/*
 * Lists the live API test steps as enum constants in eight groups; the first number in a
 * constant's name is its group, and each group maps to one LiveApiTestType. Every constant uses
 * the same string resource for its message and its explanation. Although explanationRes and
 * dialogButtonType are nullable, every constant supplies both. Groups 1, 2, 3 and 7 end with a
 * FINISH step using ONE_BUTTON, while every other step uses TWO_BUTTONS. additionalDialogMessage
 * lives on a constant, which is a single instance per process, so a value set during one run stays
 * until it is overwritten.
 */
package com.navercorp.android.selective.live.model.apitest.live

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.apitest.ApiTestDialogButtonType

/**
 * The steps of the live API test, in the order they run: each belongs to one test type, shows
 * its message in a dialog with the given buttons (OK records a success, cancel a failure) and is
 * listed by its explanation in the result.
 */
enum class LiveApiTestCase(
    val liveApiTestType: LiveApiTestType,
    @StringRes val messageRes: Int,
    @StringRes val explanationRes: Int?,
    val dialogButtonType: ApiTestDialogButtonType?,
) {
    /**
     * Group 1 has ten two-button steps for START_OPEN_LIVE, the most of any group, before its
     * closing step.
     */
    TEST_1_1(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_1, R.string.live_api_test_case_1_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_2(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_2, R.string.live_api_test_case_1_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_3(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_3, R.string.live_api_test_case_1_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_4(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_4, R.string.live_api_test_case_1_4, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_5(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_5, R.string.live_api_test_case_1_5, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_6(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_6, R.string.live_api_test_case_1_6, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_7(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_7, R.string.live_api_test_case_1_7, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_8(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_8, R.string.live_api_test_case_1_8, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_9(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_9, R.string.live_api_test_case_1_9, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_10(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_10, R.string.live_api_test_case_1_10, ApiTestDialogButtonType.TWO_BUTTONS),
    /**
     * The closing step of group 1 is its only one-button step.
     */
    TEST_1_FINISH(LiveApiTestType.START_OPEN_LIVE, R.string.live_api_test_case_1_finish, R.string.live_api_test_case_1_finish, ApiTestDialogButtonType.ONE_BUTTON),
    /**
     * Group 2, RESERVE_LIVE, has three two-button steps and a one-button FINISH.
     */
    TEST_2_1(LiveApiTestType.RESERVE_LIVE, R.string.live_api_test_case_2_1, R.string.live_api_test_case_2_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_2(LiveApiTestType.RESERVE_LIVE, R.string.live_api_test_case_2_2, R.string.live_api_test_case_2_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_3(LiveApiTestType.RESERVE_LIVE, R.string.live_api_test_case_2_3, R.string.live_api_test_case_2_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_FINISH(LiveApiTestType.RESERVE_LIVE, R.string.live_api_test_case_2_finish, R.string.live_api_test_case_2_finish, ApiTestDialogButtonType.ONE_BUTTON),
    /**
     * Group 3, MODIFY_RESERVE_LIVE, has the same shape as group 2: three steps and a FINISH.
     */
    TEST_3_1(LiveApiTestType.MODIFY_RESERVE_LIVE, R.string.live_api_test_case_3_1, R.string.live_api_test_case_3_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_3_2(LiveApiTestType.MODIFY_RESERVE_LIVE, R.string.live_api_test_case_3_2, R.string.live_api_test_case_3_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_3_3(LiveApiTestType.MODIFY_RESERVE_LIVE, R.string.live_api_test_case_3_3, R.string.live_api_test_case_3_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_3_FINISH(LiveApiTestType.MODIFY_RESERVE_LIVE, R.string.live_api_test_case_3_finish, R.string.live_api_test_case_3_finish, ApiTestDialogButtonType.ONE_BUTTON),
    /**
     * Group 4, START_RESERVE_LIVE, has four two-button steps and no FINISH constant, so its last
     * step is TEST_4_4.
     */
    TEST_4_1(LiveApiTestType.START_RESERVE_LIVE, R.string.live_api_test_case_4_1, R.string.live_api_test_case_4_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_4_2(LiveApiTestType.START_RESERVE_LIVE, R.string.live_api_test_case_4_2, R.string.live_api_test_case_4_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_4_3(LiveApiTestType.START_RESERVE_LIVE, R.string.live_api_test_case_4_3, R.string.live_api_test_case_4_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_4_4(LiveApiTestType.START_RESERVE_LIVE, R.string.live_api_test_case_4_4, R.string.live_api_test_case_4_4, ApiTestDialogButtonType.TWO_BUTTONS),
    /**
     * Groups 5 and 6 differ only in type, test presetting versus real presetting. Each has three
     * two-button steps and no FINISH.
     */
    TEST_5_1(LiveApiTestType.START_TEST_PRESETTING_LIVE, R.string.live_api_test_case_5_1, R.string.live_api_test_case_5_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_5_2(LiveApiTestType.START_TEST_PRESETTING_LIVE, R.string.live_api_test_case_5_2, R.string.live_api_test_case_5_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_5_3(LiveApiTestType.START_TEST_PRESETTING_LIVE, R.string.live_api_test_case_5_3, R.string.live_api_test_case_5_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_6_1(LiveApiTestType.START_REAL_PRESETTING_LIVE, R.string.live_api_test_case_6_1, R.string.live_api_test_case_6_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_6_2(LiveApiTestType.START_REAL_PRESETTING_LIVE, R.string.live_api_test_case_6_2, R.string.live_api_test_case_6_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_6_3(LiveApiTestType.START_REAL_PRESETTING_LIVE, R.string.live_api_test_case_6_3, R.string.live_api_test_case_6_3, ApiTestDialogButtonType.TWO_BUTTONS),
    /**
     * Group 7, RESERVE_HIGH_QUALITY_LIVE, is the last group that ends with a FINISH step.
     */
    TEST_7_1(LiveApiTestType.RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_7_1, R.string.live_api_test_case_7_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_7_2(LiveApiTestType.RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_7_2, R.string.live_api_test_case_7_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_7_3(LiveApiTestType.RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_7_3, R.string.live_api_test_case_7_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_7_FINISH(LiveApiTestType.RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_7_finish, R.string.live_api_test_case_7_finish, ApiTestDialogButtonType.ONE_BUTTON),
    /**
     * Group 8 closes the enum with four two-button steps for START_RESERVE_HIGH_QUALITY_LIVE and
     * no FINISH, so TEST_8_4 is the last constant and has the highest ordinal.
     */
    TEST_8_1(LiveApiTestType.START_RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_8_1, R.string.live_api_test_case_8_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_8_2(LiveApiTestType.START_RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_8_2, R.string.live_api_test_case_8_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_8_3(LiveApiTestType.START_RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_8_3, R.string.live_api_test_case_8_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_8_4(LiveApiTestType.START_RESERVE_HIGH_QUALITY_LIVE, R.string.live_api_test_case_8_4, R.string.live_api_test_case_8_4, ApiTestDialogButtonType.TWO_BUTTONS);

    /**
     * Set while the test runs, e.g. the product names a step changed.
     */
    var additionalDialogMessage: String? = null
}
