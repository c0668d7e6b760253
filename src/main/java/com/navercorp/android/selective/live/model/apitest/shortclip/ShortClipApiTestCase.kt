/*
 * Lists the short clip API test steps as enum constants in two groups. CREATE_SHORT_CLIP covers
 * TEST_1, TEST_1_1 to TEST_1_7 and TEST_1_FINISH, and UPDATE_SHORT_CLIP covers TEST_2, TEST_2_1 to
 * TEST_2_9 and TEST_2_FINISH. Each constant reuses its message string as its explanation, and only
 * the two FINISH steps use one button. The extra dialog text sits in a private field behind a
 * read-only property and an explicit setter. Because each constant is a single instance, the text
 * persists across runs until it is set again.
 */
package com.navercorp.android.selective.live.model.apitest.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.apitest.ApiTestDialogButtonType

/**
 * The steps of the short clip API test, in the order they run: each belongs to one test type, shows
 * its message in a dialog with the given buttons (OK records a success, cancel a failure) and is
 * listed by its explanation in the result. A step that can skip the rest of its type (TEST_1_4,
 * TEST_2_6) names the message shown when it does.
 */
enum class ShortClipApiTestCase(
    val liveApiTestType: ShortClipApiTestType,
    @StringRes val messageRes: Int,
    @StringRes val explanationRes: Int?,
    val dialogButtonType: ApiTestDialogButtonType?,
    @StringRes val failMessageRes: Int? = null,
) {
    /**
     * Each group opens with a step that has no sub-number, here TEST_1, ahead of TEST_1_1.
     */
    TEST_1(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1, R.string.short_clip_api_test_case_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_1(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_1, R.string.short_clip_api_test_case_1_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_2(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_2, R.string.short_clip_api_test_case_1_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_3(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_3, R.string.short_clip_api_test_case_1_3, ApiTestDialogButtonType.TWO_BUTTONS),
    /**
     * The fifth argument is failMessageRes, and TEST_1_4 is one of just two constants that pass
     * it.
     */
    TEST_1_4(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_4, R.string.short_clip_api_test_case_1_4, ApiTestDialogButtonType.TWO_BUTTONS, R.string.short_clip_api_test_case_1_4_fail),
    TEST_1_5(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_5, R.string.short_clip_api_test_case_1_5, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_6(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_6, R.string.short_clip_api_test_case_1_6, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_7(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_7, R.string.short_clip_api_test_case_1_7, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_1_FINISH(ShortClipApiTestType.CREATE_SHORT_CLIP, R.string.short_clip_api_test_case_1_finish, R.string.short_clip_api_test_case_1_finish, ApiTestDialogButtonType.ONE_BUTTON),
    TEST_2(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2, R.string.short_clip_api_test_case_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_1(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_1, R.string.short_clip_api_test_case_2_1, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_2(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_2, R.string.short_clip_api_test_case_2_2, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_3(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_3, R.string.short_clip_api_test_case_2_3, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_4(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_4, R.string.short_clip_api_test_case_2_4, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_5(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_5, R.string.short_clip_api_test_case_2_5, ApiTestDialogButtonType.TWO_BUTTONS),
    /**
     * TEST_2_6 is the other one; every constant after it takes the null default.
     */
    TEST_2_6(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_6, R.string.short_clip_api_test_case_2_6, ApiTestDialogButtonType.TWO_BUTTONS, R.string.short_clip_api_test_case_2_6_fail),
    TEST_2_7(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_7, R.string.short_clip_api_test_case_2_7, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_8(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_8, R.string.short_clip_api_test_case_2_8, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_9(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_9, R.string.short_clip_api_test_case_2_9, ApiTestDialogButtonType.TWO_BUTTONS),
    TEST_2_FINISH(ShortClipApiTestType.UPDATE_SHORT_CLIP, R.string.short_clip_api_test_case_2_finish, R.string.short_clip_api_test_case_2_finish, ApiTestDialogButtonType.ONE_BUTTON);

    /**
     * Backing field for additionalDialogMessage. It is private so that writes go only through
     * setAdditionalDialogMessage.
     */
    private var dialogMessage: String? = null

    /**
     * Set while the test runs, e.g. the title and products a step entered.
     */
    val additionalDialogMessage: String?
        get() = dialogMessage

    /**
     * Overwrites any earlier text. Passing null clears it, so the getter returns null again.
     */
    fun setAdditionalDialogMessage(message: String?) {
        dialogMessage = message
    }
}
