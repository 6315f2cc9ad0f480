/*
 * Data for one settings row: icons, name, package, state flags and row type.
 */
package com.lorvabex.oneshot.activity.appselection.adapter

class ModelSetting(
    val icon: Int,
    val iconGrey: Int,
    val name: String,
    var isExists: Boolean,
    var isSelected: Boolean,
    var type: SETTINGTYPE,
    var packageName: String
) {
}
