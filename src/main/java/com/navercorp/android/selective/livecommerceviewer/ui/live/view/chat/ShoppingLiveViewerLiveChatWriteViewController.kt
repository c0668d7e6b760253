/*
 * Drives the live viewer's chat input bar. It takes its views lazily from the layout binding and
 * sends taps, the keyboard send action, the back key and text edits to the shared chat ViewModel.
 * It also applies the ViewModel's LiveData values back onto those views. Construction sets click
 * listeners, then accessibility text, then observers. The edit box and its root are picked only
 * when managerWriteMode emits: the notice layout for admin writing, the chat layout otherwise.
 * Each text change is length-checked, pushed to the ViewModel and used to enable or disable the
 * matching send button.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.DoubleSpaceAndNewLineInputFilter
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.StringLengthChecker
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.showKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.BackKeyEventEditText
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel

/**
 * Its observers are bound to viewLifecycleOwner. As a DefaultLifecycleObserver it uses onStop to
 * report the write view as closed while the edit box still has focus.
 */
internal class ShoppingLiveViewerLiveChatWriteViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver {
    /**
     * Null until managerWriteMode first emits. After that it points at either the notice or the
     * chat edit box and is replaced on every later emission.
     */
    private var chatEditText: BackKeyEventEditText? = null
    private var chatRootView: View? = null

    /**
     * Views are taken lazily, so the binding's nested layouts are only read on first use.
     */
    private val chatSendViewLazy: Lazy<TextView> = lazy { binding.shoppingLiveChatEditBinding.chatBinding.textView }

    private val questionToggleLazy: Lazy<ImageView> = lazy { binding.shoppingLiveChatEditBinding.chatBinding.imageView }

    private val noticeSendViewLazy: Lazy<TextView> =
        lazy { binding.shoppingLiveChatEditBinding.noticeBinding.textView }

    private val noticePinViewLazy: Lazy<ImageView> =
        lazy { binding.shoppingLiveChatEditBinding.noticeBinding.imageView }

    private val keyboardSpaceLazy: Lazy<Space> = lazy { binding.shoppingLiveChatEditBinding.spacer }

