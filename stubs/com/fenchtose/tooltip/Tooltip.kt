// Stand-in for the fenchtose Tooltip library: shows a content view in a bubble above (position 1) or
// below (position 3) an anchor view, with a small triangle tip of the given colour pointing at the
// anchor, inside a given ViewGroup. Sizes and padding are in pixels. Own small replacement, only
// the members this app calls.
package com.fenchtose.tooltip

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class Tooltip private constructor(private val b: Builder) {

    /** True between show() and dismiss(). */
    var isShown = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismiss() }
    private val overlay = FrameLayout(b.context)
    private val bubble = FrameLayout(b.context)
    private val tipView = View(b.context)

    class Tip(val width: Int, val height: Int, val color: Int)

    class Builder(internal val context: Context) {
        internal var content: View? = null
        internal var tip: Tip? = null
        internal var anchor: View? = null
        internal var position = 3
        internal var animation: TooltipAnimation? = null
        internal var autoCancel = 0
        internal var autoAdjust = false
        internal var padding = 0
        internal var cancelable = false
        internal var container: ViewGroup? = null

        fun content(view: View) = apply { content = view }
        fun withTip(tip: Tip) = apply { this.tip = tip }
        fun anchor(view: View, position: Int) = apply { anchor = view; this.position = position }
        fun animate(animation: TooltipAnimation) = apply { this.animation = animation }
        fun autoCancel(ms: Int) = apply { autoCancel = ms }
        fun autoAdjust(adjust: Boolean) = apply { autoAdjust = adjust }
        fun withPadding(padding: Int) = apply { this.padding = padding }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun into(container: ViewGroup) = apply { this.container = container }
        fun show(): Tooltip = Tooltip(this).also { it.show() }
    }

    private fun show() {
        val container = b.container ?: return
        val content = b.content ?: return
        (content.parent as? ViewGroup)?.removeView(content)
        b.tip?.let { bubble.setBackgroundColor(it.color) }
        bubble.setPadding(b.padding, b.padding, b.padding, b.padding)
        bubble.addView(content)
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        overlay.addView(bubble, FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP or Gravity.START))
        b.tip?.let { overlay.addView(tipView, FrameLayout.LayoutParams(it.width, it.height, Gravity.TOP or Gravity.START)) }
        if (b.cancelable) {
            bubble.isClickable = true // taps on the bubble itself do not close it
            overlay.setOnClickListener { dismiss() }
        }
        overlay.visibility = View.INVISIBLE // until placed beside the anchor
        overlay.translationZ = 100f
        overlay.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place() }
        val params = if (container is ConstraintLayout) ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        } else ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay.id = View.generateViewId()
        container.addView(overlay, params)
        isShown = true
        if (b.autoCancel > 0) handler.postDelayed(dismissRunnable, b.autoCancel.toLong())
    }

    /** Puts bubble and tip next to the anchor, kept inside the overlay (the container's area). */
    private fun place() {
        val anchor = b.anchor ?: return
        if (!isShown || overlay.width == 0) return
        val a = IntArray(2).also { anchor.getLocationInWindow(it) }
        val o = IntArray(2).also { overlay.getLocationInWindow(it) }
        val ax = a[0] - o[0]; val ay = a[1] - o[1]
        val w = overlay.width; val h = overlay.height
        val tw = b.tip?.width ?: 0; val th = b.tip?.height ?: 0
        val bw = bubble.width; val bh = bubble.height
        var above = b.position == 1
        val fitsAbove = ay - th - bh >= 0
        val fitsBelow = ay + anchor.height + th + bh <= h
        if (b.autoAdjust && above && !fitsAbove && fitsBelow) above = false
        if (b.autoAdjust && !above && !fitsBelow && fitsAbove) above = true
        val tipY = if (above) ay - th else ay + anchor.height
        val bubbleY = if (above) tipY - bh else tipY + th
        val centerX = ax + anchor.width / 2
        tipView.translationX = (centerX - tw / 2).coerceIn(0, maxOf(0, w - tw)).toFloat()
        tipView.translationY = tipY.toFloat()
        bubble.translationX = (centerX - bw / 2).coerceIn(0, maxOf(0, w - bw)).toFloat()
        bubble.translationY = bubbleY.coerceIn(0, maxOf(0, h - bh)).toFloat()
        b.tip?.let { tipView.background = triangle(it, pointsUp = !above) }
        if (overlay.visibility != View.VISIBLE) {
            overlay.visibility = View.VISIBLE
            b.animation?.let { overlay.alpha = 0f; overlay.animate().alpha(1f).setDuration(200L) }
        }
    }

    private fun triangle(tip: Tip, pointsUp: Boolean): ShapeDrawable {
        val w = tip.width.toFloat()
        val h = tip.height.toFloat()
        val path = Path()
        if (pointsUp) {
            path.moveTo(w / 2, 0f); path.lineTo(w, h); path.lineTo(0f, h)
        } else {
            path.moveTo(0f, 0f); path.lineTo(w, 0f); path.lineTo(w / 2, h)
        }
        path.close()
        return ShapeDrawable(PathShape(path, w, h)).apply { paint.color = tip.color }
    }

    /** Removes the tooltip; safe to call more than once. */
    fun dismiss() {
        handler.removeCallbacks(dismissRunnable)
        if (!isShown) return
        isShown = false
        overlay.animate().cancel()
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
