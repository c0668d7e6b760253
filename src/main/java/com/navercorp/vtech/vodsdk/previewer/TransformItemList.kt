/*
 * Plain list of anchor-point keyframes for the animation DSL, adding no members beyond ArrayList.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class TransformItemList : ArrayList<AnimationItemInfo.AnchorPointKeyFrame>()
