/*
 * Shows a list of DrawerItem entries, one row each, inflated from the sortadapter layout. The item
 * count follows the list size directly, and each holder fills in its own row.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.models.DrawerItem
import com.lorvabex.oneshot.widgets.LRTextView
import java.util.ArrayList

class SortAdapter(private val drawerItems: ArrayList<DrawerItem>) :
    RecyclerView.Adapter<SortAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.sortadapter, parent, false)
        return ViewHolder(v)
    }

    /**
     * Binds the item at the same index, so drawerItems must not change without notifying the
     * adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(drawerItems[position])
    }

    override fun getItemCount(): Int {
        return drawerItems.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up both views on every bind. Either throws if its id resolves to a view that is not
         * an LRTextView.
         */
        fun bindItems(drawerItem: DrawerItem) {
            val imgDrawerIcon: LRTextView = itemView.findViewById(R.id.img_drawer_icon)
            val tvDrawerTitle: LRTextView = itemView.findViewById(R.id.tv_drawer_title)
            imgDrawerIcon.text = drawerItem.name
            tvDrawerTitle.text = drawerItem.icon
        }
    }
}
