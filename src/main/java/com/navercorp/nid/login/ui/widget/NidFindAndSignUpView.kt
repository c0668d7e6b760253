/*
 * A LinearLayout that inflates its icon-and-text layout into itself when constructed and keeps the
 * binding, so the icon can be rotated later.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.login.binding.ImageTextBinding

/**
 * 아이디 찾기/회원가입
 */
internal class NidFindAndSignUpView : LinearLayout {

    /**
     * Both constructors set this field, so it is non-null once construction finishes.
     */
    private var binding: ImageTextBinding? = null

    constructor(context: Context?): super(context) {
        binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * 아이콘을 회전한다.
     * @param rotation 아이콘의 회전각도
     */
    fun setIconRotation(rotation: Float) {
        // The rotation is in degrees and replaces any earlier rotation rather than adding to it.
        binding!!.icon.rotation = rotation
    }
}
