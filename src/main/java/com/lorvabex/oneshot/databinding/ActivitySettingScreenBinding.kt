/*
 * Holds typed references to the settings screen's title texts, back and submit controls and
 * settings list, all looked up once when the binding is built.
 */
package com.lorvabex.oneshot.databinding

import android.databinding.DataBindingComponent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.lorvabex.oneshot.R
import com.lorvabex.oneshot.widgets.LRTextView

/**
 * Binding of activity_setting_screen.xml, written by hand: the views looked up by id.
 */
class ActivitySettingScreenBinding(bindingComponent: DataBindingComponent?, root: View) : HandWrittenBinding(bindingComponent, root) {

    /**
     * Each lookup ends in !!, so building this binding throws if the root view lacks any of these
     * ids.
     */
    val txtTitleName: LRTextView = root.findViewById<LRTextView>(R.id.txt_title_name)!!
    val txtTitleSelect: LRTextView = root.findViewById<LRTextView>(R.id.txt_title_select)!!
    val txtBack: LRTextView = root.findViewById<LRTextView>(R.id.txt_back)!!
    val btnSubmit: Button = root.findViewById<Button>(R.id.btn_submit)!!
    val recyclerViewSettings: RecyclerView = root.findViewById<RecyclerView>(R.id.recycler_view_settings)!!
}
