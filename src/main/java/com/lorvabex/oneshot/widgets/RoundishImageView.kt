/*
 * Clips an ImageView's drawing to a rounded rectangle whose rounded corners are picked by a bit
 * mask. Changing the radius or the mask invalidates the view. Each onDraw rebuilds the clip path
 * from the current size before the image is drawn.
 */
package com.lorvabex.oneshot.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView drawn with the chosen corners rounded by cornerRadius pixels.
 */
class RoundishImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Reused on every draw, so no path or rectangle is allocated per frame.
     */
    private val path = Path()
    private val rect = RectF()

    var cornerRadius: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var roundedCorners: Int = CORNER_ALL

    fun setRoundedCorners(corners: Int) {
        roundedCorners = corners
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = cornerRadius.toFloat()
        // Each set bit keeps that corner rounded. For example, mask 3 rounds only the two top
        // corners, and 0 gives square corners.
        val topLeft = if (roundedCorners and CORNER_TOP_LEFT != 0) r else 0f
        val topRight = if (roundedCorners and CORNER_TOP_RIGHT != 0) r else 0f
        val bottomRight = if (roundedCorners and CORNER_BOTTOM_RIGHT != 0) r else 0f
        val bottomLeft = if (roundedCorners and CORNER_BOTTOM_LEFT != 0) r else 0f
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Radii go in x,y pairs, clockwise from top left.
        path.addRoundRect(rect, floatArrayOf(topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft), Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    companion object {
        const val CORNER_TOP_LEFT = 1
        const val CORNER_TOP_RIGHT = 2
        const val CORNER_BOTTOM_RIGHT = 4
        const val CORNER_BOTTOM_LEFT = 8
        const val CORNER_ALL = 15
    }
}
