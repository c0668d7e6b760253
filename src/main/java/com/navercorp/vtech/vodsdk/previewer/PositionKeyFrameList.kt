/*
 * Mutable list of position keyframes, marked for the animation DSL so builder blocks can fill it.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class PositionKeyFrameList : ArrayList<AnimationItemInfo.PositionKeyFrame>()
