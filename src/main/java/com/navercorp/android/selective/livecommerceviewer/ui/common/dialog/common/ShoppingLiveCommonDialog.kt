/*
 * Builds a configurable dialog fragment from a fluent Builder. The builder records settings for
 * the header, body, insert and button parts and any custom view creators, and build() hands it to
 * the secondary constructor. That constructor reads the builder once and turns it into an ordered
 * items list: an optional top icon, then header, body, insert and buttons. onCreateView inflates
 * the common layout, applies the SDK-configured background and corner radius, and has each item
 * create its view inside the content layout in list order. A companion-held dismissAction is
 * pointed at this instance in onCreate and cleared in onDestroy only while this instance still
 * owns it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * 공통 다이얼로그
 * 구성 파트 (★ 이면 필수, ☆ 이면 선택):
 * 1. ★ Header: 헤더 텍스트
 * 2. ★ Body: 바디 텍스트
 * 3. ☆ Insert: 인서트 텍스트
 * 4. ★ Button: 버튼
 * */
class ShoppingLiveCommonDialog() : DialogFragment() {

  /**
   * Collects dialog settings through chainable with* calls, each returning the same Builder via
   * apply; the internal getters exist only for the dialog constructor, which reads them once when
   * build() is called.
   */
  class Builder {
    /**
     * DEFAULT adds a text header from headerTitle, CUSTOM uses the item set by
     * withHeaderViewCreator, CHANNEL adds a header built from channelImageUrl, headerTitle and the
     * channel click settings.
     */
    enum class HeaderType { CUSTOM, DEFAULT, CHANNEL }
    /**
     * TIMESET builds its body from bodyText and currentMilli instead of bodyText and bodySubText.
     */
    enum class BodyType { CUSTOM, DEFAULT, TIMESET }
    /**
     * DEFAULT adds no insert item at all; the two select types share insertOptions and
     * insertTitle.
     */
    enum class InsertType { CUSTOM, DEFAULT, MULTI_SELECT, SINGLE_SELECT }
    /**
     * DOUBLE, DOUBLE_EMPHASIS, SINGLE and SINGLE_EMPHASIS read the positive/negative fields;
     * SINGLE_CLOSE and SINGLE_CONTAINED_CLOSE stack a positive button over a close button; STACK
     * and STACK_CLOSE use the buttons list; CUSTOM uses customButtonItem.
     */
    enum class ButtonType {
      CUSTOM,
      DOUBLE,
      DOUBLE_EMPHASIS,
      SINGLE,
      SINGLE_EMPHASIS,
      SINGLE_CLOSE,
      SINGLE_CONTAINED_CLOSE,
      STACK,
      STACK_CLOSE
    }

    /**
     * Copied into the dialog, where getTheme picks the modal style when true and the full-screen
     * style otherwise.
     */
    private var showOnModal = false

    internal fun getShowOnModal(): Boolean {
      return showOnModal
    }

    /**
     * Copied to DialogFragment.isCancelable in the constructor; defaults to not cancelable.
     */
    private var cancelable = false

    internal fun getCancelable(): Boolean {
      return cancelable
    }

    /**
     * Null or 0 means no top icon item is added.
     */
    @DrawableRes
    private var iconResId: Int? = null

    internal fun getIconResId(): Int? {
      return iconResId
    }

    /**
     * Read by both the DEFAULT and CHANNEL header types.
     */
    private var headerTitle: String = ""

    internal fun getHeaderTitle(): String {
      return headerTitle
    }

    /**
     * Defaults to a no-op, so a CHANNEL header without withOnClickChannelHeader still gets a
     * non-null callback.
     */
    private var onClickChannelHeader: (ShoppingLiveCommonDialog) -> Unit = {}

    internal fun getOnClickChannelHeader(): (ShoppingLiveCommonDialog) -> Unit {
      return onClickChannelHeader
    }

    private var channelImageUrl: String = ""

    internal fun getChannelImageUrl(): String {
      return channelImageUrl
    }

    /**
     * When null, the select insert lists get no title item.
     */
    private var insertTitle: String? = null

    internal fun getInsertTitle(): String? {
      return insertTitle
    }

