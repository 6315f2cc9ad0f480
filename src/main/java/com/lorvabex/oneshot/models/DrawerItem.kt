package com.lorvabex.oneshot.models

/**
 * One drawer row: its icon text, title, file count and selection state.
 */
class DrawerItem(var icon: String, var name: String, var count: Int, var isSelected: Boolean)
