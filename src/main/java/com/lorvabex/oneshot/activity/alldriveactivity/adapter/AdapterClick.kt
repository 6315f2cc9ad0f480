/*
 * Callbacks a file list adapter uses to report item taps, info taps, long-press mode, selection
 * counts, select-all state and delete/move visibility to its host.
 */
package com.lorvabex.oneshot.activity.alldriveactivity.adapter

import android.view.View
import com.lorvabex.oneshot.models.ModelClass
import com.lorvabex.oneshot.widgets.LRTextView

interface AdapterClick {
    fun animateView(view: View, top: Int, left: Int)
    fun infoClicked(txt_image_info: LRTextView, itemView: View, modelClass: ModelClass)
    fun itemClicked(modelClass: ModelClass)
    fun isLongClicked(isLongClicked: Boolean)
    fun updateSelectedCount(selectedCount: Int, position: Int)
    fun updateSelectAllStatus(isSelectAll: Boolean)
    fun showDeleteAndMove(isShow: Boolean)
}
