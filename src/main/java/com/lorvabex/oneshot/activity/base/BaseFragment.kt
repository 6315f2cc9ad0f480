package com.lorvabex.oneshot.activity.base

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Base of the app's fragments: hides the host's loading indicator and formats dates.
 */
open class BaseFragment : Fragment() {

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    /**
     * "MMM d, yyyy" in the default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun getFormattedDateFromTimestamp(timestampInMilliSeconds: Long): String {
        val date = Date()
        date.time = timestampInMilliSeconds
        return SimpleDateFormat("MMM d, yyyy").format(date)
    }
}
