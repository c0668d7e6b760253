/*
 * Supplies a MutableInteractionSource that discards every interaction and exposes an empty flow,
 * so observers never see press, focus or hover state.
 */
package com.navercorp.android.selective.common.ui.composeview

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Empty interaction source for no ripple effect
 */
class NoRippleInteractionSource : MutableInteractionSource {

	override val interactions: Flow<Interaction> = emptyFlow()

	override suspend fun emit(interaction: Interaction) {}

	/**
	 * Reports success even though the interaction is dropped.
	 */
	override fun tryEmit(interaction: Interaction) = true
}
