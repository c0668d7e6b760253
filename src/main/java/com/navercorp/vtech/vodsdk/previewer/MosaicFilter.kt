/*
 * Pixelates a rotated rectangle or ellipse region of each frame. The control's setters write the
 * filter's fields directly, and render reads them once per frame. initialize must run before
 * render, since it creates the quad drawer, the MosaicRenderer and the copy target. render first
 * copies the whole frame into copiedRenderTarget, then draws the region back onto the original
 * target with MosaicRenderer sampling that copy. update does nothing, and release frees whatever
 * was created.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.opengl.GLES20
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect
import com.navercorp.vtech.vodsdk.editor.models.clips.MosaicFilterClipModel
import com.navercorp.vtech.vodsdk.filter.engine.Filter
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget
import com.navercorp.vtech.vodsdk.renderengine.Texture
import com.navercorp.vtech.vodsdk.renderengine.Vector2

/**
 * Center and size are fractions of the render target; for example, centerX 0.5 on a 1920-wide
 * target is pixel 960. rotation is in degrees, and gridScale is a cell's side in pixels.
 */
class MosaicFilter(
    private var centerX: Float,
    private var centerY: Float,
    private var width: Float,
    private var height: Float,
    private var type: MosaicFilterClipModel.Type,
    private var gridScale: Float,
    private var rotation: Float
) : Filter("MosaicFilter") {

    /**
     * The one control instance; its changes show up at the next render.
     */
    private val control = MosaicFilterControl()

    private lateinit var fullFrameRect: FullFrameRect
    private lateinit var program: MosaicRenderer
    /**
     * Off-screen copy of the frame, recreated in render whenever the frame size changes.
     */
    private lateinit var copiedRenderTarget: RenderTarget

    /**
     * All three are rebuilt in every render, so their starting identity values are never used for
     * drawing.
     */
    private var projectionMatrix = Matrix.identity()
    private var textureMatrix = Matrix.identity()
    private var mvpMatrix = Matrix.identity()

    inner class MosaicFilterControl : IFilterControl {
        override fun setEnabled(enabled: Boolean) {
            this@MosaicFilter.setEnabled(enabled)
        }

        override fun setVisible(visible: Boolean) {
            this@MosaicFilter.setVisible(visible)
        }

        fun setCenterX(centerX: Float) {
            this@MosaicFilter.centerX = centerX
        }

        fun setCenterY(centerY: Float) {
            this@MosaicFilter.centerY = centerY
        }

        fun setWidth(width: Float) {
            this@MosaicFilter.width = width
        }

        fun setHeight(height: Float) {
            this@MosaicFilter.height = height
        }

        fun setType(type: MosaicFilterClipModel.Type) {
            this@MosaicFilter.type = type
        }

        fun setGridScale(gridScale: Float) {
            this@MosaicFilter.gridScale = gridScale
        }

        fun setRotation(rotation: Float) {
            this@MosaicFilter.rotation = rotation
        }
    }

    override fun getFilterControl(): MosaicFilterControl = control

    override fun initialize(currentFb: FrameBuffer) {
        fullFrameRect = FullFrameRect(Texture.Type.TEXTURE_2D)
        program = MosaicRenderer()

        copiedRenderTarget = RenderTarget.create(currentFb.width, currentFb.height)
    }

    /**
     * The isInitialized checks let release run even when initialize never ran or stopped partway.
     */
    override fun release() {
        if (::program.isInitialized) {
            program.release()
        }
        if (::fullFrameRect.isInitialized) {
            fullFrameRect.release()
        }
        if (::copiedRenderTarget.isInitialized) {
            copiedRenderTarget.release()
        }
    }

    private fun RenderTarget.isSameSize(width: Int, height: Int): Boolean =
        this.width == width && this.height == height

    override fun update(currentFb: FrameBuffer, elapsedTimeUs: Long, presentationTimeUs: Long) { }
    override fun render(currentFb: FrameBuffer, elapsedTimeUs: Long, presentationTimeUs: Long) {
        // A scale of 1 or less means cells of a pixel or less, so the frame is left untouched.
        if (gridScale <= 1f) {
            return
        }

        // Reads every parameter once, so a setter call during rendering cannot mix old and new
        // values within a frame.
        val localCenterX = centerX
        val localCenterY = centerY
        val localWidth = width
        val localHeight = height
        val localGridScale = gridScale
        val localRotation = rotation
        val localType = type

        val renderTarget = currentFb.renderTarget

        val fbCenterX = localCenterX * renderTarget.width
        val fbCenterY = localCenterY * renderTarget.height
        // For example, width 0.25 on a 1920-wide target gives a 480-pixel box.
        var fbWidth = localWidth * renderTarget.width
        var fbHeight = localHeight * renderTarget.height

        // degrees to radians
        val rad = localRotation * 0.017453292f

        // avoid too small size box
        if (fbWidth <= 1f || fbHeight <= 1f) {
            return
        }

        // Cells across the whole target, which the shader takes; for example, a 1080-wide target
        // with gridScale 40 gives 27 cells of 40 pixels.
        val gridSizeX = renderTarget.width / localGridScale
        val gridSizeY = renderTarget.height / localGridScale

        // Shape code for the shader: 0 for a rectangle, 1 for an ellipse.
        val type = when (localType) {
            MosaicFilterClipModel.Type.Rectangle -> 0
            MosaicFilterClipModel.Type.Ellipse -> 1
        }

        if (!copiedRenderTarget.isSameSize(renderTarget.width, renderTarget.height)) {
            copiedRenderTarget.release()
            copiedRenderTarget = RenderTarget.create(renderTarget.width, renderTarget.height)
        }

        currentFb.setRenderTarget(copiedRenderTarget, false)

        GLES20.glViewport(0, 0, renderTarget.width, renderTarget.height)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Copies the frame, so the mosaic pass samples this copy instead of the texture it is
        // drawing into.
        fullFrameRect.drawFrame(renderTarget.texture, Matrix.identity())

        // Maps pixel coordinates, with 0..width and 0..height and the origin at bottom-left, onto
        // clip space.
        projectionMatrix = Matrix().also {
            Matrix.createOrthographicOffCenter(
                0f,
                renderTarget.width.toFloat(),
                0f,
                renderTarget.height.toFloat(),
                -1f,
                1f,
                it
            )
        }


        // Applied to vertices from the last step back: halve, scale to the box in pixels, rotate,
        // then move to the center. A vertex at x = 1 ends 240 pixels from the center for a
        // 480-pixel box.
        mvpMatrix = Matrix(projectionMatrix).apply {
            translate(fbCenterX, fbCenterY, 0f)
            rotateZ(rad)

            scale(fbWidth, fbHeight, 1f)
            scale(.5f, .5f, 1f)
        }

        // Maps a 0..1 box coordinate to 0..1 texture coordinates over the whole frame: shift by
        // -0.5, scale to box pixels, move to the center, project, then halve and add 0.5. With
        // center 960 on 1920, coordinate 0.5 gives pixel 960, clip 0, texture 0.5; no rotation is
        // applied here.
        textureMatrix = Matrix().apply {
            translate(0.5f, 0.5f, 0f)

            scale(.5f, .5f, 1f)

            multiply(projectionMatrix)

            translate(fbCenterX, fbCenterY, 0f)
            scale(fbWidth, fbHeight, 1f)

            translate(-0.5f, -0.5f, 0f)
        }

        // Draws back onto the original frame; outside the box it keeps the pixels copied out
        // earlier.
        currentFb.setRenderTarget(renderTarget, false)
        // Center, size and texture size are in pixels, grids counts cells across the whole frame,
        // and angle is in radians.
        program.drawTexture(
            texture = copiedRenderTarget.texture,
            mvpMatrix = mvpMatrix,
            texMatrix = textureMatrix,
            texSize = Vector2(renderTarget.width.toFloat(), renderTarget.height.toFloat()),
            grids = Vector2(gridSizeX, gridSizeY),
            angle = rad,
            type = type,
            center = Vector2(fbCenterX, fbCenterY),
            size = Vector2(fbWidth, fbHeight)
        )
    }
}
