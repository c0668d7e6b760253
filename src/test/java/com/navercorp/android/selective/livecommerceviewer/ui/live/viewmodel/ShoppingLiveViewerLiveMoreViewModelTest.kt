package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The live "more" menu: the option button opens the menu while the live is on air, and a paused
 * live keeps it closed with a snack bar instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShoppingLiveViewerLiveMoreViewModelTest {

    private fun newViewModel(status: ShoppingLiveStatus): ShoppingLiveViewerLiveMoreViewModel {
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.example/lives/12345"))
        // The status LiveData is derived (distinctUntilChanged); the viewer observes it, as this does.
        store.statusData.observeForever { }
        store.setPreviousLiveStatus(status)
        shadowOf(Looper.getMainLooper()).idle()
        return ShoppingLiveViewerLiveMoreViewModel(store)
    }

    @Test
    fun optionButtonOpensTheMoreMenuOnAir() {
        val viewModel = newViewModel(ShoppingLiveStatus.ONAIR)

        viewModel.onBasicOptionClick(IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, viewModel.moreDialogVisibleLiveData.value)
        assertNull(viewModel.snackBar.value)
    }

    @Test
    fun pausedLiveKeepsTheMenuClosedAndShowsASnackBar() {
        val viewModel = newViewModel(ShoppingLiveStatus.TEMPORARY)

        viewModel.onBasicOptionClick(IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(viewModel.moreDialogVisibleLiveData.value)
        assertNotNull(viewModel.snackBar.value)
    }
}
