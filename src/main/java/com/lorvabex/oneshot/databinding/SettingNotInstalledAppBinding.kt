package com.lorvabex.oneshot.databinding

import android.databinding.DataBindingComponent
import android.view.View
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.widgets.LRTextView

/**
 * Binding of setting_not_installed_app.xml, written by hand: its header text view.
 */
class SettingNotInstalledAppBinding(bindingComponent: DataBindingComponent?, root: View) : HandWrittenBinding(bindingComponent, root) {

    val tvSettingNotInstalled: LRTextView = root.findViewById<LRTextView>(R.id.tv_setting_not_installed)!!
}
