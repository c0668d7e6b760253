/*
 * Groups small message classes that carry ids, counts, a flag, a tab position, an updated document
 * or a surface view, while most carry nothing and act as plain markers.
 */
package com.navercorp.android.selective.common.tools

import android.view.SurfaceView
import com.navercorp.android.selective.common.model.SimpleDocument

object Events {
    class PauseLive
    class ResumeLive
    class SetTapAtPosition(val tabPosition: Int)

    class Follow(
        @JvmField var memberId: Long,
        @JvmField var isSucceeded: Boolean,
        @JvmField var isFollowing: Boolean)
    class FoldMyProfileDescription
    class EditMyNotice(val isEditMode: Boolean)
    class MyCloseFloatingNotice
    /**
     * A caller passing only memberId gets count -1.
     */
    class UpdateMyStyleCount(val count: Int = -1, val memberId: Long)
    class UpdateMyItemCount(val count: Int, val memberId: Long)
    class SetMyFollowerCount(val count: Int, val memberId: Long)
    class ReloadMyFragment
    class RefreshMyHomeContent
    class RefreshMyStyleContent
    class RefreshMyItemContent
    class RefreshDocument(@JvmField var documentId: Long)
    class RefreshComment
    class DocumentSelectListCount(val documentId: Long, val count: Int)
    class UpdateDocument(val updatedDocument: SimpleDocument)

    //for Live Camera Switch
    class LiveSwitchSubCameraView(val subCameraView: SurfaceView)
    class LiveSwitchOriginalCameraView
}
