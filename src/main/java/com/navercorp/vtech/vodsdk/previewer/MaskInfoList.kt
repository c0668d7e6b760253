/*
 * A plain mutable list of hue keyframes that adds no members of its own.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class MaskInfoList : ArrayList<AnimationItemInfo.HueKeyFrame>()
