/*
 * Gives one settings row typed view references and refreshes the row text as soon as a new setting
 * is assigned, with no deferred binding pass.
 */
package com.lorvabex.oneshot.databinding

import android.databinding.DataBindingComponent
import android.support.constraint.ConstraintLayout
import android.view.View
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.activity.appselection.adapter.ModelSetting
import com.lorvabex.oneshot.widgets.LRTextView

/**
 * Binding of settings_view_adapter.xml, written by hand: the views looked up by id, and settings,
 * whose name is shown in txtSettingsName.
 */
class SettingsViewAdapterBinding(bindingComponent: DataBindingComponent?, root: View) : HandWrittenBinding(bindingComponent, root) {

    val constraintSettingsRoot: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.constraint_settings_root)!!
    val txtIconSetting: LRTextView = root.findViewById<LRTextView>(R.id.txt_icon_setting)!!
    val txtSettingsName: LRTextView = root.findViewById<LRTextView>(R.id.txt_settings_name)!!
    val txtCheck: LRTextView = root.findViewById<LRTextView>(R.id.txt_check)!!
    val txtBan: LRTextView = root.findViewById<LRTextView>(R.id.txt_ban)!!

    var settings: ModelSetting? = null
        set(value) {
            field = value
            // Binding runs immediately on assignment, so the row shows the new name before the
            // setter returns.
            executeBindings()
        }

    override fun executeBindings() {
        // A null setting clears the name text.
        txtSettingsName.text = settings?.name
    }
}
