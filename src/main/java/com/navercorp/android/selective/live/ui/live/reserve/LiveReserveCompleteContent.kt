/*
 * Composes the reservation-complete screen from two observed states and two fixed visibility
 * flags. Nothing is drawn until the live result state holds a value. Then a cropped stand-by image
 * from the result's local path is drawn, along with a half-transparent dark column that stacks the
 * header, text, menu, buttons and connected short clips. Two weighted spacers share the leftover
 * height, which places the middle block slightly above centre. Child actions go to the two view
 * models passed in.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipPageInfo
import com.navercorp.android.selective.live.ui.live.LiveViewModel

/**
 * State handles are kept instead of values so that every read happens inside composition and
 * recomposes this content on change. The two flags stay fixed for the life of the instance.
 */
internal class LiveReserveCompleteContent(
    private val liveResultDelegate: State<Pair<LiveResult, Boolean>?>,
    private val connectedShortClipPageInfoListDelegate: State<ArrayList<ConnectedShortClipPageInfo>>,
    private val interactionSource: MutableInteractionSource,
    private val reserveCompleteViewModel: LiveReserveCompleteViewModel,
    private val liveViewModel: LiveViewModel,
    private val shortClipConnectButtonVisibility: Boolean,
    private val connectedShortClipVisibility: Boolean
) {

    @Composable
    operator fun invoke() {
        // Reading the state here subscribes to it. While it is null, the whole screen is left
        // empty.
        if (liveResultPair() != null) {
            // Stand-by image behind a dimmed column of content
            coil.compose.AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(liveResultPair()?.first?.standByImageLocalPath)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Grayscale_Dark_000.copy(alpha = 0.5f)
                    )
            ) {
                LiveReserveCompleteHeader(
                    interactionSource,
                    reserveCompleteViewModel
                )
                // With the connect button shown, the top spacer's 0.9 against the bottom's 1 puts
                // about 47 percent of the spare height above the content. Otherwise 0.8 against 1
                // puts about 44 percent above.
                Spacer(
                    modifier = Modifier.weight(
                        if (shortClipConnectButtonVisibility) 0.9f
                        else 0.8f
                    )
                )

                LiveReserveCompleteText(
                    liveResultPair()
                )
                Spacer(
                    modifier = Modifier.height(19.dp)
                )
                LiveReserveCompleteMenu(
                    interactionSource,
                    liveViewModel,
                    reserveCompleteViewModel
                )
                Spacer(
                    modifier = Modifier.height(72.dp)
                )
                LiveReserveCompleteButtons(
                    interactionSource,
                    shortClipConnectButtonVisibility,
                    reserveCompleteViewModel
                )
                // The list value is read at this call, so a change to the connected clips
                // recomposes and passes the new list down.
                LiveReserveCompleteConnectedShortClip(
                    interactionSource,
                    connectedShortClipVisibility,
                    connectedShortClipPageInfoListDelegate.value,
                    reserveCompleteViewModel
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    /**
     * Each call reads the state afresh instead of caching it, so every read is observed by
     * composition.
     */
    private fun liveResultPair(): Pair<LiveResult, Boolean>? {
        return liveResultDelegate.value
    }
}
