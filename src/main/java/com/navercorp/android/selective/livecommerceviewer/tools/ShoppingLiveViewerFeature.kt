/*
 * Lists viewer features, each with a string value; the dotted values name the right, left and
 * close parts of the content layer.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

enum class ShoppingLiveViewerFeature(val value: String) {
    FEATURE_SWIPE("swipe"),
    FEATURE_CONTENT_LAYER("contentLayer"),
    FEATURE_CONTENT_LAYER_RIGHT("contentLayer.right"),
    FEATURE_CONTENT_LAYER_LEFT("contentLayer.left"),
    FEATURE_CONTENT_LAYER_CLOSE("contentLayer.close"),
    FEATURE_SOUND("sound"),
    FEATURE_PIP("pip");
}