    /**
     * ViewModelProvider returns the same instance for the same owner and class, so this controller
     * shares chat state with other users of viewModelStoreOwner.
     */
    private val liveChatViewModelLazy: Lazy<ShoppingLiveViewerLiveChatViewModel> = lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveChatViewModel::class.java]
    }

    init {
        initViews()
        initChatSendView()
        initObservers()
    }

    private fun initChatSendView() {
        getChatSendView().apply {
            contentDescription = getStringOrEmpty(R.string.chat_send_description)
            setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.chat_send_action_description
            )
        }
        // The descriptions start from the toggle's current selected state; setQuestionToggled
        // keeps them in step afterwards.
        updateQuestionToggleDescription(getQuestionToggleView().isSelected)
    }

    @Suppress("DuplicatedCode")
    private fun initObservers() = with(getLiveChatViewModel()) {
        this.noticePinSelected.observeNonNull(viewLifecycleOwner) { isPin ->
            getNoticePinView().isSelected = isPin
        }
        // true moves the cursor to the end, requests focus and shows the keyboard; false only
        // hides the keyboard.
        this.chatInputFocus.observeNonNull(viewLifecycleOwner) { isStart ->
            setEditTextFocus(isStart)
        }
        this.isWriteChatMode.observeNonNull(viewLifecycleOwner) { isWriteChatMode ->
            updateChatMode(isWriteChatMode)
        }
        this.clearInput.observeNonNull(viewLifecycleOwner) {
            clearEditText()
        }
        this.questionToggled.observeNonNull(viewLifecycleOwner) { isQuestionToggled ->
            setQuestionToggled(isQuestionToggled)
        }
        // Each emission picks the edit box and root again and attaches fresh listeners and filters
        // to the chosen box.
        this.managerWriteMode.observeNonNull(viewLifecycleOwner) { writeMode ->
            initWriteViews(writeMode)
        }
    }

    @Suppress("DuplicatedCode")
    private fun initViews() {
        getQuestionToggleView().setThrottledClickListener {
            getLiveChatViewModel().toggleQuestion()
        }
        // Both send buttons pass the tapped position to onSendChat; the keyboard send action in
        // onEditorAction passes an empty array instead.
        getChatSendView().setThrottledClickListener(useAreaPosition = true) { pos ->
            getLiveChatViewModel().onSendChat(pos)
        }
        getNoticeSendView().setThrottledClickListener(useAreaPosition = true) { pos ->
            getLiveChatViewModel().onSendChat(pos)
        }
        getNoticePinView().setThrottledClickListener {
            getLiveChatViewModel().toggleNoticePin()
        }
    }

    private fun updateQuestionToggleDescription(isSelected: Boolean) = with(getQuestionToggleView()) {
        if (isSelected) {
            contentDescription = getStringOrEmpty(R.string.question_toggle_on_description)
            setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.question_toggle_on_action_description
            )
        } else {
            contentDescription = getStringOrEmpty(R.string.question_toggle_off_description)
            setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.question_toggle_off_action_description
            )
        }
    }

    private fun getQuestionToggleView() = questionToggleLazy.value

    private fun setQuestionToggled(isQuestionToggled: Boolean) {
        getQuestionToggleView().isSelected = isQuestionToggled
        updateQuestionToggleDescription(isQuestionToggled)
        // Before an edit box is picked, the hint is left alone while the toggle state and
        // description still update.
        chatEditText?.setHint(if (isQuestionToggled) R.string.chat_question_hint else R.string.chat_hint)
    }

    /**
     * Runs on each managerWriteMode value. Until the first value arrives, chatEditText and
     * chatRootView are null, so focus, clear, hint and visibility updates do nothing; the write
     * mode, question and focus values held by then are applied once the views are picked.
     */
    private fun initWriteViews(isAdminWrite: Boolean) {
        binding.shoppingLiveChatEditBinding.let {
            chatRootView = if (isAdminWrite) {
                it.noticeBinding.root
            } else {
                it.chatBinding.root
            }
            chatEditText = if (isAdminWrite) {
                it.noticeBinding.editText
            } else {
                it.chatBinding.editText
            }
        }
        chatEditText?.apply {
            // Setting only the raw input type changes what the keyboard offers without changing
            // how the text is shown.
            setRawInputType(InputType.TYPE_CLASS_TEXT)

            setOnEditorActionListener { textView, actionId, event ->
                onEditorAction(textView, actionId, event)
            }
            // Assigning the array replaces any filters set on the box before, including ones from
            // an earlier call of this method.
            filters = arrayOf(DoubleSpaceAndNewLineInputFilter())
            addTextChangedListener(object : TextWatcher {
                // Hold the text and cursor position from just before each edit, so
                // enforceMaxLength can compare against them.
                var lastString = ""
                var lastStart = 0
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    Logger.debug(TAG, "[beforeTextChanged] > s.length:${s?.length} > selectionStart:${selectionStart} \ns:${s}")
                    lastString = s.toString()
                    lastStart = selectionStart
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    Logger.debug(TAG, "[onTextChanged] > before:${before} > s.length:${s?.length} > selectionStart:${selectionStart} \nlastString:${lastString} > lastSelectionStart:$lastStart \ns:${s}")

                    // Gets the new text, the text and cursor before the edit, and the count of
                    // replaced characters, with a limit of 400 given in bytes.
                    StringLengthChecker.enforceMaxLength(
                        editText = this@apply,
                        str = s?.toString(),
                        maxLengthByte = 400,
                        lastString = lastString,
                        lastSelectionStart = lastStart,
                        before = before
                    )
                    // Reads the box again rather than using s, so whatever text the length check
                    // leaves is what reaches the ViewModel and the buttons.
                    val newString = text.toString()
                    getLiveChatViewModel().onChatInputChanged(newString)
                    // Only one of these two calls acts, chosen by isAdminWrite. For example,
                    // "hello" enables the matching button with its enabled color, and "" disables
                    // it with the disabled color.
                    updateNoticeSendButton(newString, isAdminWrite)
                    updateChatSendButton(newString, isAdminWrite)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Display of the text goes through WordBreakTransformationMethod; the stored text is
            // unchanged.
            transformationMethod = WordBreakTransformationMethod
            setBackKeyClickListener(object : BackKeyEventEditText.BacKeyClickListener {
                override fun onBackKeyClick() {
                    // The back key is handed to the ViewModel, which decides what happens to the
                    // write mode.
                    getLiveChatViewModel().onChatBackKeyClick()
                }
            })
        }
        val model = getLiveChatViewModel()
        model.isWriteChatMode.value?.let { updateChatMode(it) }
        model.questionToggled.value?.let { setQuestionToggled(it) }
        model.chatInputFocus.value?.let { setEditTextFocus(it) }
    }

    /**
     * Empties the box and puts the cursor at 0. The text watcher then sees an empty string and
     * disables the send button.
     */
    private fun clearEditText() = chatEditText?.run {
        setText("")
        setSelection(0)
    }

    private fun updateNoticeSendButton(newString: String, isAdminWrite: Boolean) {
        if (!isAdminWrite) return
        getNoticeSendView().apply {
            if (newString.isEmpty()) {
                setTextColorRes(R.color.notice_send_disabled)
                isEnabled = false
            } else {
                setTextColorRes(R.color.notice_send_enabled)
                isEnabled = true
            }
        }
    }

    private fun updateChatSendButton(newString: String, isAdminWrite: Boolean) {
        if (isAdminWrite) return
        getChatSendView().apply {
            if (newString.isEmpty()) {
                setTextColorRes(R.color.chat_send_disabled)
                isEnabled = false
            } else {
                setTextColorRes(R.color.chat_send_enabled)
                isEnabled = true
            }
        }
    }

    /**
     * Only IME_ACTION_SEND is consumed, returning true. Any other action returns false, so the
     * default editor handling still runs.
     */
    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEND -> {
                getLiveChatViewModel().onSendChat(IntArray(0))
                true
            }

            else -> {
                false
            }
        }
    }

    private fun getNoticePinView() = noticePinViewLazy.value

    private fun getNoticeSendView() = noticeSendViewLazy.value

    private fun getChatSendView() = chatSendViewLazy.value

    private fun getKeyboardSpace() = keyboardSpaceLazy.value

    private fun setEditTextFocus(isStart: Boolean) {
        chatEditText?.apply {
            if (isStart) {
                // Places the cursor after the last character, e.g. at 5 for "hello", or at 0 when
                // text is null.
                setSelection(text?.length ?: 0)
                requestFocus()
                showKeyboard()
            } else {
                hideKeyboard()
            }
        }
    }

    /**
     * In write mode the spacer is sized to the height held by ShoppingLiveViewerKeyboardHelper;
     * otherwise it collapses to 0. The spacer is resized even before a root view is picked.
     */
    private fun updateChatMode(isWriteChatMode: Boolean) {
        setRootVisible(isWriteChatMode)
        getKeyboardSpace().setHeight(
            if (isWriteChatMode) ShoppingLiveViewerKeyboardHelper.keyboardHeight else 0
        )
    }

    private fun setRootVisible(isWriteChat: Boolean) {
        // Does nothing until initWriteViews has picked a root.
        chatRootView?.applyVisibleIfSet(isWriteChat)
    }

    private fun getLiveChatViewModel() = liveChatViewModelLazy.value

    /**
     * If the box still has focus when the owner stops, the ViewModel is told the write view is
     * closed. Without focus, or before a box is picked, nothing is sent.
     */
    override fun onStop(owner: LifecycleOwner) {
        chatEditText?.let {
            if (it.hasFocus()) {
                getLiveChatViewModel().setChatWriteOpened(isOpen = false)
            }
        }
    }

    companion object {
        /**
         * Tag used by the text watcher's debug logs.
         */
        val TAG: String = ShoppingLiveViewerLiveChatWriteViewController::class.java.simpleName
        private const val MAX_LENGTH = 100
    }
}
