/*
 * Test groups; ALL selects every test case, the others filter by type.
 */
package com.navercorp.android.selective.live.model.apitest.shortclip

enum class ShortClipApiTestType {
    ALL,
    CREATE_SHORT_CLIP,
    UPDATE_SHORT_CLIP
}
