/*
 * A RecyclerView adapter that shows one row per id in the list. Each bind passes the row's id and
 * the shared menu callback to the view holder, and wires the login button to the listener with
 * that id.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.login.binding.SimpleLoginItemBinding
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewholder.SimpleLoginViewHolder
import nid.login.model.SimpleLoginId

/**
 * The simple-login id list of the simple-login sheet; a row's login button logs in with its id.
 */
class SimpleLoginAdapter(
    private val ids: List<SimpleLoginId>,
    private val listener: Listener,
    private val menuCallback: NidSimpleMenuPopupWindow.MenuCallback,
) : RecyclerView.Adapter<SimpleLoginViewHolder>() {

    interface Listener {
        fun onLogin(simpleLoginId: SimpleLoginId)
    }

    /**
     * The row is inflated against the parent but not attached to it, because RecyclerView adds the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleLoginViewHolder =
        SimpleLoginViewHolder(SimpleLoginItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The list is read directly, so the count follows ids at each call.
     */
    override fun getItemCount(): Int = ids.size

    override fun onBindViewHolder(holder: SimpleLoginViewHolder, position: Int) {
        val id = ids[position]
        holder.bind(id, menuCallback)
        // The click handler captures the id from this bind, so a recycled holder's old handler is
        // replaced on every bind.
        holder.binding.loginButton.setOnClickListener { listener.onLogin(id) }
    }
}
