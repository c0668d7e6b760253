/*
 * Calls getSpanAndHeight on the Robolectric application, with each test's Config qualifiers
 * setting the screen size, and compares the returned pair of column count and card height.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The product list's grid: the number of columns and the card height follow the screen width in dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerProductItemTest {
    /**
     * The result depends on the application's current configuration, so each test's qualifiers
     * decide the answer.
     */
    private fun spanAndHeight() =
        ShoppingLiveViewerProductItem.getSpanAndHeight(RuntimeEnvironment.getApplication())

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    fun aNarrowPhoneShowsOneColumn() {
        assertEquals(1 to 160, spanAndHeight())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aPhoneShowsTwoColumns() {
        assertEquals(2 to 212, spanAndHeight())
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun aTabletShowsFourColumns() {
        // At 800 dp there are four columns and a height of 161, lower than the 212 for two columns
        // at 411 dp.
        assertEquals(4 to 161, spanAndHeight())
    }
}
