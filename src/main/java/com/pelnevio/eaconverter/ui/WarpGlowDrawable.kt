/*
 * Draws a neon outline around its bounds as three stacked rounded-rectangle strokes in one colour:
 * a wide, faint, heavily blurred halo, a narrower, brighter, less blurred glow, and a sharp solid
 * edge on top. All three share one rectangle and corner radius, recomputed at each draw.
 */
package com.pelnevio.eaconverter.ui

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable

class WarpGlowDrawable(
    private val neonColor: Int,
    private val cornerRadiusPx: Float,
    private val glowRadiusPx: Float = 40f,
    private val strokeWidthPx: Float = 3f
) : Drawable() {

    /**
     * With the default 40 px glow radius, this gives a 32 px stroke at alpha 50 with a 40 px blur.
     */
    private val outerGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style       = Paint.Style.STROKE
        strokeWidth = glowRadiusPx * 0.8f
        color       = Color.argb(50,
            Color.red(neonColor), Color.green(neonColor), Color.blue(neonColor))
        maskFilter  = BlurMaskFilter(glowRadiusPx, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * The defaults give a 14 px stroke at alpha 100 with a 16 px blur.
     */
    private val innerGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style       = Paint.Style.STROKE
        strokeWidth = glowRadiusPx * 0.35f
        color       = Color.argb(100,
            Color.red(neonColor), Color.green(neonColor), Color.blue(neonColor))
        maskFilter  = BlurMaskFilter(glowRadiusPx * 0.4f, BlurMaskFilter.Blur.NORMAL)
    }

    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style       = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color       = neonColor
    }

    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // Pulls the shape in by half the glow radius, 20 px by default, so more of the halo
        // spreading outward from the stroke lands inside the bounds.
        val inset = glowRadiusPx * 0.5f
        rect.set(bounds.left + inset, bounds.top + inset,
            bounds.right - inset, bounds.bottom - inset)

        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, outerGlowPaint)
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, innerGlowPaint)
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, edgePaint)
    }

    /**
     * Replaces each paint's alpha, so the 50 and 100 levels set at construction are overwritten;
     * setAlpha(255) makes all three layers fully opaque.
     */
    override fun setAlpha(alpha: Int) {
        outerGlowPaint.alpha = alpha
        innerGlowPaint.alpha = alpha
        edgePaint.alpha      = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        outerGlowPaint.colorFilter = colorFilter
        innerGlowPaint.colorFilter = colorFilter
        edgePaint.colorFilter      = colorFilter
    }

    /**
     * Reported as TRANSLUCENT because the blurred layers are partly transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = android.graphics.PixelFormat.TRANSLUCENT
}
