package com.lorvabex.oneshot.activity.appselection.adapter

/**
 * Callbacks from SettingsAdapter; the implementation must also be a Context.
 */
interface  SettingsItemClick {

    fun checkselectedItem()

    fun checkUnselectedItem()

    /**
     * Called after every ITEM bind and every toggle.
     */
    fun selectedItemCount(count: Int)
}
