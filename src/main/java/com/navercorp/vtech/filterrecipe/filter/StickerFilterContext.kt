/*
 * Turns a sticker description into per-item renderer contexts grouped by draw type and tracks,
 * frame by frame, which sticker animations are running. Each updateAnimations call compares the
 * new face landmarks with the previous frame's, kept in lastDetectionResult, and edits three maps:
 * face 2D and face 3D animations keyed by item and face tracking id, and background animations
 * keyed by item alone. Mouth, eye and face-presence flags start or drop animations according to
 * each item's trigger type, and triggers with an exclusive partner are gated by that partner's
 * entries. Renderers read the results through getAnimations and getAnimation, and release releases
 * the held renderer contexts at most once.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.BACKGROUND
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_3D
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_DISTORTION
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_SKIN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.ALWAYS
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.EYE_BLINK
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.EYE_BLINK_EXCLUSIVE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.FACE_DETECT
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.FACE_GONE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.FACE_NONE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_CLOSE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN_EXCLUSIVE
import java.io.FileNotFoundException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

const val DEFAULT_BULGE_SCALE = 0.03f

// Removes every entry for which the predicate on its key and value holds
internal fun <K, V> MutableMap<K, V>.removeAll(predicate: (Map.Entry<K, V>) -> Boolean): Boolean {
    // Removing through the entries view deletes from the map itself; the result is true when at
    // least one entry matched.
    return entries.removeAll { entry -> predicate(entry) }
}

class StickerFilterContext @Throws(FileNotFoundException::class) constructor(
    assetManager: AssetManager,
    val info: StickerInfo
) : StickerFace2dAnimations, StickerFace3dAnimations, StickerBackgroundAnimations {
    @Volatile
    internal var callbackAndHandler: Pair<Callback, Handler>? = null

    /**
     * Computed from info at most once, on the first item whose trigger is not one-shot;
     * toAnimationInfo reads it while init runs, which comes after this declaration.
     */
    private val totalAnimationDurationMs: Long by lazy { info.totalAnimationDurationMs }
    internal val id: UUID = UUID.randomUUID()
    private val _isReleased = AtomicBoolean(false)
    /**
     * Landmarks of the previous updateAnimations call; null before the first call and after a call
     * with no result, in which case every face of the next frame counts as newly added.
     */
    internal var lastDetectionResult: List<Landmark>? = null
    /**
     * Maps keyed by item description, one per draw type, built once in init; the face 2D contexts
     * here are also the first half of every face2dAnimations key.
     */
    internal val stickerFace2dFilterRendererContexts: Map<StickerInfo.ItemInfo, StickerFace2dFilterRendererContext>
    /**
     * FACE_3D items in declaration order; each carries its index within this subset and is the
     * first half of every face3dAnimations key.
     */
    private val stickerFace3dItemContexts: List<StickerFace3dItemContext>
    /**
     * Null exactly when there are no FACE_3D items, so no 3D renderer context is built or released
     * in that case.
     */
    internal val stickerFace3dFilterRendererContext: StickerFace3dFilterRendererContext?
    internal val stickerBackgroundFilterRendererContexts:
            Map<StickerInfo.ItemInfo, StickerBackgroundFilterRendererContext>
    internal val faceSkinFilterContexts: Map<StickerInfo.ItemInfo, FaceSkinFilterContext>
    internal val faceDistortionFilterRendererContexts:
            Map<StickerInfo.ItemInfo, FaceDistortionFilterRendererContext>

    /**
     * At most one animation per item and face tracking id, since that pair is the key; entries are
     * added, refreshed and removed only by the update functions below.
     */
    private val face2dAnimations = mutableMapOf<Pair<StickerFace2dFilterRendererContext, Int>, StickerAnimation>()
    private val face3dAnimations = mutableMapOf<Pair<StickerFace3dItemContext, Int>, StickerAnimation>()
    /**
     * At most one animation per background item, whatever the number of faces, because background
     * triggers react to flags combined over all faces.
     */
    private val backgroundAnimations = mutableMapOf<StickerBackgroundFilterRendererContext, StickerAnimation>()

    /**
     * Listener stored with a Handler by setCallback and dropped by release.
     */
    interface Callback {
        fun onAnimationStarted(info: StickerInfo)
        fun onAnimationFinished(info: StickerInfo)
        fun onAnimationCancelled(info: StickerInfo)
        fun onTriggerStatusChanged(info: StickerInfo, face: Boolean, mouth: Boolean, eye: Boolean)
    }

    init {
        // associateWith keeps info.items order in the resulting map, and items that are equal as
        // keys collapse into one entry holding the last context built.
        stickerFace2dFilterRendererContexts = info.items
            .filter { it.drawType == FACE }
            .associateWith { item ->
                StickerFace2dFilterRendererContext(
                    item.resourceFileUris,
                    item.triggerType,
                    item.anchorType,
                    item.faceLocationType,
                    item.pitchMultiplyFactor,
                    item.yawMultiplyFactor,
                    item.rollMultiplyFactor,
                    item.scale,
                    item.translateX,
                    item.translateY,
                    item.blendType,
                    item.orientation,
                    item.isFaceRotationIgnored,
                    item.toAnimationInfo()
                )
            }

        // The index counts only FACE_3D items: with items drawn as FACE, FACE_3D, BACKGROUND,
        // FACE_3D, the two 3D contexts get indices 0 and 1.
        stickerFace3dItemContexts = info.items
            .filter { it.drawType == FACE_3D }
            .mapIndexed { index, item ->
                StickerFace3dItemContext(
                    index,
                    item.resourceDirectory,
                    item.triggerType,
                    item.faceLocationType,
                    item.scale,
                    item.translateX,
                    item.translateY,
                    item.isFaceRotationIgnored,
                    item.toAnimationInfo()
                )
            }
        stickerFace3dFilterRendererContext =
            if (stickerFace3dItemContexts.isEmpty()) {
                null
            } else {
                // One renderer context receives the whole 3D item list together with the asset
                // manager.
                StickerFace3dFilterRendererContext(assetManager, stickerFace3dItemContexts)
            }

        stickerBackgroundFilterRendererContexts = info.items
            .filter { it.drawType == BACKGROUND }
            .associateWith { item ->
                StickerBackgroundFilterRendererContext(
                    item.resourceFileUris,
                    item.triggerType,
                    item.anchorType,
                    item.scale,
                    item.translateX,
                    item.translateY,
                    item.rotation,
                    item.blendType,
                    item.orientation,
                    item.toAnimationInfo()
                )
            }

        // Only the first resource URI of each FACE_SKIN item is used; an item with an empty list
        // makes first() throw NoSuchElementException and the constructor fails.
        faceSkinFilterContexts = info.items
            .filter { it.drawType == FACE_SKIN }
            .associateWith { item ->
                FaceSkinFilterContext(
                    item.resourceFileUris.first(),
                    item.blendType,
                    item.triggerType,
                    item.faceSkinOpacity
                )
            }

        // A distortion context gets only the item's distortion infos and no trigger type, so
        // distortion items never appear in any animation map.
        faceDistortionFilterRendererContexts = info.items
            .filter { it.drawType == FACE_DISTORTION }
            .associateWith { item ->
                FaceDistortionFilterRendererContext(item.faceDistortionInfos)
            }
    }

    fun isReleased() = _isReleased.get()

    @AnyThread
    fun release() {
        // compareAndSet lets exactly one caller, even among concurrent ones, run the release body;
        // every later call sees true and does nothing.
        if (_isReleased.compareAndSet(false, true)) {
            stickerFace2dFilterRendererContexts
                .values
                .forEach { it.release() }

            stickerFace3dFilterRendererContext?.let {
                it.release()
            }

            stickerBackgroundFilterRendererContexts
                .values
                .forEach { it.release() }

            faceDistortionFilterRendererContexts
                .values
                .forEach { it.release() }

            // Drops the listener so this context no longer holds a reference to it.
            callbackAndHandler = null
        }
    }

    @AnyThread
    fun setCallback(callback: Callback, handler: Handler? = null) {
        // Once released, new callbacks are ignored.
        if (isReleased()) return

        // A new Handler is built on the given handler's looper, or on the main looper when none is
        // given; only the looper of the passed handler is reused, not the handler itself.
        val looper = handler?.looper ?: Looper.getMainLooper()
        callbackAndHandler = callback to Handler(looper)
    }

    /**
     * Copies the item's frame and timing fields; the last argument is the sticker's total
     * animation duration for triggers that are not one-shot and -1 for one-shot ones.
     */
    private fun StickerInfo.ItemInfo.toAnimationInfo() = StickerAnimationInfo(
        frameCount, fps,
        startOffset, endOffset,
        repeatOffset, repeatCount,
        if (this.triggerType.isNotOneShot) totalAnimationDurationMs else -1
    )

    internal fun updateAnimations(
        currentTimeMs: Long,
        detectionResult: List<Landmark>? = null
    ) {
        // The previous result is read before lastDetectionResult is overwritten, so each updater
        // compares last frame with this one; a null argument makes the next call treat all its
        // faces as new.
        val oldDetectionResult = lastDetectionResult
        lastDetectionResult = detectionResult

        // Each updater touches only its own animation map, so their order does not change the
        // outcome.
        updateFace2dAnimations(currentTimeMs, oldDetectionResult, detectionResult)
        updateFace3dAnimations(currentTimeMs, oldDetectionResult, detectionResult)
        updateBackgroundAnimations(currentTimeMs, oldDetectionResult, detectionResult)
    }

    /**
     * Updates face2dAnimations for one frame in a fixed order: drop vanished faces, move every
     * clock to currentTimeMs, drop finished non-one-shot entries, start FACE_DETECT for new faces,
     * then apply each face's mouth and eye flags.
     */
    private fun updateFace2dAnimations(
        currentTimeMs: Long,
        oldDetectionResult: List<Landmark>?,
        newDetectionResult: List<Landmark>?
    ) {
        // A null result clears every face 2D animation; an empty list instead only drops entries
        // of the faces seen in the previous frame.
        if (newDetectionResult == null) {
            face2dAnimations.clear()
            return
        }

        // List minus set removes every occurrence: old ids [1, 2] and new ids [2, 3] give removed
        // [1] and added [3].
        val oldFaceIds = oldDetectionResult?.map { it.trackingId } ?: emptyList()
        val newFaceIds = newDetectionResult.map { it.trackingId }
        val removedFaceIds = oldFaceIds - newFaceIds.toSet()
        val addedFaceIds = newFaceIds - oldFaceIds.toSet()

        // 사라진 얼굴 id를 가진 face2dAnimations 데이터 삭제
        face2dAnimations.removeAll {
            it.key.second in removedFaceIds
        }

        // 얼굴이 있건 없건 모든 effect 들의 현재 시간을 갱신
        face2dAnimations.keys.forEach {
            // Only values of existing keys are replaced, which is not a structural change, so
            // iterating the keys while assigning stays valid; copy keeps every other field of the
            // animation.
            val newValue = face2dAnimations.getValue(it).copy(currentTimeMs = currentTimeMs)
            face2dAnimations[it] = newValue
        }

        // Animation 시간이 끝난것중 OneShot 이 아닌것은 삭제
        face2dAnimations.removeAll {
            // Runs after the clock refresh so isFinished reflects currentTimeMs; finished one-shot
            // entries stay, which addFace2dExclusiveAnimationsIfNeeded relies on to see that a
            // partner animation has ended.
            it.value.isFinished && it.key.first.triggerType.isNotOneShot
        }

        // 새로 등장한 얼굴에 대해서 FACE_DETECT 만 추가
        stickerFace2dFilterRendererContexts
            .values
            .filter {
                // FACE_DETECT starts only for faces new in this frame: two FACE_DETECT items and
                // added ids [3, 4] create four entries, each starting at currentTimeMs.
                it.triggerType == FACE_DETECT
            }
            .flatMap { context ->
                addedFaceIds.map { faceId ->
                    context to faceId
                }
            }.forEach {
                // Assignment replaces any entry already stored under the same item and face.
                face2dAnimations[it] = StickerAnimation(it.first.animationInfo, currentTimeMs)
            }

        // Each face is handled on its own by tracking id; this is passed as the context, so every
        // helper edits this instance's map.
        newDetectionResult.forEach { landmark ->
            val trackingId = landmark.trackingId

            // 입이 열렸으면 MOUTH_OPEN_BEGIN, MOUTH_OPEN 을 add
            if (landmark.mouthOpen) {
                // 입이 벌어졌으니 MOUTH_CLOSE 삭제
                removeFace2dAnimations(this, trackingId, MOUTH_CLOSE)

                // MOUTH_OPEN 추가
                addFace2dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN
                )

                // MOUTH_OPEN_BEGIN 추가
                if (addFace2dAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        trackingId,
                        MOUTH_OPEN_BEGIN
                    )
                ) {
                    // The MOUTH_OPEN_BEGIN_EXCLUSIVE entries of this face are dropped only when
                    // MOUTH_OPEN_BEGIN items were actually started in this call.
                    removeFace2dAnimations(
                        this,
                        trackingId,
                        MOUTH_OPEN_BEGIN_EXCLUSIVE
                    )
                }

                // MOUTH_OPEN_BEGIN_EXCLUSIVE 추가
                addFace2dExclusiveAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN_BEGIN_EXCLUSIVE
                )
            } else {
                // 입이 다물어졌으니 MOUTH_OPEN 삭제
                removeFace2dAnimations(
                    this,
                    trackingId,
                    MOUTH_OPEN
                )

                // 입이 다물어졌으니 MOUTH_OPEN 을 가진 애니메이션을 삭제
                face2dAnimations.removeAll {
                    // Like the call above, this drops MOUTH_OPEN only for this trackingId.
                    it.key.second == trackingId && it.key.first.triggerType == MOUTH_OPEN
                }

                // MOUTH_CLOSE 추가
                addFace2dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_CLOSE
                )

                // MOUTH_OPEN_BEGIN_EXCLUSIVE 추가
                addFace2dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN_BEGIN_EXCLUSIVE
                )
            }

            // 눈을 감으면 EYE_BLINK, EYE_BLINK_EXCLUSIVE add
            if (landmark.eyeBlink) {
                // EYE_BLINK 추가
                if (addFace2dAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        trackingId,
                        EYE_BLINK
                    )
                ) {

                    // EYE_BLINK 가 추가되면  EYE_BLINK_EXCLUSIVE trigger 는 삭제한다
                    removeFace2dAnimations(
                        this,
                        trackingId,
                        EYE_BLINK_EXCLUSIVE
                    )
                }

                // EYE_BLINK_EXCLUSIVE 추가
                addFace2dExclusiveAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    EYE_BLINK_EXCLUSIVE
                )
            } else {
                // 눈을 뜨면 EYE_BLINK 삭제
                face2dAnimations.removeAll {
                    // This drops EYE_BLINK only for this trackingId.
                    it.key.second == trackingId && it.key.first.triggerType == EYE_BLINK
                }

                // EYE_BLINK_EXCLUSIVE 추가
                addFace2dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    EYE_BLINK_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Starts every item of triggerType for one face and returns true only when this face has no
     * entry of that trigger, at least one item uses it, and, if the trigger has an exclusive
     * partner, no face at all has an entry of the partner type; otherwise returns false and
     * changes nothing.
     */
    private fun addFace2dAnimationsIfNeeded(
        context: StickerFilterContext,
        currentTimeMs: Long,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        // The lazy delegate evaluates the condition once, at the if below, and && stops at the
        // first false part, so later lookups are skipped.
        val shouldAddNewTriggerType by lazy {
            !context.isFace2dAnimationExist(trackingId, triggerType) &&
                    context.face2dTriggeredItems(triggerType).isNotEmpty() &&
                    triggerType.exclusive?.let {
                        !context.isFace2dAnimationExistByType(it)
                    } ?: true
        }
        if (shouldAddNewTriggerType) {
            context.face2dTriggeredItems(triggerType).forEach {
                // One entry per matching item, each keyed by the item and this tracking id and
                // starting at currentTimeMs.
                context.face2dAnimations[it to trackingId] = StickerAnimation(it.animationInfo, currentTimeMs)
            }
            return true
        }
        return false
    }

    /**
     * Unlike addFace2dAnimationsIfNeeded, this starts triggerType for a face only after an entry
     * of its exclusive partner for that same face exists and has finished; entries of other faces
     * play no part.
     */
    private fun addFace2dExclusiveAnimationsIfNeeded(
        context: StickerFilterContext,
        currentTimeMs: Long,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        // A trigger with no exclusive partner is never started here.
        val exclusive = triggerType.exclusive ?: return false

        val shouldAddNewTriggerType by lazy {
            // All three checks must hold: a finished partner entry for this tracking id, no
            // triggerType entry for it yet, and at least one item with triggerType.
            context.face2dAnimations
                .any { it.key.second == trackingId && it.key.first.triggerType == exclusive && it.value.isFinished } &&
                    !context.isFace2dAnimationExist(trackingId, triggerType) &&
                    context.face2dTriggeredItems(triggerType).isNotEmpty()
        }
        if (shouldAddNewTriggerType) {
            context.face2dTriggeredItems(triggerType).forEach {
                context.face2dAnimations[it to trackingId] = StickerAnimation(it.animationInfo, currentTimeMs)
            }
            return true
        }
        return false
    }

    /**
     * True when this face already has an entry of the given trigger type.
     */
    private fun StickerFilterContext.isFace2dAnimationExist(
        trackingId: Int,
        triggerType: TriggerType
    ) = face2dAnimations.any { it.key.second == trackingId && it.key.first.triggerType == triggerType }

    /**
     * Looks across all faces, ignoring tracking id; addFace2dAnimationsIfNeeded uses it for the
     * exclusive-partner check.
     */
    private fun StickerFilterContext.isFace2dAnimationExistByType(triggerType: TriggerType) =
        face2dAnimations.any { it.key.first.triggerType == triggerType }

    private fun StickerFilterContext.removeFace2dAnimations(
        context: StickerFilterContext,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        // Removing through the key set deletes the matching entries from the context argument's
        // map; the result tells whether anything was removed.
        return context.face2dAnimations.keys.removeAll { it.second == trackingId && it.first.triggerType == triggerType }
    }

    /**
     * Results follow info.items order because the source map came from associateWith; as a member
     * extension it needs a StickerFilterContext in scope, which the with blocks in the
     * triggered-item classes provide.
     */
    internal fun StickerFilterContext.face2dTriggeredItems(triggerType: TriggerType) =
        stickerFace2dFilterRendererContexts.values.filter { it.triggerType == triggerType }

    /**
     * Builds a new map from face tracking id to animation for one item; the pair key guarantees
     * one animation per id, and later edits to face2dAnimations do not show in the returned map.
     */
    override fun getAnimations(key: StickerFace2dFilterRendererContext): Map<Int, StickerAnimation> {
        return face2dAnimations
            .filterKeys {
                it.first == key
            }
            .mapKeys {
                it.key.second
            }
    }

    /**
     * Same per-frame steps as updateFace2dAnimations, applied to face3dAnimations and the FACE_3D
     * item contexts.
     */
    private fun updateFace3dAnimations(
        currentTimeMs: Long,
        oldDetectionResult: List<Landmark>?,
        newDetectionResult: List<Landmark>?
    ) {
        // As for face 2D, a null result clears every 3D animation, while an empty list only drops
        // previous faces.
        if (newDetectionResult == null) {
            face3dAnimations.clear()
            return
        }

        val oldFaceIds = oldDetectionResult?.map { it.trackingId } ?: emptyList()
        val newFaceIds = newDetectionResult.map { it.trackingId }
        val removedFaceIds = oldFaceIds - newFaceIds.toSet()
        val addedFaceIds = newFaceIds - oldFaceIds.toSet()

        // 사라진 얼굴 id를 가진 face3dAnimations 데이터 삭제
        face3dAnimations.removeAll {
            it.key.second in removedFaceIds
        }

        // 얼굴이 있건 없건 모든 effect 들의 현재 시간을 갱신
        face3dAnimations.keys.forEach {
            val newValue = face3dAnimations.getValue(it).copy(currentTimeMs = currentTimeMs)
            face3dAnimations[it] = newValue
        }

        // Animation 시간이 끝난것중 OneShot 이 아닌것은 삭제
        face3dAnimations.removeAll {
            it.value.isFinished && it.key.first.triggerType.isNotOneShot
        }

        // 새로 등장한 얼굴에 대해서 FACE_DETECT 만 추가
        stickerFace3dItemContexts
            .filter {
                // The 3D item list is filtered directly, so new FACE_DETECT entries follow FACE_3D
                // declaration order.
                it.triggerType == FACE_DETECT
            }
            .flatMap { context ->
                addedFaceIds.map { faceId ->
                    context to faceId
                }
            }.forEach {
                face3dAnimations[it] = StickerAnimation(it.first.animationInfo, currentTimeMs)
            }

        newDetectionResult.forEach { landmark ->
            val trackingId = landmark.trackingId

            // 입이 열렸으면 MOUTH_OPEN_BEGIN, MOUTH_OPEN 을 add
            if (landmark.mouthOpen) {
                // 입이 벌어졌으니 MOUTH_CLOSE 삭제
                removeFace3dAnimations(this, trackingId, MOUTH_CLOSE)

                // MOUTH_OPEN 추가
                addFace3dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN
                )

                // MOUTH_OPEN_BEGIN 추가
                if (addFace3dAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        trackingId,
                        MOUTH_OPEN_BEGIN
                    )
                ) {
                    // As in the 2D path, the exclusive entries of this face are dropped only when
                    // MOUTH_OPEN_BEGIN items were started in this call.
                    removeFace3dAnimations(
                        this,
                        trackingId,
                        MOUTH_OPEN_BEGIN_EXCLUSIVE
                    )
                }

                // MOUTH_OPEN_BEGIN_EXCLUSIVE 추가
                addFace3dExclusiveAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN_BEGIN_EXCLUSIVE
                )
            } else {
                // 입이 다물어졌으니 MOUTH_OPEN 삭제
                removeFace3dAnimations(
                    this,
                    trackingId,
                    MOUTH_OPEN
                )

                // 입이 다물어졌으니 MOUTH_OPEN 을 가진 애니메이션을 삭제
                face3dAnimations.removeAll {
                    it.key.second == trackingId && it.key.first.triggerType == MOUTH_OPEN
                }

                // MOUTH_CLOSE 추가
                addFace3dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_CLOSE
                )

                // MOUTH_OPEN_BEGIN_EXCLUSIVE 추가
                addFace3dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    MOUTH_OPEN_BEGIN_EXCLUSIVE
                )
            }

            // 눈을 감으면 EYE_BLINK, EYE_BLINK_EXCLUSIVE add
            if (landmark.eyeBlink) {
                // EYE_BLINK 추가
                if (addFace3dAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        trackingId,
                        EYE_BLINK
                    )
                ) {

                    // EYE_BLINK 가 추가되면  EYE_BLINK_EXCLUSIVE trigger 는 삭제한다
                    removeFace3dAnimations(
                        this,
                        trackingId,
                        EYE_BLINK_EXCLUSIVE
                    )
                }

                // EYE_BLINK_EXCLUSIVE 추가
                addFace3dExclusiveAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    EYE_BLINK_EXCLUSIVE
                )
            } else {
                // 눈을 뜨면 EYE_BLINK 삭제
                face3dAnimations.removeAll {
                    it.key.second == trackingId && it.key.first.triggerType == EYE_BLINK
                }

                // EYE_BLINK_EXCLUSIVE 추가
                addFace3dAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    trackingId,
                    EYE_BLINK_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Same gate as addFace2dAnimationsIfNeeded, checked against face3dAnimations and the 3D item
     * list, with the partner check spanning all faces.
     */
    private fun addFace3dAnimationsIfNeeded(
        context: StickerFilterContext,
        currentTimeMs: Long,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        val shouldAddNewTriggerType by lazy {
            !context.isFace3dAnimationExist(trackingId, triggerType) &&
                    context.face3dTriggeredItems(triggerType).isNotEmpty() &&
                    triggerType.exclusive?.let {
                        !context.isFace3dAnimationExistByType(it)
                    } ?: true
        }
        if (shouldAddNewTriggerType) {
            context.face3dTriggeredItems(triggerType).forEach {
                context.face3dAnimations[it to trackingId] = StickerAnimation(it.animationInfo, currentTimeMs)
            }
            return true
        }
        return false
    }

    /**
     * Same rule as the 2D exclusive helper: the trigger starts for a face only once that face's
     * partner entry exists and has finished.
     */
    private fun addFace3dExclusiveAnimationsIfNeeded(
        context: StickerFilterContext,
        currentTimeMs: Long,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        val exclusive = triggerType.exclusive ?: return false

        val shouldAddNewTriggerType by lazy {
            context.face3dAnimations
                .any { it.key.second == trackingId && it.key.first.triggerType == exclusive && it.value.isFinished } &&
                    !context.isFace3dAnimationExist(trackingId, triggerType) &&
                    context.face3dTriggeredItems(triggerType).isNotEmpty()
        }
        if (shouldAddNewTriggerType) {
            context.face3dTriggeredItems(triggerType).forEach {
                context.face3dAnimations[it to trackingId] = StickerAnimation(it.animationInfo, currentTimeMs)
            }
            return true
        }
        return false
    }

    private fun StickerFilterContext.isFace3dAnimationExist(
        trackingId: Int,
        triggerType: TriggerType
    ) = face3dAnimations.any { it.key.second == trackingId && it.key.first.triggerType == triggerType }

    private fun StickerFilterContext.isFace3dAnimationExistByType(triggerType: TriggerType) =
        face3dAnimations.any { it.key.first.triggerType == triggerType }

    private fun StickerFilterContext.removeFace3dAnimations(
        context: StickerFilterContext,
        trackingId: Int,
        triggerType: TriggerType
    ): Boolean {
        // Deletes this face's entries of the given trigger through the key set and reports whether
        // any were removed.
        return context.face3dAnimations.keys.removeAll { it.second == trackingId && it.first.triggerType == triggerType }
    }
    /**
     * Filtered from the 3D item list, so results keep FACE_3D declaration order.
     */
    internal fun StickerFilterContext.face3dTriggeredItems(triggerType: TriggerType) =
        stickerFace3dItemContexts.filter { it.triggerType == triggerType }

    /**
     * Same per-id view as the 2D overload, built as a new map for one 3D item.
     */
    override fun getAnimations(key: StickerFace3dItemContext): Map<Int, StickerAnimation> {
        return face3dAnimations
            .filterKeys {
                it.first == key
            }
            .mapKeys {
                it.key.second
            }
    }

    /**
     * Unlike the face paths, background state reacts to flags combined over all faces and holds at
     * most one entry per item, so one open mouth among several faces is enough to start MOUTH_OPEN
     * items.
     */
    private fun updateBackgroundAnimations(
        currentTimeMs: Long,
        oldDetectionResult: List<Landmark>?,
        newDetectionResult: List<Landmark>?
    ) {
        // A null result counts as no faces, so background animations are kept and aged instead of
        // cleared.
        val oldFaceIds = oldDetectionResult?.map { it.trackingId } ?: emptyList()
        val newFaceIds = newDetectionResult?.map { it.trackingId } ?: emptyList()
        val addedFaceIds = newFaceIds - oldFaceIds.toSet()

        // 얼굴이 있건 없건 모든 effect 들의 현재 시간을 갱신
        backgroundAnimations.keys.forEach {
            // After this refresh, finished non-one-shot entries are dropped and ALWAYS items start
            // whenever no ALWAYS entry remains and the gate passes, so an ALWAYS entry dropped as
            // finished starts again at currentTimeMs in the same call.
            val newValue = backgroundAnimations.getValue(it).copy(currentTimeMs = currentTimeMs)
            backgroundAnimations[it] = newValue
        }

        // Animation 시간이 끝난것중 OneShot 이 아닌것은 삭제
        removeFinishedAndNotOneShotAnimation(backgroundAnimations)

        // ALWAYS 추가
        addBackgroundAnimationsIfNeeded(
            this,
            currentTimeMs,
            ALWAYS
        )

        // With no faces, FACE_DETECT gives way to FACE_NONE; with faces, FACE_NONE is dropped and
        // FACE_GONE with it.
        if (newFaceIds.isEmpty()) {
            // 얼굴이 없으면 FACE_DETECT 를 삭제하고 FACE_NONE 을 추가
            // FACE_DETECT 를 삭제
            removeBackgroundAnimations(
                this,
                FACE_DETECT
            )

            // FACE_NONE 를 추가
            addBackgroundAnimationsIfNeeded(
                this,
                currentTimeMs,
                FACE_NONE
            )

            // FACE_GONE starts only on the frame faces disappear: ids [5] then [] start it, while
            // a further [] frame has an empty old list and starts nothing new.
            if (oldFaceIds.isNotEmpty()) {
                addBackgroundAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    FACE_GONE
                )
            }
        } else {
            // 얼굴이 있으면 FACE_NONE 을 삭제
            removeBackgroundAnimations(
                this,
                FACE_NONE
            )

            // 얼굴이 생겼으니 FACE_DETECT 를 추가하고
            if (addedFaceIds.isNotEmpty()) {
                // A FACE_DETECT start needs a new tracking id and no FACE_DETECT entry already
                // present, so a second face arriving while the first one's entry remains does not
                // restart it.
                addBackgroundAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    FACE_DETECT
                )
            }

            // FACE_GONE 은 삭제
            backgroundAnimations.removeAll {
                it.key.triggerType == FACE_GONE
            }
        }

        // Mouth and eye triggers are evaluated only when at least one face is present; with no
        // faces their entries are left to the refresh and finished-entry removal above.
        if (newDetectionResult != null && newDetectionResult.isNotEmpty()) {
            // Any open mouth starts MOUTH_OPEN and MOUTH_OPEN_BEGIN if not present;
            // MOUTH_OPEN_BEGIN_EXCLUSIVE is dropped only when MOUTH_OPEN_BEGIN items were started
            // in this call.
            if (newDetectionResult.any { it.mouthOpen }) {
                // MOUTH_OPEN 을 add
                addBackgroundAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    MOUTH_OPEN
                )

                // MOUTH_OPEN_BEGIN 추가
                if (addBackgroundAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        MOUTH_OPEN_BEGIN
                    )
                ) {
                    // 기존에 MOUTH_OPEN_BEGIN_EXCLUSIVE 가 있다면, MOUTH_OPEN_BEGIN 이 추가된 후 걸어준 exclusive 를 삭제한다.
                    removeBackgroundAnimations(
                        this,
                        MOUTH_OPEN_BEGIN_EXCLUSIVE
                    )
                }

                // With mixed faces, some open and some closed, MOUTH_CLOSE entries are removed
                // here before the block below considers MOUTH_CLOSE again.
                if (newDetectionResult.any { !it.mouthOpen }) {
                    // 입 다물었다는 신호를 받은 경우 MOUTH_CLOSE 삭제
                    removeBackgroundAnimations(
                        this,
                        MOUTH_CLOSE
                    )
                }
            }

            // Any closed mouth starts MOUTH_CLOSE if not present; MOUTH_OPEN is dropped and
            // MOUTH_OPEN_BEGIN_EXCLUSIVE tried only when every mouth is closed, so flags [open,
            // closed] keep MOUTH_OPEN.
            if (newDetectionResult.any { !it.mouthOpen }) {
                // MOUTH_CLOSE 는 add
                addBackgroundAnimationsIfNeeded(
                    this,
                    currentTimeMs,
                    MOUTH_CLOSE
                )

                // 입 벌림 신호가 없는 경우 MOUTH_OPEN 삭제
                if (newDetectionResult.none { it.mouthOpen }) {
                    removeBackgroundAnimations(
                        this,
                        MOUTH_OPEN
                    )

                    // MOUTH_OPEN 가진 항목 삭제
                    backgroundAnimations.removeAll {
                        it.key.triggerType == MOUTH_OPEN
                    }

                    // MOUTH_OPEN_BEGIN_EXCLUSIVE 추가
                    addBackgroundAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        MOUTH_OPEN_BEGIN_EXCLUSIVE
                    )
                }
            }

            // Any blinking face starts EYE_BLINK if not present, and only a start made in this
            // call drops EYE_BLINK_EXCLUSIVE.
            if (newDetectionResult.any { it.eyeBlink }) {
                // EYE_BLINK 추가
                if (addBackgroundAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        EYE_BLINK
                    )
                ) {
                    // EYE_BLINK 가 추가되면 EYE_BLINK_EXCLUSIVE 는 삭제한다
                    removeBackgroundAnimations(
                        this,
                        EYE_BLINK_EXCLUSIVE
                    )
                }
            }

            if (newDetectionResult.any { !it.eyeBlink }) {
                // 모두 눈을 떳으면, EYE_BLINK 를 가진 Animation 을 지워준다.
                if (newDetectionResult.none { it.eyeBlink }) {
                    backgroundAnimations.removeAll {
                        it.key.triggerType == EYE_BLINK
                    }

                    // EYE_BLINK_EXCLUSIVE 추가
                    addBackgroundAnimationsIfNeeded(
                        this,
                        currentTimeMs,
                        EYE_BLINK_EXCLUSIVE
                    )
                }
            }
        }
    }

    /**
     * Keeps finished one-shot entries, which still count as present for
     * addBackgroundAnimationsIfNeeded and so keep their trigger from starting again.
     */
    private fun removeFinishedAndNotOneShotAnimation(
        animations: MutableMap<StickerBackgroundFilterRendererContext, StickerAnimation>
    ) {
        animations.removeAll {
            it.value.isFinished && it.key.triggerType.isNotOneShot
        }
    }

    /**
     * Starts all background items of triggerType at currentTimeMs and returns true only when no
     * entry of that trigger exists, at least one item uses it, and no entry of its exclusive
     * partner exists; otherwise changes nothing and returns false.
     */
    private fun addBackgroundAnimationsIfNeeded(
        context: StickerFilterContext,
        currentTimeMs: Long,
        triggerType: TriggerType
    ): Boolean {
        // Lazy so the item list is computed only if the first check passes, then reused for
        // adding.
        val backgroundTriggeredItems by lazy {
            context.backgroundTriggeredItems(triggerType)
        }
        val shouldAddNewTriggerType by lazy {
            !context.isBackgroundAnimationExist(triggerType) &&
                    backgroundTriggeredItems.isNotEmpty() &&
                    triggerType.exclusive?.let {
                        !context.isBackgroundAnimationExist(it)
                    } ?: true
        }
        if (shouldAddNewTriggerType) {
            // Keyed by the item alone, so an item gets one entry however many faces triggered it.
            backgroundTriggeredItems.forEach { item ->
                context.backgroundAnimations[item] = StickerAnimation(item.animationInfo, currentTimeMs)
            }
            return true
        }
        return false
    }

    private fun StickerFilterContext.isBackgroundAnimationExist(
        triggerType: TriggerType
    ) = backgroundAnimations.any { it.key.triggerType == triggerType }

    /**
     * Removes every entry whose item has the given trigger from the context argument's map and
     * reports whether any was removed.
     */
    private fun StickerFilterContext.removeBackgroundAnimations(
        context: StickerFilterContext,
        triggerType: TriggerType
    ) = context.backgroundAnimations.keys.removeAll { it.triggerType == triggerType }

    /**
     * Null when the item has no entry, running or retained.
     */
    override fun getAnimation(key: StickerBackgroundFilterRendererContext) =
            backgroundAnimations[key]

    /**
     * Results follow info.items order of BACKGROUND items; as a member extension it is reached
     * from BackgroundAddTriggeredItems through with(filterContext).
     */
    internal fun StickerFilterContext.backgroundTriggeredItems(triggerType: TriggerType) =
        stickerBackgroundFilterRendererContexts
            .values
            .filter {
                it.triggerType == triggerType
            }

    /**
     * Sums the entries of all three maps: two 2D items running for three faces each plus one
     * background item give 2 × 3 + 1 = 7.
     */
    internal fun getAnimationCount(): Int {
        return face2dAnimations.size +
                face3dAnimations.size +
                backgroundAnimations.size
    }
}
