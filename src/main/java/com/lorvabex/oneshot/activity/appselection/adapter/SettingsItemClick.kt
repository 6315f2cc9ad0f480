/*
 * Lets the host react to toggles and track the selected total.
 */
package com.lorvabex.oneshot.activity.appselection.adapter

/**
 * Callbacks from SettingsAdapter.
 */
interface  SettingsItemClick {

    fun checkSelectedItem()

    fun checkUnselectedItem()

    fun selectedItemCount(count: Int)
}
