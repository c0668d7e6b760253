/*
 * Turns view-model events on the add-product screen into dialogs and a hand-off of the chosen
 * product list. On construction it subscribes to each view-model stream with the base class's
 * lifecycleOwner, then sets up the picture-in-picture camera container. Each event builds a fresh
 * dialog and shows it from the fragment. The dialog buttons call back into the view model, so the
 * view model decides what follows each answer. Only the final-list event goes to the fragment,
 * which receives the list unchanged.
 */
package com.navercorp.android.selective.live.ui.addproduct

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.releaseWordWrap
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentAddProductBinding
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.LivePIPContainerView
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

class AddProductViewController(
  private val fragment: AddProductFragment,
  private val binding: FragmentAddProductBinding,
  internal val viewModel: AddProductViewModel
) : BaseViewController(fragment) {

  /**
   * Lazy, so the binding lookup runs on first access, which is the init call below.
   */
  private val layoutLiveCameraContainer: LivePIPContainerView by lazy {
    binding.viewLivePipContainer.layoutLiveCameraContainer
  }

  /**
   * Observers are attached first, then the container gets the fragment and its activity; both
   * happen once per controller.
   */
  init {
    initObserver()
    layoutLiveCameraContainer.init(fragment, fragment.activity)
  }

  private fun initObserver() {
    // The emitted list goes straight to the fragment with no filtering here.
    viewModel.addProductListAndFinishActivity.observeNonNull(lifecycleOwner) { list ->
      fragment.addProductListAndFinishActivity(list)
    }

    // enableCancel is true, so the user can close this dialog without answering; in that case no
    // listener here runs and the view model gets no call.
    viewModel.showRemoveSelfReviewFoodProductDialog.observeNonNull(lifecycleOwner) {
      CustomAlertDialog.newInstance(
        R.layout.layout_self_review_food_product_dialog,
        enableCancel = true,
        dialogAction = object : CustomAlertDialog.DialogAction() {
          override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
            dialogView.findViewById<TextView>(R.id.tv_message).apply {
              // Without LinkMovementMethod, link spans in the message would show but not respond
              // to taps.
              this.movementMethod = LinkMovementMethod.getInstance()
              releaseWordWrap()
            }
            // 아니요 클릭
            dialogView.findViewById<ConstraintLayout>(R.id.layout_disagree)
              .setOnClickListener {
                // The dialog closes first, then the view model gets false for the No answer.
                dialog.dismiss()
                viewModel.onClickSelfReviewFoodProductDialog(false)
              }

            // 예 클릭
            dialogView.findViewById<ConstraintLayout>(R.id.layout_agree)
              .setOnClickListener {
                dialog.dismiss()
                // Yes is reported as true, after the same dismiss.
                viewModel.onClickSelfReviewFoodProductDialog(true)
              }
          }
        },
      ).showDialog(fragment.childFragmentManager)
    }

    // Built the same way as the food dialog from its own layout; both answers go to
    // onClickSelfReviewFoodProductDialog.
    viewModel.showRemoveSelfReviewMedicalProductDialog.observeNonNull(lifecycleOwner) {
      CustomAlertDialog.newInstance(
        R.layout.layout_self_review_medical_product_dialog,
        enableCancel = true,
        dialogAction = object : CustomAlertDialog.DialogAction() {
          override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
            dialogView.findViewById<TextView>(R.id.tv_message).apply {
              this.movementMethod = LinkMovementMethod.getInstance()
              releaseWordWrap()
            }
            // 아니요 클릭
            dialogView.findViewById<ConstraintLayout>(R.id.layout_disagree)
              .setOnClickListener {
                dialog.dismiss()
                viewModel.onClickSelfReviewFoodProductDialog(false)
              }

            // 예 클릭
            dialogView.findViewById<ConstraintLayout>(R.id.layout_agree)
              .setOnClickListener {
                dialog.dismiss()
                viewModel.onClickSelfReviewFoodProductDialog(true)
              }
          }
        },
      ).showDialog(fragment.childFragmentManager)
    }

    // A plain notice with no OK callback, so nothing goes back to the view model.
    viewModel.showSelectProductDialog.observeNonNull(lifecycleOwner) {
      LiveOneButtonDialog(
        messageRes = R.string.live_select_product,
      ).show(fragment)
    }

    // isSkipped.value is read when OK is tapped; for example, if it is true then, OK only closes
    // the dialog and the view model is not called.
    viewModel.showRemoveMinorPurchasableProductDialog.observe(lifecycleOwner) { isSkipped ->
      LiveOneButtonDialog(
        messageRes = R.string.live_remove_minor_purchasable_product_dialog_message,
        onOkBtnClicked = {
          if (!isSkipped.value) {
            viewModel.onClickMinorPurchasableDialogOkButton()
          }
        },
      ).show(fragment)
    }

    // mode must be non-null because !! throws otherwise; isShortClip picks the short-clip or the
    // live wording.
    viewModel.showAllMainProductDuplicateDialog.observe(lifecycleOwner) { mode ->
      LiveOneButtonDialog(
        messageRes = if (mode!!.isShortClip) {
          R.string.live_all_short_clip_product_duplicate_dialog_message
        } else {
          R.string.live_all_live_product_duplicate_dialog_message
        },
        onOkBtnClicked = viewModel::onClickAllMainDuplicateDialogOkButton,
      ).show(fragment)
    }

    // The sub-product variant has a fixed message and shares the all-main OK handler.
    viewModel.showAllSubProductDuplicateDialog.observe(lifecycleOwner) {
      LiveOneButtonDialog(
        messageRes = R.string.live_all_sub_product_duplicate_dialog_message,
        onOkBtnClicked = viewModel::onClickAllMainDuplicateDialogOkButton,
      ).show(fragment)
    }

    // Same choice of wording by mode as the all-duplicate case, with the some-duplicate OK
    // handler.
    viewModel.showSomeMainProductDuplicateDialog.observe(lifecycleOwner) { mode ->
      LiveOneButtonDialog(
        messageRes = if (mode!!.isShortClip) {
          R.string.live_some_short_clip_product_duplicate_dialog_message
        } else {
          R.string.live_some_live_product_duplicate_dialog_message
        },
        onOkBtnClicked = viewModel::onClickSomeProductDuplicateDialogOkButton,
      ).show(fragment)
    }

    // Fixed message, and it shares the OK handler with the main some-duplicate dialog.
    viewModel.showSomeSubProductDuplicateDialog.observe(lifecycleOwner) {
      LiveOneButtonDialog(
        messageRes = R.string.live_some_sub_product_duplicate_dialog_message,
        onOkBtnClicked = viewModel::onClickSomeProductDuplicateDialogOkButton
      ).show(fragment)
    }

    // Two buttons: OK and Cancel each go to their own view-model handler, and mode picks the
    // wording.
    viewModel.showMoveMainProductToSubProduct.observe(lifecycleOwner) { mode ->
      LiveTwoButtonsDialog(
        messageRes = if (mode!!.isShortClip) {
          R.string.live_short_clip_product_move_sub_product_dialog_message
        } else {
          R.string.live_product_move_sub_product_dialog_message
        },
        onOkBtnClicked = viewModel::onClickMoveMainProductToSubProductDialogOkButton,
        onCancelBtnClicked = viewModel::onClickMoveMainProductToSubProductDialogCancelButton,
      ).show(fragment)
    }

    // The reverse move, from sub to main product, with its own OK and Cancel handlers.
    viewModel.showMoveSubProductToMainProduct.observe(lifecycleOwner) { mode ->
      LiveTwoButtonsDialog(
        messageRes = if (mode!!.isShortClip) {
          R.string.live_other_product_move_short_clip_product_dialog_message
        } else {
          R.string.live_other_product_move_live_product_dialog_message
        },
        onOkBtnClicked = viewModel::onClickMoveSubProductToMainProductDialogOkButton,
        onCancelBtnClicked = viewModel::onClickMoveSubProductToMainProductDialogCancelButton,
      ).show(fragment)
    }
  }
}
