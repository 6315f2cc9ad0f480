/*
 * Holds one sort menu entry: its label, icon text, selection flag and direction.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.fragments

class MenuItemClass(val text: String, var icon: String, var isSelected: Boolean, var isDescending: Boolean)
