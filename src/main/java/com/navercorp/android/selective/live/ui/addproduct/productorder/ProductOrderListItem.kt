package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R

// Centered cancel label of the selected-product list header.
private val SelectedProductListHeaderCancel: @Composable () -> Unit = {
    Text(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 6.dp),
        textAlign = TextAlign.Center,
        text = stringResource(R.string.live_order_product_selection_header_cancel),
        style = ShoppingLiveTypography.body.copy(
            color = Grayscale_1000,
            fontSize = dpToSp(13),
            letterSpacing = (-0.7).em,
            textAlign = TextAlign.Center,
        ),
    )
}
