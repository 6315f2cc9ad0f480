/*
 * Single callback reporting the position of the tapped drawer menu row.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.adapter

interface MenuClick {
    fun menuItemClick(pos:Int)
}
