/*
 * An empty marker interface that declares no members for implementers to provide.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

interface ShortClipProduct
