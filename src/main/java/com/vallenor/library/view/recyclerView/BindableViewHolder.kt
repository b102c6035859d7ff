package com.vallenor.library.view.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that is bound to one item at a time. Subclasses override [bindItem] to show the
 * item and call super so [item] holds it.
 */
abstract class BindableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The item last bound, or null before the first bind.
     */
    var item: T? = null
        private set

    open fun bindItem(item: T) {
        this.item = item
    }
}
