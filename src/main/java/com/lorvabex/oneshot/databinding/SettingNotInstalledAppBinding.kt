package com.lorvabex.oneshot.databinding

import android.databinding.DataBindingComponent
import android.databinding.ViewDataBinding
import android.view.View
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.widgets.LRTextView

/**
 * Binding of setting_not_installed_app.xml, written by hand: its header text view.
 */
class SettingNotInstalledAppBinding(bindingComponent: DataBindingComponent?, root: View) : ViewDataBinding(bindingComponent, root, 0) {

    val tvSettingNotInstalled: LRTextView = root.findViewById<LRTextView>(R.id.tv_setting_not_installed)!!

    init {
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        return false
    }

    override fun executeBindings() {
    }

    override fun invalidateAll() {
    }

    override fun hasPendingBindings(): Boolean {
        return false
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }
}
