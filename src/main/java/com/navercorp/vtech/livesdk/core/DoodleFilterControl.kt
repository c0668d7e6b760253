/*
 * Exposes doodle controls for a DoodleFilterBlueprint: touch input, style, color, stroke width,
 * undo, clear and snapshots all go to the blueprint's renderer context. Snapshots are converted in
 * both directions between the broadcast filter's types and the doodle core's types. On the way in,
 * the style enum becomes its value, and on the way out it is mapped back through
 * DoodleStyleMapper. Visibility is kept only in the blueprint's initialized flag.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Bitmap
import android.util.Size
import com.navercorp.vtech.broadcast.filter.DoodleFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleCore
import com.navercorp.vtech.filterrecipe.filter.doodle.SnapShot

class DoodleFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: DoodleFilterBlueprint,
) : FilterControlBase<DoodleFilterBlueprint>(parent, zOrderHelper, filterBlueprint), DoodleFilter.Control {

    /**
     * createBlueprint returns the constructor's blueprint itself, so these four fields and
     * blueprint are one object with one context, and a color set through colorBlueprint is what
     * every other reader sees.
     */
    private val styleBlueprint = createBlueprint()
    private val colorBlueprint = createBlueprint()
    private val widthBlueprint = createBlueprint()
    private val snapShotBlueprint = createBlueprint()


    /**
     * Rebuilds each saved line as a core line, storing the style enum as its value and the path as
     * a new mutable copy, then hands the snapshot and the optional size to the context.
     */
    override fun setSnapShot(snapShot: DoodleFilter.SnapShot, size: Size?) {
        val canvasWidth = snapShot.canvasWidth
        val canvasHeight = snapShot.canvasHeight
        val savedLineList = snapShot.savedLineList
        val newSavedLineList = arrayListOf<DoodleCore.DoodleLine>()
        savedLineList.forEach { (strokeInfo, path) ->
            val newDoodleLine = DoodleCore.DoodleLine(
                DoodleCore.StrokeInfo(
                    style = Pair(strokeInfo.style.first.value, strokeInfo.style.second),
                    color = strokeInfo.color,
                    strokeWidth = strokeInfo.strokeWidth,
                ),
                path.toMutableList()
            )
            newSavedLineList.add(newDoodleLine)
        }
        val snapShotDoodleCore = SnapShot(canvasWidth, canvasHeight, newSavedLineList)
        blueprint.context.setSnapShot(snapShotDoodleCore, size)
    }

    fun createBlueprint(): DoodleFilterBlueprint = blueprint

    /**
     * Showing and hiding only flip the blueprint's initialized flag, which getIsShow reads back.
     */
    override fun hide() {
        blueprint.initialized.set(false)
    }

    override fun show() {
        blueprint.initialized.set(true)
    }

    override fun undo() {
        blueprint.context.undo()
    }

    override fun clear() {
        blueprint.context.clear()
    }

    override var color: Int
        get() = colorBlueprint.context.color
        set(value) {
            colorBlueprint.context.color = value
        }

    override var strokeWidth: Float
        get() = widthBlueprint.context.strokeWidth
        set(value) {
            widthBlueprint.context.strokeWidth = value
        }

    override fun getIsShow(): Boolean = blueprint.initialized.get()


    /**
     * Converts the context's snapshot back to filter types, mapping each style value through
     * DoodleStyleMapper; paths are passed on as they are, whereas setSnapShot copies them.
     */
    override val snapShot: DoodleFilter.SnapShot
        get() {
            val snapShotDoodleCore = snapShotBlueprint.context.getSnapShot()
            val canvasWidth = snapShotDoodleCore.canvasWidth
            val canvasHeight = snapShotDoodleCore.canvasHeight
            val savedLineList = snapShotDoodleCore.savedLineList
            val newSavedLineList = savedLineList.map { (strokeInfo, path) ->
                val newDoodleLine = DoodleFilter.StrokeInfo(
                    style = Pair(DoodleStyleMapper.toFilterStyle(strokeInfo.style.first), strokeInfo.style.second),
                    color = strokeInfo.color,
                    strokeWidth = strokeInfo.strokeWidth,
                )
                newDoodleLine to path
            }

            return DoodleFilter.SnapShot(canvasWidth, canvasHeight, newSavedLineList)
        }

    override fun onTouch(x: Float, y: Float, action: Int) {
        blueprint.context.onTouch(x, y, action)
    }

    override val style: DoodleFilter.Style
        get() = DoodleStyleMapper.toFilterStyle(styleBlueprint.context.style)

    /**
     * Only the style's value and the optional bitmap reach the context; the style getter maps the
     * value back through DoodleStyleMapper.
     */
    override fun setStyle(style: DoodleFilter.Style, bitmap: Bitmap?) {
        blueprint.context.setStyle(style.value, bitmap)
    }
}
