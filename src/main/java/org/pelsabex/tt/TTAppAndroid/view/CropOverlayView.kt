/*
 * Draws the dimmed surround and the outline of a crop rectangle over an image, and lets the user
 * resize the rectangle by dragging its edges. imageBounds combines the size from setImageSize with
 * the view size to find the image on screen, and cropBounds maps cropRect into that area; drawing
 * and touch handling both start from these. ACTION_DOWN picks the edges to drag, and each
 * ACTION_MOVE assigns a new cropRect, whose setter redraws.
 */
package org.pelsabex.tt.TTAppAndroid.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import org.pelsabex.tt.TTAppAndroid.model.CropRect
import kotlin.math.abs

/**
 * 裁剪框覆盖层，叠在 fragment_crop 的图片上、与图片同大小。图片按 ImageView 默认的 fitCenter
 * 摆放（等比缩放、居中），[setImageSize] 给出图片像素尺寸，[cropRect] 是相对图片的 0..1 坐标。
 * 框外压暗，框线描边；拖动边（靠近角时同时拖两条边）可调整裁剪框。
 */
class CropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Both stay 0 until setImageSize is called. While either is 0, imageBounds returns null, so
     * nothing is drawn and touches are refused.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    /** Setting a rect redraws the overlay. */
    var cropRect: CropRect = CropRect.full()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Converts dp to pixels: at density 3, the 24dp touch radius becomes 72px and the 2dp stroke
     * becomes 6px.
     */
    private val density = resources.displayMetrics.density
    /** How far from an edge, in pixels, a touch still grabs it. */
    private val touchRadius = 24f * density

    private val dimPaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
    }

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. A corner sets one side flag
     * and one top-or-bottom flag.
     */
    private var dragLeft = false
    private var dragTop = false
    private var dragRight = false
    private var dragBottom = false

    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
        invalidate()
    }

    /** Where the image lies in this view under fitCenter; null before the size is known. */
    private fun imageBounds(): RectF? {
        if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) return null
        // Example: a 2000x1000 image in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, a
        // 1000x500 area and RectF(0, 150, 1000, 650).
        val scale = minOf(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
        val w = imageWidth * scale
        val h = imageHeight * scale
        val left = (width - w) / 2f
        val top = (height - h) / 2f
        return RectF(left, top, left + w, top + h)
    }

    private fun cropBounds(image: RectF): RectF = RectF(
        image.left + cropRect.left * image.width(),
        image.top + cropRect.top * image.height(),
        image.left + cropRect.right * image.width(),
        image.top + cropRect.bottom * image.height()
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = imageBounds() ?: return
        val r = cropBounds(image)
        val w = width.toFloat()
        val h = height.toFloat()
        // Four bands around the rect, so the rect itself stays undimmed.
        canvas.drawRect(0f, 0f, w, r.top, dimPaint)
        canvas.drawRect(0f, r.bottom, w, h, dimPaint)
        // The side bands cover only the rect's rows, so no strip is dimmed twice.
        canvas.drawRect(0f, r.top, r.left, r.bottom, dimPaint)
        canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint)
        canvas.drawRect(r, strokePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val image = imageBounds() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val r = cropBounds(image)
                val x = event.x
                val y = event.y
                // An edge is grabbed only near that edge and within the rect's span widened by
                // touchRadius, so a touch far beyond a corner grabs nothing.
                val inRows = y > r.top - touchRadius && y < r.bottom + touchRadius
                val inColumns = x > r.left - touchRadius && x < r.right + touchRadius
                dragLeft = inRows && abs(x - r.left) < touchRadius
                // In a rect narrower than two radii, a touch can be near both sides; the left side
                // wins, just as top wins over bottom.
                dragRight = inRows && !dragLeft && abs(x - r.right) < touchRadius
                dragTop = inColumns && abs(y - r.top) < touchRadius
                dragBottom = inColumns && !dragTop && abs(y - r.bottom) < touchRadius
                // A touch inside the rect away from its edges is not consumed, so the rect cannot
                // be moved as a whole.
                if (!(dragLeft || dragRight || dragTop || dragBottom)) return false
                // Keeps the parent from taking the following moves while an edge is being dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Touch position as a 0..1 fraction of the image; edges keep MIN_SIZE apart so
                // the rect stays valid.
                val fx = ((event.x - image.left) / image.width()).coerceIn(0f, 1f)
                val fy = ((event.y - image.top) / image.height()).coerceIn(0f, 1f)
                var (left, top, right, bottom) = cropRect
                // Example: with right at 0.6 and the finger at 0.58, left = min(0.58, 0.55) =
                // 0.55, so the edge stops short instead of crossing the opposite edge.
                if (dragLeft) left = minOf(fx, right - MIN_SIZE)
                if (dragRight) right = maxOf(fx, left + MIN_SIZE)
                if (dragTop) top = minOf(fy, bottom - MIN_SIZE)
                if (dragBottom) bottom = maxOf(fy, top + MIN_SIZE)
                cropRect = CropRect(left, top, right, bottom)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragLeft = false
                dragTop = false
                dragRight = false
                dragBottom = false
                return true
            }
        }
        return false
    }

    companion object {
        /** Smallest crop width or height, as a fraction of the image. */
        private const val MIN_SIZE = 0.05f
    }
}
