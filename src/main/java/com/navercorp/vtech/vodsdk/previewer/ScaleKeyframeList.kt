package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

/**
 * The scale key frames of a FillModeAnimationBuilder, added with the plain ArrayList methods.
 */
@AnimationInfoDsl
class ScaleKeyframeList : ArrayList<AnimationItemInfo.ScaleKeyFrame>()
