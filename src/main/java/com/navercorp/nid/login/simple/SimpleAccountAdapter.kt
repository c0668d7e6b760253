/*
 * Turns a fixed list of ids into profile rows, checking each id against the logged-in account when
 * its row is bound. The logged-in id's row shows the success text, a logout button and no arrow.
 * Other rows show an empty secondary text, the login button label and the arrow. Clicks are handed
 * on: a logout goes to NidLoginManager with logoutCallback, and the rest go to the ItemListener.
 */
package com.navercorp.nid.login.simple

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.events.ItemListener
import app.login.binding.ProfileItemBinding
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.callback.LogoutEventCallback

/**
 * The account list of the login info screen: the logged-in id first (with a logout button), then
 * the kept simple-login ids (a tap logs in with it). Each row's icon removes its id.
 */
class SimpleAccountAdapter(
    private val activity: Activity,
    private val ids: List<String>,
    private val listener: ItemListener,
    private val logoutCallback: LogoutEventCallback,
) : RecyclerView.Adapter<SimpleAccountAdapter.Holder>() {

    class Holder(val binding: ProfileItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ProfileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = ids.size

    /**
     * An id counts as current only while someone is logged in and it equals the effective id, not
     * the full id.
     */
    private fun isCurrent(id: String) = NidLoginManager.isLoggedIn() && id == NidLoginManager.getEffectiveId()

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val id = ids[position]
        // Worked out at bind time, so a row changes only when it is bound again after a login or
        // logout.
        val current = isCurrent(id)
        with(holder.binding) {
            primaryText.text = id
            secondaryText.text = if (current) activity.getString(R.string.nid_toast_simple_success_login) else ""
            button.text = activity.getString(if (current) R.string.nid_logout_popup_logout else R.string.nid_login_button_text)
            button.setOnClickListener {
                if (current) {
                    NidLoginManager.nonBlockingLogout(activity, false, logoutCallback)
                } else {
                    listener.onItemRemoved(id)
                }
            }
            // The icon reports the id and whether it is the current one.
            iconView.setOnClickListener { listener.onItemUpdated(id, current) }
            arrowView.visibility = if (current) View.GONE else View.VISIBLE
        }
    }
}
