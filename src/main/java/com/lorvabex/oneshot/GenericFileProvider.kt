/*
 * Declares an app-specific FileProvider subclass that adds no behavior of its own.
 */
package com.lorvabex.oneshot

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
