package com.lorvabex.oneshot.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The app's text view, in code and layouts; it draws with the default font.
 */
class LRTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
