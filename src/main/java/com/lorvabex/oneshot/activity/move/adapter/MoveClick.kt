/*
 * Callback through which MoveAdapter reports a tapped row's MoveModel.
 */
package com.lorvabex.oneshot.activity.move.adapter

import com.lorvabex.oneshot.activity.move.model.MoveModel

interface MoveClick {

    fun itemClicked(model: MoveModel)
}
