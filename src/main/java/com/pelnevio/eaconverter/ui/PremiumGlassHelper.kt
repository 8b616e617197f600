package com.pelnevio.eaconverter.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.cardview.widget.CardView

/**
 * Applies a premium glass card effect to any CardView: a semi-transparent
 * fill, a top-to-bottom highlight, a thin light border and a neon glow border.
 *
 * Usage:
 *   PremiumGlassHelper.applyPremiumGlassCard(cardView, accentColor, cornerRadiusDp, density)
 */
object PremiumGlassHelper {

    /**
     * Replaces the background of [cardView] with the glass layers plus the neon glow.
     *
     * @param cardView       The CardView to enhance.
     * @param neonColor      The neon accent colour (e.g. 0xFFFF0055).
     * @param cornerRadiusDp Corner radius in dp (must match card's radius).
     * @param density        Display density used to convert dp to px.
     */
    fun applyPremiumGlassCard(
        cardView: CardView,
        neonColor: Int,
        cornerRadiusDp: Float,
        density: Float
    ) {
        // All layers and the glow share this radius. For example, 12dp at density 2.75 gives 33px,
        // and it must match the card's own radius for the layers to line up.
        val cornerRadiusPx = cornerRadiusDp * density

        // Blur radius of the glow
        val bloomRadiusPx = 24f * density

        // Software layer rendering for the glow
        cardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Zero elevation — we use our own paint-drawn glow, not platform shadows
        cardView.cardElevation = 0f
        cardView.setCardBackgroundColor(Color.TRANSPARENT)

        // ── Layer 1: Glass fill (semi-transparent) ──
        val glassFill = GradientDrawable().apply {
            // An alpha of 64 out of 255 makes the fill about 25% opaque.
            setColor(Color.argb(64, 26, 26, 46))
            this.cornerRadius = cornerRadiusPx
        }

        // White fades from alpha 0x14 (about 8%) at the top to fully transparent at the bottom.
        val highlightOverlay = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x14FFFFFF, 0x00FFFFFF)
        ).apply {
            this.cornerRadius = cornerRadiusPx
        }

        val borderDrawable = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            this.cornerRadius = cornerRadiusPx
            // The width is truncated to whole pixels: density 1.5 gives 1px, and any density below
            // 1.0 gives 0.
            setStroke((1f * density).toInt(), 0x55FFFFFF)
        }

        // ── Layer 2: Neon glow along the card border ──
        val glowDrawable = NeonCardGlowDrawable(
            neonColor = neonColor,
            cornerRadiusPx = cornerRadiusPx,
            glowRadiusPx = bloomRadiusPx,
            strokeWidthPx = 2.5f * density
        )

        // Layers draw in array order, so the neon glow paints over the fill, the highlight and the
        // border.
        val layerDrawable = LayerDrawable(
            arrayOf(
                glassFill, highlightOverlay, borderDrawable, glowDrawable
            )
        )

        // This replaces the card's whole background, so any earlier background is discarded.
        cardView.background = layerDrawable
    }

    /**
     * Lightweight version: just the neon foreground glow over the card border.
     * No re-painted background — preserves all custom card backgrounds.
     */
    fun applyGlowForeground(
        cardView: CardView,
        neonColor: Int,
        cornerRadiusDp: Float,
        density: Float
    ) {
        val cornerRadiusPx = cornerRadiusDp * density
        val bloomRadiusPx = 24f * density

        // A software layer is used so the BlurMaskFilter glows render, as in
        // applyPremiumGlassCard.
        cardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        cardView.cardElevation = 0f

        // Apply glow as the card's foreground — overlays the card's own background
        cardView.foreground = NeonCardGlowDrawable(
            neonColor = neonColor,
            cornerRadiusPx = cornerRadiusPx,
            glowRadiusPx = bloomRadiusPx,
            strokeWidthPx = 2.5f * density
        )
    }
}