    /**
     * Each pair is option text and whether it starts selected; withOption drops empty texts, so
     * every stored text is non-empty.
     */
    private val insertOptions: MutableList<Pair<String, Boolean>> = mutableListOf()

    internal fun getInsertOptions(): MutableList<Pair<String, Boolean>> {
      return insertOptions
    }

    /**
     * Passed only to the MULTI_SELECT insert; SINGLE_SELECT never receives it.
     */
    private var onClickOptionItem: ((Boolean, index: Int) -> Unit)? = null

    internal fun getOnClickOptionItem(): ((Boolean, index: Int) -> Unit)? {
      return onClickOptionItem
    }

    private var bodyText: String? = null

    internal fun getBodyText(): String? {
      return bodyText
    }

    private var bodySubText: String? = null

    internal fun getBodySubText(): String? {
      return bodySubText
    }

    /**
     * Used only by the TIMESET body; stays 0 unless withCurrentMilli is called.
     */
    private var currentMilli = 0L

    internal fun getCurrentMilli(): Long {
      return currentMilli
    }

    /**
     * A null value falls back to the default single-button string in SINGLE types; DOUBLE types
     * pass it on as null.
     */
    private var positiveButtonText: String? = null

    internal fun getPositiveButtonText(): String? {
      return positiveButtonText
    }

    /**
     * A null value falls back to the default negative-button string in every button type that
     * builds a negative or close button.
     */
    private var negativeButtonText: String? = null

    internal fun getNegativeButtonText(): String? {
      return negativeButtonText
    }

    /**
     * Receives the clicked View, the dialog and an IntArray; the dialog passes it to button items
     * unchanged.
     */
    private var onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null

    internal fun getOnClickPositiveButton(): ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? {
      return onClickPositiveButton
    }

    private var onClickNegativeButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null

    internal fun getOnClickNegativeButton(): ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? {
      return onClickNegativeButton
    }

    /**
     * Passed only to the DOUBLE button type; the other types do not receive it.
     */
    private var dismissDialogOnPositiveClick: Boolean = true

    internal fun getDismissDialogOnPositiveClick(): Boolean {
      return dismissDialogOnPositiveClick
    }

    /**
     * Used only by the CHANNEL header; defaults to visible.
     */
    private var rightArrowVisible: Boolean = true

    internal fun getRightArrowVisible(): Boolean {
      return rightArrowVisible
    }

    /**
     * Used only by the CHANNEL header; defaults to keeping the dialog open on click.
     */
    private var dismissOnChannelHeaderClick: Boolean = false

    internal fun getDismissOnChannelHeaderClick(): Boolean {
      return dismissOnChannelHeaderClick
    }

    /**
     * Together with drawableWidthDp, applied only to the contained positive button of
     * SINGLE_CONTAINED_CLOSE.
     */
    private var drawableResId: Int? = null

    internal fun getDrawableResId(): Int? {
      return drawableResId
    }

    private var drawableWidthDp: Int? = null

    internal fun getDrawableWidthDp(): Int? {
      return drawableWidthDp
    }

    private var bodyType: BodyType = BodyType.DEFAULT

    internal fun getBodyType(): BodyType {
      return bodyType
    }

    private var headerType: HeaderType = HeaderType.DEFAULT

    internal fun getHeaderType(): HeaderType {
      return headerType
    }

    private var insertType: InsertType = InsertType.DEFAULT

    internal fun getInsertType(): InsertType {
      return insertType
    }

    private var buttonType: ButtonType = ButtonType.SINGLE

    internal fun getButtonType(): ButtonType {
      return buttonType
    }

    /**
     * The four custom items are used only when the matching type is CUSTOM; setting a custom view
     * does not change the type, so withHeaderType(CUSTOM) and its siblings must also be called.
     */
    private var customHeaderItem: IShoppingLiveCommonDialogItem? = null

    internal fun getCustomHeaderItem(): IShoppingLiveCommonDialogItem? {
      return customHeaderItem
    }

    private var customBodyItem: IShoppingLiveCommonDialogItem? = null

    internal fun getCustomBodyItem(): IShoppingLiveCommonDialogItem? {
      return customBodyItem
    }

