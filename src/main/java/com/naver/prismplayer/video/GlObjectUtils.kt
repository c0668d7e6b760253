/*
 * hasFlag needs a shared set bit, e.g. 6.hasFlag(2) is true because 6 and 2 is 2; replaceContents
 * clears the list and adds each given object's copy().
 */
package com.naver.prismplayer.video

import com.naver.prismplayer.video.GlRenderView.GlObject

fun Int.hasFlag(flag: Int) = testBits(this, flag)

private fun testBits(flags: Int, flag: Int) = (flags and flag) > 0


fun MutableList<GlObject>.replaceContents(glVideoSprites: List<GlObject>) {
    clear()
    addAll(glVideoSprites.map { it.copy() })
}
