/*
 * Shows a mixed list of selectable setting rows and text label rows in a RecyclerView, choosing
 * each row's layout from its ModelSetting type. Rows whose app exists toggle their isSelected flag
 * on tap, restyle themselves at once and report the change and the new selected total through
 * SettingsItemClick. Rows whose app is absent show a grey icon and, on tap, ask for confirmation
 * before opening the store page for that package. The adapter reads and changes arrayList
 * directly, so the caller shares that list and sees every selection change in it.
 */
package com.lorvabex.oneshot.activity.appselection.adapter

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.databinding.SettingNotInstalledAppBinding
import com.lorvabex.oneshot.databinding.SettingsViewAdapterBinding
import java.util.ArrayList

/**
 * context is used for drawables, colours, the dialog and starting activities, so it must be one
 * that can show an AlertDialog.
 */
class SettingsAdapter(private val context: Context, private val settingsItemClick: SettingsItemClick, var arrayList: ArrayList<ModelSetting>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 maps to the selectable row layout and 1 to the label layout, and any other
        // value falls back to the row layout; these values must match getItemViewType.
        when (viewType) {
            0 -> {
                return SettingsViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.settings_view_adapter, parent, false))
            }
            1 -> {
                return SettingsNotInstalledViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.setting_not_installed_app, parent, false))
            }
            else -> return SettingsViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.settings_view_adapter, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Only ITEM yields 0; every other type, HEADER included, yields 1, so the holder casts in
     * onBindViewHolder line up with onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (arrayList[position].type == SETTINGTYPE.ITEM) {
            return 0
        } else {
            return 1
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Each branch's cast relies on getItemViewType having routed this type to the matching
        // holder class.
        when (arrayList[position].type) {
            SETTINGTYPE.ITEM -> {
                val holder = viewHolder as SettingsViewHolder
                holder.settingsViewAdapterBinding.settings = arrayList.get(position)

                // Absent apps get iconGrey so they look unavailable; selection styling is applied
                // separately below.
                if (arrayList[position].isExists) {
                    holder.settingsViewAdapterBinding.txtIconSetting.setBackgroundResource(arrayList[position].icon)
                } else {
                    holder.settingsViewAdapterBinding.txtIconSetting.setBackgroundResource(arrayList[position].iconGrey)
                }

                if (arrayList[position].isSelected) {
                    holder.settingsViewAdapterBinding.txtCheck.visibility = View.VISIBLE
                    holder.settingsViewAdapterBinding.constraintSettingsRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_selected_setting)
                } else {
                    holder.settingsViewAdapterBinding.txtCheck.visibility = View.GONE
                    holder.settingsViewAdapterBinding.constraintSettingsRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_un_selected_setting)
                }

                // Reported on every bind, so the listener gets the current total whenever rows are
                // bound, not only on taps; each call scans the whole list.
                settingsItemClick.selectedItemCount(getSelectedCount())

                if (arrayList[position].isExists) {
                    holder.settingsViewAdapterBinding.txtBan.visibility = View.GONE
                    holder.settingsViewAdapterBinding.txtIconSetting.setBackgroundResource(arrayList[position].icon)

                    // The handler flips the flag in the shared list and updates this holder's
                    // views directly, with no adapter notify. For example, with 2 items selected,
                    // tapping an unselected one calls checkSelectedItem and then
                    // selectedItemCount(3).
                    holder.settingsViewAdapterBinding.root.setOnClickListener {
                        if (arrayList[position].isSelected) {
                            arrayList[position].isSelected = false
                            holder.settingsViewAdapterBinding.txtCheck.visibility = View.GONE
                            holder.settingsViewAdapterBinding.constraintSettingsRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_un_selected_setting)
                            settingsItemClick.checkUnselectedItem()
                        } else {
                            arrayList[position].isSelected = true
                            holder.settingsViewAdapterBinding.txtCheck.visibility = View.VISIBLE
                            holder.settingsViewAdapterBinding.constraintSettingsRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_selected_setting)
                            settingsItemClick.checkSelectedItem()
                        }
                        settingsItemClick.selectedItemCount(getSelectedCount())
                    }
                } else {

                    // Rows for uninstalled apps cannot be selected; a tap only offers
                    // installation.
                    holder.settingsViewAdapterBinding.root.setOnClickListener {
                        showNavigateToPlayStore(arrayList[position].packageName)
                    }
                }
            }
            SETTINGTYPE.HEADER -> {
                val holder = viewHolder as SettingsNotInstalledViewHolder
                // Label rows show the model's name as their text.
                holder.settingNotInstalledAppBinding.tvSettingNotInstalled.text = arrayList[position].name
                holder.settingNotInstalledAppBinding.tvSettingNotInstalled.setTextColor(ContextCompat.getColor(context, R.color.toolbar_color))

            }

        }
    }

    inner class SettingsViewHolder(val settingsViewAdapterBinding: SettingsViewAdapterBinding) : RecyclerView.ViewHolder(settingsViewAdapterBinding.root)

    inner class SettingsNotInstalledViewHolder(val settingNotInstalledAppBinding: SettingNotInstalledAppBinding) : RecyclerView.ViewHolder(settingNotInstalledAppBinding.root)

    /**
     * The dialog cannot be cancelled, so the user must pick Yes or No; No only dismisses it.
     */
    private fun showNavigateToPlayStore(packageName: String) {
        val dialog = AlertDialog.Builder(context)
        dialog.setCancelable(false)
        dialog.setMessage("Are you sure you want to Install?")
        dialog.setPositiveButton("Yes") { dialogInterface, i ->
            openPlayStore(packageName)
        }
        dialog.setNegativeButton("No") { dialogInterface, i ->

        }
        dialog.create().show()
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, retries with the web
     * details page, whose start is not guarded.
     */
    private fun openPlayStore(packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (activityNotFoundException: android.content.ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }
    }

    /**
     * Returns 0 for an empty list; otherwise counts every entry whose isSelected is true.
     */
    private fun getSelectedCount(): Int {
        var count = 0
        for (x in arrayList) {
            if (x.isSelected) {
                count++
            }
        }
        return count
    }

}
