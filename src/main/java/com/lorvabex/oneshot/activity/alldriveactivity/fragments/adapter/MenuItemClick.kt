/*
 * MenuAdapter calls this with the tapped item after updating its flags.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.fragments.adapter

import com.lorvabex.oneshot.activity.alldriveactivity.fragments.MenuItemClass

interface MenuItemClick {
    fun menuItemClick(item: MenuItemClass)
}
