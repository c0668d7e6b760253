/*
 * Suspending setters for the shadow overlay; their argument types match shadowFlow, positionFlow
 * and alphaFlow in the full store.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerFullTypeShadowEventProducer {

    suspend fun setShadowVisible(value: Boolean)

    suspend fun setShadowPosition(value: Pair<Float, Float>)

    suspend fun setShadowAlpha(value: Float)

}
