/*
 * Shows one default full-frame video sprite plus one named sprite per AutoCam taken from the
 * media's "autocam" extra, keeping each sprite's source rectangle at its AutoCam's rect for the
 * player's current position. Setting a player that has media, or a dimension change while there is
 * media, rebuilds the objects through setup. Sources are synced in the glObjects getter while
 * tracing is off and by a 30 ms main-thread tick while it is on. updateTraceState turns tracing on
 * when any named object has a non-empty target, and autoCamList is matched to objects by name.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import com.naver.prismplayer.Frame2
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.multiview.AutoCam
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.video.GlRenderView.GlObject
import com.naver.prismplayer.video.GlRenderView.GlVideoSprite
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class MultiViewRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GlRenderView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "MultiView"
    }

    override val projectionMode: GlRenderView.ProjectionMode = GlRenderView.ProjectionMode.PERSPECTIVE

    override var player: PrismPlayer? = null
        set(value) {
            // Assigning the same player again does nothing; a new player whose media is null keeps
            // the current objects, while null resets to a single default sprite.
            if (field == value) {
                return
            }

            field = value
            if (value == null) {
                setup(null)
            } else {
                value.media?.let {
                    setup(it)
                }
            }
        }

    private val disposables = CompositeDisposable()

    // While tracing is off, each access syncs the sources with the current auto-cam positions.
    override val glObjects: MutableList<GlObject> = ArrayList()
        get() {
            // While tracing, sources are synced only in updateCamPositions, which itself reads
            // through this getter, so the list is returned unchanged here.
            if (traceEnabled) {
                return field
            }

            // Unlike the timer path, this sync runs in any player state and requests no render;
            // objects whose name has no AutoCam, or whose rect is null, keep their old source.
            player?.let { player ->
                val position = player.currentPosition
                field.forEach { glObject ->
                    autoCamList.find { it.name == glObject.name }?.rectAt(position)?.also { rect ->
                        glObject.source.set(rect)
                    }
                }
            }
            return field
        }
    var pickedProjectionName: String? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value

            value?.let {
                // Moves the picked object to the end of the list, e.g. [default, A, B] picking "A"
                // at index 1 gives [default, B, A]; an unknown name or one already last changes
                // nothing, although the field still takes the new value.
                val index = glObjects.indexOfFirst { it.name == value }
                if (index >= 0 && index < glObjects.size - 1) {
                    glObjects.add(glObjects.removeAt(index))
                    requestRender()
                }
            }
        }

    private var traceEnabled: Boolean = false

    val autoCamList: MutableList<AutoCam> = ArrayList()

    private fun onTraceTick(tick: Long) {
        updateCamPositions()
    }

    private fun runWhenReady(block: () -> Unit) {
    }

    private fun updateCamPositions() {
        var changed = 0
            player?.let {
                // Sources change only while PLAYING; changed counts every matched rect, even one
                // equal to the old source, and a single match is enough to request a render.
                if (it.state == PrismPlayer.State.PLAYING) {
                    val position = it.currentPosition
                    glObjects.forEach { glObject ->
                        autoCamList.find { it.name == glObject.name }?.rectAt(position)?.also { rect ->
                            glObject.source.set(rect)
                            changed++
                        }
                    }
                }
            }
            if (changed > 0) {
                requestRender()
            }
    }

    private fun computeNormalizedRect(reference: Frame2, rect: Frame2): RectF {
        // [0,0]-[1,1]
        val w = reference.width.toFloat()
        val h = reference.height.toFloat()
        val left = rect.x / w
        val top = rect.y / h

        val right = ((rect.width) / w) + left
        val bottom = ((rect.height) / h) + top

        return RectF(left, top, right, bottom)
    }

    // Polls the auto-cam positions every 30 ms on the main thread while tracing.
    private fun setTrace(enabled: Boolean) {
        if (traceEnabled == enabled) {
            return
        }

        traceEnabled = enabled

        if (enabled) {
            // The emitted tick count is passed on, but onTraceTick ignores it.
            Observable.interval(30L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
                onTraceTick(it)
            }.also {
                disposables.addDisposable(it)
            }
        } else {
            // clear disposes every subscription held in the composite, which stops the interval.
            disposables.clear()
        }
    }

    /**
     * Drops the sprites whose target is empty and draws again.
     */
    fun clearSprites() {
        // Keeps every non-sprite object and every sprite whose target is not empty.
        glObjects.removeAll { it is GlVideoSprite && it.target.isEmpty }
        requestRender()
    }

    fun selectAutoCam(name: String?) {
        if (name == null) {
            // A null name resets the objects to a single default sprite, dropping all AutoCam
            // sprites.
            glObjects.replaceContents(listOf(GlVideoSprite()))
            requestRender()
            return
        }

        autoCamList.find { it.name == name }?.let { autoCam ->

        }
    }


    override fun updateTraceState() {
        // Tracing is on only while some object has both a non-empty name and a non-empty target;
        // setTrace ignores calls that do not change the state.
        setTrace(glObjects.any { it.name.isNotEmpty() && !it.target.isEmpty })
    }


    override fun onDimensionChanged(dimension: MediaDimension) {
        player?.media?.let {
            setup(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setup(media: Media?) {
        if (media == null) {
            // With no media only one default sprite remains, and autoCamList is left as it was.
            glObjects.replaceContents(listOf(GlVideoSprite()))
            requestRender()
        } else {
            (media.extras["autocam"] as? List<AutoCam>)?.let { autoCamList ->
                this.autoCamList.clear()
                this.autoCamList += autoCamList

                val streams = mutableListOf<GlObject>(GlVideoSprite())
                // Without a player, position 0 is used. Each AutoCam sprite follows the default
                // sprite at index 0 and gets its rect at that position as source (an empty RectF
                // when rectAt returns null), an empty target and the AutoCam's name.
                val position = player?.currentPosition ?: 0
                streams += autoCamList.map { autoCam ->
                    GlVideoSprite(RectF(autoCam.rectAt(position) ?: RectF()), RectF(), autoCam.name)
                }

                glObjects.replaceContents(streams)
                requestRender()
            }
        }
    }
}
