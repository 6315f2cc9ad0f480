/*
 * Binds drawer menu rows from a DrawerItem list, colors the selected row, and shows each item's
 * count in parentheses. Tapping a row marks only that position as selected, redraws the list, and
 * passes the position to MenuClick.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.models.DrawerItem
import com.lorvabex.oneshot.widgets.LRTextView
import java.util.ArrayList

class MenuListAdapter(
    private val context: Context,
    private val menuClick: MenuClick,
    val drawerItem: ArrayList<DrawerItem>
) : RecyclerView.Adapter<MenuListAdapter.MenuListViewHolder>() {
    /**
     * Position last treated as selected. The value -1 matches no row, so any tap passes the check
     * in the click listener. This adapter only reads the value and never assigns it.
     */
    var previousMenuPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_drawer_items, parent, false)
        return MenuListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return drawerItem.size
    }

    override fun onBindViewHolder(holder: MenuListViewHolder, position: Int) {
        if (drawerItem[position].isSelected) {
            holder.drawerRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_selected_color))
            holder.tvDrawerTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            holder.drawerRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_un_selected_color))
            holder.tvDrawerTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
        }

        holder.tvDrawerTitle.text = drawerItem[position].name

        // The row at position 6 shows no count. Every other row shows its count in parentheses, so
        // a count of 12 renders as (12).
        if (position == 6) {
            holder.tvDrawerCount.visibility = View.GONE
        } else {
            holder.tvDrawerCount.visibility = View.VISIBLE
        }
        holder.imgDrawerIcon.text = drawerItem[position].icon
        holder.tvDrawerCount.text = "(${drawerItem[position].count})"

        // A tap on the row equal to previousMenuPosition is ignored. Any other tap recolors the
        // rows before it notifies MenuClick.
        holder.itemView.setOnClickListener {
            if (previousMenuPosition != position) {
                changeSelectedItemColor(position)
                menuClick.menuItemClick(position)
            }
        }
    }

    /**
     * Clears isSelected on every item except the one at position, then redraws all rows, so at
     * most one row is highlighted.
     */
    private fun changeSelectedItemColor(position: Int) {
        for ((index, menuDrawerItem) in drawerItem.withIndex())
            menuDrawerItem.isSelected = index == position
        notifyDataSetChanged()
    }

    /**
     * Resolves the row views once per holder, so binding does not repeat findViewById.
     */
    class MenuListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dividerView: View = itemView.findViewById(R.id.divider_view)
        val imgDrawerIcon: LRTextView = itemView.findViewById(R.id.img_drawer_icon)
        val tvDrawerTitle: TextView = itemView.findViewById(R.id.tv_drawer_title)
        val tvDrawerCount: TextView = itemView.findViewById(R.id.tv_drawer_count)
        val drawerRoot: ConstraintLayout = itemView.findViewById(R.id.drawer_root)
    }
}
