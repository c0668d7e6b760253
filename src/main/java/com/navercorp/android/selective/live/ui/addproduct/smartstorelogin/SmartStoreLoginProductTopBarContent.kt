/*
 * Stacks the screen header vertically. The store header, built from the name, window image and
 * back callback, comes first. A divider and the tab row follow it. The tab row's selection is
 * driven by tabState and reported back through onTabClick as an Int.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.composeview.customview.CommonTabRow
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.live.ui.compose.SmartStoreProductTopBar

// Top bar of the screen: store header, a divider and the tab row.
internal class SmartStoreLoginProductTopBarContent(
    private val interactionSource: MutableInteractionSource,
    private val storeName: String,
    private val windowImageUrl: String,
    private val onBackButtonPressed: () -> Unit,
    private val tabs: List<String>,
    private val tabState: SmartStoreLoginProductViewModel.TabState,
    private val onTabClick: (Int) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // The back callback and the shared interactionSource are handed straight through to
            // the header.
            SmartStoreProductTopBar(
                interactionSource,
                storeName,
                windowImageUrl,
                onBackButtonPressed,
            )
            // The divider is a fixed 1 dp Grayscale_600 line that separates the header from the
            // tabs.
            Divider(
                color = Grayscale_600,
                thickness = 1.dp,
            )
            // tabState.index is passed as the selected position among tabs, so the order of the
            // tabs list has to match the index each TabState carries.
            CommonTabRow(
                interactionSource,
                tabs,
                tabState.index,
                onTabClick,
            )
        }
    }
}
