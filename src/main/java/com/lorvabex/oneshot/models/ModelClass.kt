package com.lorvabex.oneshot.models

/**
 * One file found in a chat app folder. from is the app folder name; fileCreatedDate holds the
 * file's last-modified time.
 */
class ModelClass(var from: String, var filePath: String, var fileType: TYPE, var fileSize: Long, var fileName: String, var fileCreatedDate: Long, var isSelected: Boolean) {
    val modifiedDate: Long
        get() = fileCreatedDate
}