    private var customInsertsItem: IShoppingLiveCommonDialogItem? = null

    internal fun getCustomInsertsItem(): IShoppingLiveCommonDialogItem? {
      return customInsertsItem
    }

    private var customButtonItem: IShoppingLiveCommonDialogItem? = null

    internal fun getCustomButtonItem(): IShoppingLiveCommonDialogItem? {
      return customButtonItem
    }

    /**
     * Used only by STACK and STACK_CLOSE; STACK_CLOSE appends its close button onto this same list
     * during construction.
     */
    private val buttons: MutableList<ShoppingLiveCommonDialogItemButtonDouble> = mutableListOf()

    internal fun getButtons(): MutableList<ShoppingLiveCommonDialogItemButtonDouble> {
      return buttons
    }

    /**
     * Calling it with no argument turns the modal theme on.
     */
    fun withShowOnModal(isShowOnModal: Boolean = true) = apply {
      this.showOnModal = isShowOnModal
    }

    fun withCancelable(cancelable: Boolean) = apply {
      this.cancelable = cancelable
    }

    fun withChannelImageUrl(text: String) = apply {
      this.channelImageUrl = text
    }

    fun withInsertTitle(text: String) = apply {
      this.insertTitle = text
    }

    /**
     * Helper func for withOption(String, Boolean)
     */
    fun withOption(text: String): Builder = withOption(text, false)

    /**
     * Custom SingleSelect or MultiSelect Option List
     * Default selected item can be passed to withOption [text, isSelected]
     */
    fun withOption(text: String, isSelected: Boolean) = apply {
      // An empty text returns from the apply block early, so nothing is added and the builder is
      // still returned.
      if (text.isEmpty()) {
        return@apply
      }
      this.insertOptions.add(Pair(text, isSelected))
    }

    /**
     * Overwrites any earlier listener; passing nothing clears it.
     */
    fun withOnClickOptionItem(onClickOptionItem: ((Boolean, index: Int) -> Unit)? = null) = apply {
      this.onClickOptionItem = onClickOptionItem
    }

    /**
     * Always overwrites bodySubText, so withBody(text) after withBodySubText resets the sub text
     * to null.
     */
    fun withBody(bodyText: String, subText: String? = null) = apply {
      this.bodyText = bodyText
      this.bodySubText = subText
    }

    fun withCurrentMilli(milli: Long) = apply {
      this.currentMilli = milli
    }

    fun withBodySubText(subText: String? = null) = apply {
      this.bodySubText = subText
    }

    /**
     * Both values are set together, so the width is never present without the resource.
     */
    fun withDrawable(@DrawableRes resId: Int, widthDp: Int) = apply {
      drawableResId = resId
      drawableWidthDp = widthDp
    }

    /**
     * Creates the button with a null dialog; STACK and STACK_CLOSE later attach the dialog through
     * setDialog. The background and text colour arguments only reach the contained variant.
     */
    fun withDoubleButton(
      positiveButtonText: String? = null,
      negativeButtonText: String? = null,
      onClickNegativeButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
      onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null,
      isContained: Boolean = false,
      isNegativeOnly: Boolean = false,
      @DrawableRes positiveButtonBackgroundResId: Int? = null,
      @ColorRes positiveButtonTextColorRes: Int? = null
    ) = apply {
      // isContained picks the emphasis class, which is a subclass of the double-button class, so
      // both fit the buttons list.
      buttons.add(
        if (isContained) {
          ShoppingLiveCommonDialogItemButtonEmphasisDouble(
            null, positiveButtonText, negativeButtonText, onClickNegativeButton, onClickPositiveButton,
            isNegativeOnly, positiveButtonBackgroundResId, positiveButtonTextColorRes
          )
        }
        else {
          ShoppingLiveCommonDialogItemButtonDouble(
            null, positiveButtonText, negativeButtonText, onClickNegativeButton, onClickPositiveButton,
            isNegativeOnly
          )
        }
      )
    }

    /**
     * Lets callers add any prepared double-button item, including subclasses, to the stack.
     */
    fun withButton(button: ShoppingLiveCommonDialogItemButtonDouble) = apply {
      buttons.add(button)
    }

