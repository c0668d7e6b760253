/*
 * Ordered list of rotation keyframes, marked with the animation info DSL annotation.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class RotationKeyFrameList : ArrayList<AnimationItemInfo.RotationKeyFrame>()
