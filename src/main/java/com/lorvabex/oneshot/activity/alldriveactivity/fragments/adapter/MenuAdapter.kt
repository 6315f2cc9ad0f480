/*
 * Shows a list of sort options in a RecyclerView and keeps their state in the caller's
 * MenuItemClass list. When a row is bound, the selected row gets a primary-coloured title and an
 * ascending or descending icon. Every other row gets a black title and no icon. A tap rewrites the
 * selection flags in that list, reports the tapped item to MenuItemClick, then rebinds every row
 * so the new state shows.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.fragments.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.alldriveactivity.fragments.MenuItemClass
import com.lorvabex.oneshot.widgets.LRTextView

class MenuAdapter(
    private val context: Context,
    private val menuClick: MenuItemClick,
    val menuItem: ArrayList<MenuItemClass>
) : RecyclerView.Adapter<MenuAdapter.MenuListViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuAdapter.MenuListViewHolder {
        return MenuListViewHolder(LayoutInflater.from(context).inflate(R.layout.view_menu_items, parent, false))
    }

    override fun getItemCount(): Int {
        return menuItem.size
    }

    override fun onBindViewHolder(holder: MenuAdapter.MenuListViewHolder, position: Int) {
        if (menuItem[position].isSelected) {
                holder.txt_sort_title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.txt_sort_type.visibility = View.VISIBLE
                if (menuItem[position].isDescending == true)
                    holder.txt_sort_type.text = context.getString(R.string.icon_sort_descending)
                else
                    holder.txt_sort_type.text = context.getString(R.string.icon_sort_ascending)
        } else {
                holder.txt_sort_title.setTextColor(ContextCompat.getColor(context, R.color.black))
                holder.txt_sort_type.visibility = View.GONE
        }
        // The last row hides its divider with INVISIBLE rather than GONE, so the divider's space
        // is kept; with four items, only position 3 shows no divider.
        if (position == menuItem.size - 1) {
            holder.view_sort.visibility = View.INVISIBLE
        } else {
            holder.view_sort.visibility = View.VISIBLE
            if (menuItem[position].isSelected) {
                holder.txt_sort_type.visibility = View.VISIBLE
            }
        }
        // The listener captures the position from this bind, and the rebind after each click
        // replaces it.
        holder.itemView.setOnClickListener {
            clickPosition(holder, position)
        }
        holder.onBind(position)
    }

    // Selects the clicked item (toggling its sort order if already selected) and deselects the others
    private fun clickPosition(
        holder: MenuAdapter.MenuListViewHolder,
        position: Int
    ) {
        var i = 0
        for (mic in menuItem) {
            if (i == position) {
                // For example, if A is selected ascending, tapping A makes it descending; tapping
                // B then selects B as ascending and clears A.
                if (mic.isSelected) {
                    mic.isDescending = !mic.isDescending
                } else {
                    mic.isSelected = true
                    mic.isDescending = false
                }
            } else {
                mic.isSelected = false
            }
            i++
        }
        menuClick.menuItemClick(menuItem[position])
        // A full refresh is needed because one tap can change two rows, the newly selected one and
        // the one that was cleared.
        notifyDataSetChanged()
    }


    /**
     * It is inner so that onBind can read the adapter's menuItem list directly.
     */
    inner class MenuListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_sort_title: LRTextView = itemView.findViewById(R.id.txt_sort_title)
        val view_sort: View = itemView.findViewById(R.id.view_sort)
        val txt_sort_type: LRTextView = itemView.findViewById(R.id.txt_sort_type)


        fun onBind(position: Int) {
            txt_sort_title.text = menuItem[position].text
        }

    }

}
