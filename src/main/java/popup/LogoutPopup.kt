/*
 * Builds a NidCustomPopup around a radio-group layout that lets the user choose between logging
 * out and deleting stored ids, and forwards the confirmed choice through Callback. thirdRadio and
 * fourthRadio form one exclusive pair; checking fourthRadio reveals firstOption, where secondRadio
 * and firstRadio form a second pair. updateRadioState resets these to their defaults at
 * construction and on every show. The positive button reads the checked radios only when a data
 * connection is available.
 */
package popup

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.popup.NidCustomPopup
import com.navercorp.nid.utils.NidNetworkUtil
import app.login.binding.RadioGroupBinding

class LogoutPopup internal constructor(
    context: Context,
    callback: Callback
) {

    /**
     * Inflated once and reused for every showing, so state set by the click handlers persists
     * until updateRadioState resets it.
     */
    private val binding : RadioGroupBinding = RadioGroupBinding.inflate(LayoutInflater.from(context))

    private val popup : NidCustomPopup

    init {
        popup = NidCustomPopup.Builder(context)
            .setPositiveButton(R.string.F1) { view:View -> //Positive Event
                if(!NidNetworkUtil.isDataConnected()) {
                    val text:String = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getValue(context)
                    NidAppContext.toast(text)
                } else {
                    // thirdRadio is tested first, so it wins whenever it is checked; secondRadio
                    // and firstRadio are consulted only when it is off, and if none is checked no
                    // callback runs.
                    if(binding.thirdRadio.isChecked()) { //Logout
                        callback.onLogout()
                    } else if(binding.secondRadio.isChecked()) { //Delete Current Id
                        callback.onDeleteCurrentId()
                    } else if(binding.firstRadio.isChecked()) { //Delete All Ids
                        callback.onDeleteAll()
                    }
                }
            }
            .setNegativeButton(R.string.E1) { view:View -> //Negative Event
                callback.onCancel()
            }
            .build()
        popup.setView(binding.root)

        binding.root.context.run rootContext@{
            // highlight color as #rrggbb for the HTML message
            val textColorK3 = String.format("#%06x", ContextCompat.getColor(this, R.color.K3) and 0xFFFFFF)
            // The D1 string is a format whose placeholder receives that color, and the result is
            // parsed as HTML into styled text.
            val mbrWthdrwInfoHtmlText = this.resources.getString(R.string.D1).format(textColorK3)
            val mbrWthdrwInfoText = Html.fromHtml(mbrWthdrwInfoHtmlText)
            binding.firstLabel.text = mbrWthdrwInfoText

            //Logout_radioItem
            binding.thirdRadio.run {
                setText(this@rootContext.getString(R.string.nid_logout_popup_logout))
                // Clicking an already checked radio does nothing, so a click never leaves the pair
                // without a selection; choosing logout unchecks the delete radio and hides the
                // sub-options.
                setOnClickListener { view:View ->
                    if(!this.isChecked()) {
                        this.check()
                        binding.fourthRadio.uncheck()
                        binding.firstOption.visibility = View.GONE
                    }
                }
            }

            //Delete_radioItem
            binding.fourthRadio.run {
                setText(this@rootContext.getString(R.string.nid_logout_popup_delete))
                // Mirrors the logout handler: choosing delete unchecks logout and reveals the
                // current-id and all-ids options.
                setOnClickListener { view:View ->
                    if(!this.isChecked()) {
                        binding.thirdRadio.uncheck()
                        this.check()
                        binding.firstOption.visibility = View.VISIBLE
                    }

                }
            }

            //Delete_Current_Id_radioItem
            binding.secondRadio.run {
                // A null id becomes empty text; ids over 12 characters are cut to their first 12
                // plus "...", so a 15-character id shows 12 characters and an ellipsis.
                val currentId = NidLoginManager.getNaverFullId()?:""
                val subStringMaxLenght = 12
                val idText = if (currentId.length > subStringMaxLenght) "${currentId.substring(0, subStringMaxLenght)}..." else currentId
                setText(this@rootContext.resources.getString(R.string.B1).format(idText))
                // The shortened idText, not the full id, is passed to highlight together with the
                // same K3 color used in the firstLabel message.
                highlight(idText, ContextCompat.getColor(this@rootContext, R.color.K3))
                setOnClickListener { view:View ->
                    if(!this.isChecked()) {
                        this.check()
                        binding.firstRadio.uncheck()
                    }
                }
            }

            //Delete_All_Ids_radioItem
            binding.firstRadio.run {
                setText(this@rootContext.getString(R.string.A1))
                // As in the logout pair, selecting one of these options unchecks the other, and
                // clicking the one already checked is ignored.
                setOnClickListener { view:View ->
                    if(!this.isChecked()) {
                        binding.secondRadio.uncheck()
                        this.check()
                    }
                }
            }
        }

        updateRadioState()
    }

    /**
     * The defaults select logout and preselect the current-id option beneath delete, with the
     * delete sub-options hidden.
     */
    private fun updateRadioState() {
        //default option
        binding.fourthRadio.visibility = View.VISIBLE
        binding.firstOption.visibility = View.GONE
        binding.thirdRadio.check()
        binding.fourthRadio.uncheck()
        binding.secondRadio.check()
        binding.firstRadio.uncheck()

        // hide the delete option when the current id has no stored token
        val naverFullId = NidLoginManager.getNaverFullId()
        // A null or empty id skips this check and leaves the delete radio visible; once it is
        // hidden, logout is the only choice the user can confirm.
        if(!naverFullId.isNullOrEmpty() && NidAccountManager.getToken(naverFullId) == null) {
            binding.fourthRadio.visibility = View.GONE
            binding.firstOption.visibility = View.GONE
        }
    }

    fun show() {
        // Resetting before each show discards the previous selection and rereads the current id
        // and its token.
        updateRadioState()
        popup.show(true)
    }

    interface Callback {

        fun onLogout()

        fun onCancel()

        fun onDeleteAll()

        fun onDeleteCurrentId()
    }

}
