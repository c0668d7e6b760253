/*
 * Parses JSON keyed by camera name and then by frame index into AutoCams, with rects divided by
 * the frame width and height. Frames are read from index 0 onward until any camera lacks the next
 * index. An empty root or any parse error, including a zero frameRate, yields an empty list.
 */
package com.naver.prismplayer.multiview

import org.json.JSONObject

fun parse(
    json: String,
    width: Int,
    height: Int,
    frameRate: Int = 30
): List<AutoCam> = runCatching {
    // Frame interval in microseconds: 30 fps gives 33333, so startMs steps 0, 33, 66.
    val interval = 1000_000L / frameRate

    val autoCams = arrayListOf<AutoCam>()
    val root = JSONObject(json)
    root.keys().forEach { name ->
        autoCams.add(AutoCam(name))
    }

    var start = 0L
    var frameCount = 0
    while (true) {
        val key = "${frameCount++}"

        val startMs = start / 1000

        var foundCount = 0
        for (autoCam in autoCams) {
            val array = root.getJSONObject(autoCam.name).optJSONArray(key)
                ?: break
            foundCount++

            val x = array.getLong(0)
            val y = array.getLong(1)
            val w = array.getLong(2)
            val h = array.getLong(3)

            val left = x / width.toFloat()
            val top = y / height.toFloat()
            autoCam.add(
                TimedRectF(
                    startMs,
                    left,
                    top,
                    left + w / width.toFloat(),
                    top + h / height.toFloat()
                )
            )
        }

        if (foundCount != autoCams.size || autoCams.isEmpty()) {
            break
        }

        start += interval
    }

    autoCams
}.getOrElse {
    emptyList()
}
