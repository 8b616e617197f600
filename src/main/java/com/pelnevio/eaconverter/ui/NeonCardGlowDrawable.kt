package com.pelnevio.eaconverter.ui

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Custom Drawable that renders only a neon glow border: a wide blurred outer
 * glow, a tighter blurred inner glow and a sharp edge ring, all stroked along
 * a rounded rectangle.
 */
class NeonCardGlowDrawable(
    private val neonColor: Int,
    private val cornerRadiusPx: Float,
    private val glowRadiusPx: Float = 30f,
    private val strokeWidthPx: Float = 2f
) : Drawable() {

    // ── Outer diffuse glow ──
    private val outerGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // With the default 30px radius the outer stroke is 24px wide under a 30px blur, so this
        // glow spreads well past the edge ring.
        strokeWidth = glowRadiusPx * 0.8f
        color = Color.argb(120, Color.red(neonColor), Color.green(neonColor), Color.blue(neonColor))
        maskFilter = BlurMaskFilter(glowRadiusPx, BlurMaskFilter.Blur.NORMAL)
    }

    // ── Inner tighter glow ──
    private val innerGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // With the default radius this gives a 10.5px stroke blurred by 12px, a tighter band than
        // the outer glow.
        strokeWidth = glowRadiusPx * 0.35f
        color = Color.argb(180, Color.red(neonColor), Color.green(neonColor), Color.blue(neonColor))
        maskFilter = BlurMaskFilter(glowRadiusPx * 0.4f, BlurMaskFilter.Blur.NORMAL)
    }

    // ── Razor-sharp edge ring ──
    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = neonColor
    }

    private val rect = RectF()
    private val clipPath = Path()
    private val clipRect = RectF()

    override fun draw(canvas: Canvas) {
        // Inset the rect by half stroke width so the stroke sits ON the edge
        val halfStroke = strokeWidthPx * 0.5f

        // The inset uses only the edge stroke width, so the wider glow strokes extend past the
        // bounds.
        rect.set(
            bounds.left.toFloat() + halfStroke,
            bounds.top.toFloat() + halfStroke,
            bounds.right.toFloat() - halfStroke,
            bounds.bottom.toFloat() - halfStroke
        )

        // Draw: outer glow → inner glow → sharp edge
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, outerGlowPaint)
        // Each draw paints over the previous one, so the sharp edge ends up on top of both glows.
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, innerGlowPaint)
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, edgePaint)
    }

    override fun setAlpha(alpha: Int) {
        // Scales the 120 and 180 alphas set in the glow colours, so full alpha restores them.
        outerGlowPaint.alpha = 120 * alpha / 255
        innerGlowPaint.alpha = 180 * alpha / 255
        edgePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        outerGlowPaint.colorFilter = colorFilter
        innerGlowPaint.colorFilter = colorFilter
        edgePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
