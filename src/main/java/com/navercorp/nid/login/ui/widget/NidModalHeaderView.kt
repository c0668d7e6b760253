package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.binding.ToolbarBinding
import com.navercorp.nid.login.R
import com.navercorp.nid.login.domain.vo.NidModalViewType

/**
 * The header of the login sheets: a title and one action icon (the menu of the login sheet, "add
 * another id" on the simple-login sheet).
 */
class NidModalHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    interface OnOptionClickListener {
        fun onClickOption(view: View)
    }

    interface OnHeaderClickListener {
        fun onClick(v: View)
    }

    private val binding = ToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    var type: NidModalViewType = NidModalViewType.LOGIN
        private set

    fun initView(type: NidModalViewType, listener: OnOptionClickListener) {
        this.type = type
        binding.titleText.setText(R.string.nid_login_button_text)
        binding.menuIcon.visibility = View.VISIBLE
        binding.menuIcon.setOnClickListener { listener.onClickOption(it) }
    }

    fun setListener(type: NidModalViewType, listener: OnHeaderClickListener) {
        this.type = type
        binding.titleText.setText(R.string.nid_login_button_text)
        binding.menuIcon.visibility = View.VISIBLE
        binding.menuIcon.setOnClickListener { listener.onClick(it) }
    }

    fun setOptionIconRotation(rotation: Float) {
        binding.menuIcon.rotation = rotation
    }
}
