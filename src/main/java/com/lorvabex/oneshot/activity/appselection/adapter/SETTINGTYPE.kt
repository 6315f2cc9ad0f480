/*
 * Marks whether a ModelSetting row is an ITEM or a HEADER.
 */
package com.lorvabex.oneshot.activity.appselection.adapter

enum class SETTINGTYPE {
    ITEM,
    HEADER
}