    /**
     * The constructor reads every setting at once, so builder calls made after build() do not
     * reach this dialog's scalar settings.
     */
    fun build(): ShoppingLiveCommonDialog {
      return ShoppingLiveCommonDialog(this)
    }

    fun withIconResId(@DrawableRes res: Int) = apply {
      this.iconResId = res
    }

    fun withBodyType(type: BodyType) = apply {
      this.bodyType = type
    }

    fun withHeaderType(type: HeaderType) = apply {
      this.headerType = type
    }

    fun withInsertType(type: InsertType) = apply {
      this.insertType = type
    }

    fun withButtonType(type: ButtonType) = apply {
      this.buttonType = type
    }

    fun withHeaderTitle(text: String) = apply {
      this.headerTitle = text
    }

    /**
     * The string is resolved immediately through ResourceUtils rather than when the dialog is
     * shown.
     */
    fun withHeaderTitle(@StringRes titleRes: Int) = apply {
      this.headerTitle = ResourceUtils.getStringResource(titleRes)
    }

    /**
     * subRes is resolved only when non-null, so the sub text stays null otherwise.
     */
    fun withBody(@StringRes bodyRes: Int, @StringRes subRes: Int? = null) = withBody(
      ResourceUtils.getStringResource(bodyRes),
      subRes?.let { ResourceUtils.getStringResource(it) }
    )

    /**
     * Helper func for withOption(String)
     */
    fun withOption(@StringRes textResId: Int) = apply {
      // Delegates to the String overload, so a resource that resolves to an empty string is
      // dropped the same way.
      this.withOption(ResourceUtils.getStringResource(textResId))
    }

    /**
     * Sets the negative button text and click listener
     */
    fun withNegativeButton(
      text: String,
      onClickListener: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
    ) = apply {
      // Only the text and listener are stored; the button appears only if the button type uses the
      // negative fields.
      this.negativeButtonText = text
      this.onClickNegativeButton = onClickListener
    }

    /**
     * Helper func for withNegativeButton
     */
    fun withNegativeButton(
      @StringRes textResId: Int = R.string.common_dialog_negative_button,
      onClickListener: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
    ) = withNegativeButton(ResourceUtils.getStringResource(textResId), onClickListener)

    /**
     * Sets the positive button text and click listener
     * @param isDismissDialog: Auto dismiss dialog when positiveButton clicked
     */
    fun withPositiveButton(
      text: String,
      isDismissDialog: Boolean = true,
      onClickListener: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
    ) = apply {
      // The dismiss flag is stored even when the chosen button type ignores it.
      this.positiveButtonText = text
      this.dismissDialogOnPositiveClick = isDismissDialog
      this.onClickPositiveButton = onClickListener
    }

    /**
     * Helper func for withPositiveButton
     * @param isDismissDialog: Auto dismiss dialog when positiveButton clicked
     */
    fun withPositiveButton(
      @StringRes textResId: Int = R.string.common_dialog_positive_button,
      isDismissDialog: Boolean = true,
      onClickListener: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
    ) = withPositiveButton(ResourceUtils.getStringResource(textResId), isDismissDialog, onClickListener)

    /**
     * Helper func for withBodyViewCreator
     * Use withCustomBody to use custom view
     */
    fun withCustomBody(bodyView: View) = apply {
      // Every createView call returns this same View instance.
      withBodyViewCreator { _, _ -> bodyView }
    }

    /**
     * Use custom view on body item
     */
    fun withBodyViewCreator(bodyViewCreator: (inflater: LayoutInflater, container: ViewGroup) -> View) =
      apply {
        // The anonymous item implements the body interface, so findBody returns it; createView
        // both builds and attaches the view, and the layout id is 0 because the view comes from
        // the creator.
        customBodyItem = object : IShoppingLiveCommonDialogItemBody {
          override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
            return bodyViewCreator(inflater, container).apply {
              container.addView(this)
            }
          }

          // Nothing to bind; the creator supplies a finished view.
          override fun bindView(rootView: View, inflater: LayoutInflater) {
          }

          override fun getLayoutId(): Int {
            return 0
          }
        }
      }

