/*
 * Callbacks a hosting activity implements so its fragments can refresh its counts and controls.
 */
package com.lorvabex.oneshot.activity.alldriveactivity

interface FragmentActivityInterface {
    fun updateMenuListCount()
    fun isLongClicked(isLongClicked: Boolean)
    fun updateRemoveButtonVisibility()
}
