/*
 * Stacks several button rows inside one dialog item. It keeps the buttons in the order given,
 * whether they come as varargs or as a list. At bind time it turns off each button's top border
 * and then inflates it into buttonsList.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonButtonsListShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide

class ShoppingLiveCommonDialogItemButtonsList(
    vararg _buttonsList: ShoppingLiveCommonDialogItemButtonDouble,
) : IShoppingLiveCommonDialogItem {

    /**
     * The list is public and mutable, so buttons added before bindView are inflated along with the
     * rest.
     */
    val buttons = mutableListOf<ShoppingLiveCommonDialogItemButtonDouble>()

    init {
        _buttonsList.forEach {
            buttons.add(it)
        }
    }

    /**
     * This delegates to the vararg constructor with no arguments and then appends the list, so the
     * order is preserved.
     */
    constructor(
        _buttonsList: List<ShoppingLiveCommonDialogItemButtonDouble>
    ) : this() {
        _buttonsList.forEach {
            buttons.add(it)
        }
    }

    override fun getLayoutId() = R.layout.layout_dialog_common_buttons_list_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonButtonsListShoppingLiveViewerBinding.bind(rootView)
        // The check uses the first button only, and any subclass such as
        // ShoppingLiveCommonDialogItemButtonEmphasisSingle also hides the divider. A plain double
        // button first keeps the divider even if later buttons are emphasis ones.
        if (buttons.size >= 1 && buttons[0] is ShoppingLiveCommonDialogItemButtonEmphasisDouble) {
            binding.divider.hide()
        }
        // 레이아웃 중첩을 위해 각 버튼의 상단 보더를 숨기고 llContent에 추가
        buttons.forEach { button ->
            button.setTopBorderVisible(false)
            // Buttons are inflated into buttonsList in list order. Each has its own top border
            // switched off first.
            button.createView(inflater, binding.buttonsList)
        }
    }
}
