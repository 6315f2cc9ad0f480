package com.lorvabex.oneshot.models

/**
 * Kind of a listed entry. DATE marks a day header row; FOLDER a folder in the move screen.
 */
enum class TYPE {
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    GIF,
    DATE,
    NOT_SPECIFIED,
    FOLDER
}
