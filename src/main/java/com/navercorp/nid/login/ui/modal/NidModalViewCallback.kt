package com.navercorp.nid.login.ui.modal

import androidx.annotation.Keep

import com.navercorp.nid.login.domain.vo.NidModalViewType

/**
 * Kept so code shrinking does not rename or strip this callback interface.
 */
@Keep
interface NidModalViewCallback {

    /**
     * 성공
     */
    fun onSuccess()

    /**
     * 취소
     */
    fun onCancel()

    /**
     * 토큰 만료
     */
    fun onExpiredToken(id: String?, message: String?, isAuthOnly: Boolean)

    /**
     * 화면 이동 (type: 모달 view 종류)
     */
    fun onTransaction(type: NidModalViewType)
}