    /**
     * Helper func for withHeaderViewCreator
     * Use withCustomHeader to use custom view
     */
    fun withCustomHeader(headerView: View) = apply {
      withHeaderViewCreator { _, _ -> headerView }
    }

    /**
     * Use custom view on header item
     */
    fun withHeaderViewCreator(headerViewCreator: (inflater: LayoutInflater, container: ViewGroup) -> View) =
      apply {
        // Implements the header interface, so findHeader returns this item; the view is added to
        // the container inside createView.
        customHeaderItem = object : IShoppingLiveCommonDialogItemHeader {
          override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
            return headerViewCreator(inflater, container).apply {
              container.addView(this)
            }
          }

          override fun bindView(rootView: View, inflater: LayoutInflater) {
          }

          override fun getLayoutId(): Int {
            return 0
          }
        }
      }

    /**
     * Use custom view on inserts item
     */
    fun withCustomInserts(insertsView: View) = apply {
      withInsertsViewCreator { _, _ -> insertsView }
    }

    /**
     * Use custom view on inserts item
     */
    fun withInsertsViewCreator(
      insertsViewCreator: (inflater: LayoutInflater, container: ViewGroup) -> View
    ) = apply {
      // Implements the insert interface only, so findInserts, which looks for an inserts list,
      // does not match it.
      customInsertsItem = object : IShoppingLiveCommonDialogItemInsert {
        override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
          return insertsViewCreator(inflater, container).apply {
            container.addView(this)
          }
        }

        override fun bindView(rootView: View, inflater: LayoutInflater) {
        }

        override fun getLayoutId(): Int {
          return 0
        }
      }
    }

    /**
     * Helper func for withButtonViewCreator()
     * Use withCustomButton to use custom view
     */
    fun withCustomButton(buttonView: View) = apply {
      withButtonViewCreator { _, _ -> buttonView }
    }

    /**
     * Use custom view on button item
     */
    fun withButtonViewCreator(buttonViewCreator: (inflater: LayoutInflater, container: ViewGroup) -> View) =
      apply {
        // Implements only the base item interface, so none of the find helpers match it.
        customButtonItem = object : IShoppingLiveCommonDialogItem {
          override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
            return buttonViewCreator(inflater, container).apply {
              container.addView(this)
            }
          }

          override fun bindView(rootView: View, inflater: LayoutInflater) {
          }

          override fun getLayoutId(): Int {
            return 0
          }
        }
      }

    /**
     * The dismiss flag defaults to false, so the header click alone leaves the dialog open.
     */
    fun withOnClickChannelHeader(
      isDismissDialog: Boolean = false,
      onClickChannelHeader: (ShoppingLiveCommonDialog) -> Unit
    ) = apply {
      dismissOnChannelHeaderClick = isDismissDialog
      this.onClickChannelHeader = onClickChannelHeader
    }

    /**
     * Only the CHANNEL header reads this.
     */
    fun withRightArrowVisible(isVisible: Boolean) = apply {
      this.rightArrowVisible = isVisible
    }
  }

  internal companion object {
    /**
     * Used as the fragment tag in both show overloads and in log messages.
     */
    const val TAG = "ShoppingLiveCommonDialog"

    /**
     * For global dismiss
     */
    internal var dismissAction: (() -> Unit)? = null
    internal fun currentDismissAction(): (() -> Unit)? {
      return dismissAction
    }
  }

  private var showOnModal = false
  internal var items: MutableList<IShoppingLiveCommonDialogItem> = mutableListOf()
  /**
   * Kept as one lambda instance so onDestroy can compare identity with dismissAction.
   */
  private val ownDismissAction: () -> Unit = {
    dismissAllowingStateLoss()
  }

  @Suppress("UNCHECKED_CAST")
  constructor(builder: Builder) : this() {
    // Applied on the fragment directly; the builder's default leaves back press and outside touch
    // unable to cancel.
    isCancelable = builder.getCancelable()

    // An explicit 0 is treated like null and adds no icon.
    builder.getIconResId()?.let {
      if (it != 0) {
        items.add(ShoppingLiveCommonDialogItemTopIcon(it))
      }
    }

    // The order of these when blocks sets the order of items and therefore the order in which
    // views are created in the content layout.
    when (builder.getHeaderType()) {
      Builder.HeaderType.DEFAULT -> {
        items.add(ShoppingLiveCommonDialogItemHeader(builder.getHeaderTitle()))
      }

      Builder.HeaderType.CUSTOM -> {
        // When no custom header item was set, the safe call skips it and the dialog has no header.
        builder.getCustomHeaderItem()?.addToList(items)
      }

      // Receives this dialog together with the click callback and the dismiss-on-click flag.
      Builder.HeaderType.CHANNEL -> {
        items.add(
          ShoppingLiveCommonDialogItemChannelHeader(
            this,
            builder.getChannelImageUrl(),
            builder.getHeaderTitle(),
            builder.getOnClickChannelHeader(),
            builder.getDismissOnChannelHeaderClick(),
            builder.getRightArrowVisible()
          )
        )
      }

      else -> {}
    }

    // For DEFAULT, a null bodyText is passed on as is.
    when (builder.getBodyType()) {
      Builder.BodyType.DEFAULT -> {
        items.add(ShoppingLiveCommonDialogItemBody(builder.getBodyText(), builder.getBodySubText()))
      }

      Builder.BodyType.CUSTOM -> {
        builder.getCustomBodyItem()?.addToList(items)
      }

      Builder.BodyType.TIMESET -> {
        items.add(
          ShoppingLiveCommonDialogItemBodyTimeSet(
            builder.getBodyText(),
            builder.getCurrentMilli()
          )
        )
      }

      else -> {}
    }

    // InsertType.DEFAULT falls through to else, so no insert item is added.
    when (builder.getInsertType()) {
      Builder.InsertType.CUSTOM -> {
        builder.getCustomInsertsItem()?.addToList(items)
      }

      // The insert title item is created only when insertTitle is non-null; the multi-select item
      // alone receives the option click listener.
      Builder.InsertType.MULTI_SELECT -> {
        items.add(
          ShoppingLiveCommonDialogItemInsertsList(
            builder.getInsertTitle()?.let { ShoppingLiveCommonDialogItemInsertTitle(it) },
            ShoppingLiveCommonDialogItemInsertMultiSelect(builder.getInsertOptions()).apply {
              setOnClickOptionItem(builder.getOnClickOptionItem())
            }
          )
        )
      }

      Builder.InsertType.SINGLE_SELECT -> {
        items.add(
          ShoppingLiveCommonDialogItemInsertsList(
            builder.getInsertTitle()?.let { ShoppingLiveCommonDialogItemInsertTitle(it) },
            ShoppingLiveCommonDialogItemInsertSingleSelect(builder.getInsertOptions())
          )
        )
      }

      else -> {}
    }

    // Every ButtonType is handled here, so there is no else branch, unlike the other three whens.
    when (builder.getButtonType()) {
      Builder.ButtonType.CUSTOM -> {
        builder.getCustomButtonItem()?.addToList(items)
      }

      // Only this type passes the dismiss-on-positive flag; DOUBLE_EMPHASIS does not receive it.
      Builder.ButtonType.DOUBLE -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonDouble(
            this,
            builder.getPositiveButtonText(),
            builder.getNegativeButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_negative_button),
            builder.getOnClickNegativeButton(),
            builder.getOnClickPositiveButton(),
            isDismissDialogPositiveButton = builder.getDismissDialogOnPositiveClick()
          ).apply {
            setButtonPaddingEnabled(true)
          }
        )
      }

      Builder.ButtonType.DOUBLE_EMPHASIS -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonEmphasisDouble(
            this,
            builder.getPositiveButtonText(),
            builder.getNegativeButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_negative_button),
            builder.getOnClickNegativeButton(),
            builder.getOnClickPositiveButton()
          ).apply {
            setButtonPaddingEnabled(true)
          }
        )
      }

      // Only the positive fields are read; the negative text and listener are ignored for single
      // buttons.
      Builder.ButtonType.SINGLE -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonSingle(
            this,
            builder.getPositiveButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_single_button),
            builder.getOnClickPositiveButton()
          ).apply {
            setButtonPaddingEnabled(true)
          }
        )
      }

      Builder.ButtonType.SINGLE_EMPHASIS -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonEmphasisSingle(
            this,
            builder.getPositiveButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_single_button),
            builder.getOnClickPositiveButton()
          ).apply {
            setButtonPaddingEnabled(true)
          }
        )
      }

      // Two double-button items stacked in one list: the first has only positive text and
      // listener, the second only the close text and listener with the final argument set to true,
      // which matches isNegativeOnly in withDoubleButton.
      Builder.ButtonType.SINGLE_CLOSE -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonsList(
            ShoppingLiveCommonDialogItemButtonDouble(
              this,
              builder.getPositiveButtonText(), null, null,
              builder.getOnClickPositiveButton()
            ),
            ShoppingLiveCommonDialogItemButtonDouble(
              this,
              null, builder.getNegativeButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_negative_button),
              builder.getOnClickNegativeButton(), null, true
            )
          )
        )
      }

      // Same layout as SINGLE_CLOSE, but the positive button uses the contained emphasis style and
      // the drawable from withDrawable.
      Builder.ButtonType.SINGLE_CONTAINED_CLOSE -> {
        items.add(
          ShoppingLiveCommonDialogItemButtonsList(
            ShoppingLiveCommonDialogItemButtonEmphasisDouble(
              this,
              builder.getPositiveButtonText(), null, null, builder.getOnClickPositiveButton()
            ).apply {
              setDrawableResources(
                builder.getDrawableResId(),
                builder.getDrawableWidthDp()
              )
            },
            ShoppingLiveCommonDialogItemButtonDouble(
              this,
              null, builder.getNegativeButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_negative_button),
              builder.getOnClickNegativeButton(), null, true
            )
          )
        )
      }

      // Buttons from withDoubleButton were created with a null dialog, so each gets this dialog
      // before the list is wrapped; inside apply, this is the builder's list.
      Builder.ButtonType.STACK -> {
        builder.getButtons().apply {
          forEach {
            it.setDialog(this@ShoppingLiveCommonDialog)
          }
          items.add(ShoppingLiveCommonDialogItemButtonsList(this))
        }
      }

      // The close button is appended after the caller's buttons, so it is always the last in the
      // stack; this@ShoppingLiveCommonDialog is needed because this refers to the list here.
      Builder.ButtonType.STACK_CLOSE -> {
        builder.getButtons().apply {
          forEach {
            it.setDialog(this@ShoppingLiveCommonDialog)
          }
          add(
            ShoppingLiveCommonDialogItemButtonDouble(
              this@ShoppingLiveCommonDialog,
              null, builder.getNegativeButtonText() ?: ResourceUtils.getStringResource(R.string.common_dialog_default_negative_button),
              builder.getOnClickNegativeButton(), null, true
            )
          )
          items.add(ShoppingLiveCommonDialogItemButtonsList(this))
        }
      }
    }
    // Read last, but it only matters when getTheme runs after construction.
    showOnModal = builder.getShowOnModal()
  }

  /**
   * 새로운 아이템을 추가한다.
   * 뷰가 이미 생성된 경우 바로 content 에 추가하고, 아니면 items 에 추가해 onCreateView() 에서 생성되도록 한다.
   * */
  internal fun addDialogItem(dialogItem: IShoppingLiveCommonDialogItem) {
    // Non-null only when the fragment view and its content layout both exist, in which case the
    // item's view is created right away.
    val isInDialog = view?.findViewById<LinearLayout>(R.id.content)?.let {
      dialogItem.createView(layoutInflater, it)
    } != null

    // Before the view exists the item is queued for onCreateView. An item attached live is not
    // kept in items, so the find helpers never see it.
    if (!isInDialog) {
      items.add(dialogItem)
    }
  }

  /**
   * Returns the first item implementing the body interface, including a custom body from
   * withBodyViewCreator, or null.
   */
  @Suppress("UNCHECKED_CAST")
  internal fun findBody() = items.find { it is IShoppingLiveCommonDialogItemBody }
    as? IShoppingLiveCommonDialogItemBody

  @Suppress("UNCHECKED_CAST")
  internal fun findHeader() = items.find { it is IShoppingLiveCommonDialogItemHeader }
    as? IShoppingLiveCommonDialogItemHeader

  /**
   * Returns the inserts of the first inserts list, or null when no select insert type was used.
   */
  @Suppress("UNCHECKED_CAST")
  internal fun findInserts() = items.find { it is ShoppingLiveCommonDialogItemInsertsList }
    ?.let { (it as? ShoppingLiveCommonDialogItemInsertsList)?.inserts }

  @Suppress("UNCHECKED_CAST")
  internal fun findMultiSelectItems(): List<ShoppingLiveCommonDialogItemInsertMultiSelectItem>? {
    // The return inside the inline forEach exits the whole function, so only the first
    // multi-select found is consulted.
    items.forEach { item ->
      if (item is ShoppingLiveCommonDialogItemInsertsList) {
        item.inserts.forEach { insert ->
          if (insert is ShoppingLiveCommonDialogItemInsertMultiSelect) {
            return insert.getSelectedItems()
          }
        }
      }
    }
    // Null means no multi-select insert exists, as opposed to an empty selection.
    return null
  }

  @Suppress("UNCHECKED_CAST")
  internal fun findSingleSelectItem(): ShoppingLiveCommonDialogItemInsertSingleSelectItem? {
    // Like findMultiSelectItems, the first single-select insert wins, through a non-local return.
    items.forEach { item ->
      if (item is ShoppingLiveCommonDialogItemInsertsList) {
        item.inserts.forEach { insert ->
          if (insert is ShoppingLiveCommonDialogItemInsertSingleSelect) {
            return insert.getSelectedItem()
          }
        }
      }
    }
    return null
  }

  /**
   * 현재 다이얼로그의 출력 타입을 지정한다. (fullscreen or modal)
   * */
  override fun getTheme(): Int {
    // showOnModal is set in the constructor; a dialog created through the no-argument constructor
    // keeps false and uses the full-screen style.
    return if (showOnModal) {
      R.style.CommonDialogModal
    } else {
      R.style.CommonDialogFullScreen
    }
  }

  fun show(activity: FragmentActivity) {
    // Uses the activity's support fragment manager with TAG as the fragment tag.
    super.show(activity.supportFragmentManager, TAG)
  }

  fun show(childFragmentManager: FragmentManager) {
    // For dialogs hosted by a fragment; the tag is the same TAG.
    show(childFragmentManager, TAG)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Takes over the global dismiss action, replacing that of any dialog created earlier.
    dismissAction = ownDismissAction
  }

  /**
   * items 에 아이템 타입에 따른 대응하는 레이아웃을 inflate 한다.
   * */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    inflater.inflate(R.layout.fragment_dialog_common, container, false)?.also {
      // Background and corner radius come from the SDK UI config at view creation time; the radius
      // is given in dp and converted to pixels.
      it.findViewById<ScrollView>(R.id.scrollview).setBackgroundResource(ShoppingLiveViewerSdkUiConfigsManager.dialogBackgroundResId)
      it.findViewById<CardView>(R.id.cardview).radius =
          ShoppingLiveViewerSdkUiConfigsManager.dialogCornerRadiusDp.dpIntToPx().toFloat()

      val content = it.findViewById<LinearLayout>(R.id.content)
      // A missing content container is logged and the dialog is dismissed.
      if (content == null) {
        ShoppingLiveViewerLogger.e(
            TAG,
            "$TAG > onCreateView() > R.id.content is missing in fragment_dialog_common.xml"
        )
        dismissAllowingStateLoss()
      }
      // Views are created in items order, so the icon, header, body, insert and buttons appear in
      // that sequence.
      items.forEach { item ->
        item.createView(inflater, content!!)
      }
    }

  override fun onDestroy() {
    // Clears the global action only if it still points at this dialog, so destroying an older
    // dialog does not clear the handle of a newer one.
    if (dismissAction === ownDismissAction) {
      dismissAction = null
    }

    super.onDestroy()
  }
}
