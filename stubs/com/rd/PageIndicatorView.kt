// Stand-in for PageIndicatorView (com.rd): a row of dots, one per ViewPager page, with the current
// page's dot drawn in a stronger colour. Own small replacement, only the members this app calls.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedColor = Color.DKGRAY
    private val unselectedColor = Color.argb(0x66, 0x44, 0x44, 0x44)
    private var count = 0

    /** Index of the marked dot (the pager's current page). */
    var selection = 0
        set(value) {
            field = value
            invalidate()
        }

    /** Takes the page count from the pager's adapter and follows page changes. */
    fun setViewPager(pager: ViewPager) {
        count = pager.adapter?.count ?: 0
        selection = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selection = position
            }
        })
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dotsWidth = if (count > 0) count * 2 * radius + (count - 1) * gap else 0f
        val wantedWidth = (dotsWidth + paddingLeft + paddingRight).toInt()
        val wantedHeight = (16 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val dotsWidth = count * 2 * radius + (count - 1) * gap
        val contentWidth = width - paddingLeft - paddingRight
        var cx = paddingLeft + (contentWidth - dotsWidth) / 2 + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(cx, cy, radius, paint)
            cx += 2 * radius + gap
        }
    }
}
