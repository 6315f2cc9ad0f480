/*
 * One MoveAdapter row's data: name, path, caption and TYPE.
 */
package com.lorvabex.oneshot.activity.move.model

import com.lorvabex.oneshot.models.TYPE

class MoveModel(
    var fileName: String,
    var filePath: String,
    var countOrSize: String,
    var type: TYPE
)
