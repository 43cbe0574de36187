package com.example.coolchatnative.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

/**
 * Draws a default avatar: a solid circle (a rounded square for a group) in a colour picked from the
 * name, with the name's first character centred in white.
 */
object AvatarGenerator {
    private val COLORS = intArrayOf(
        Color.parseColor("#2563EB"), Color.parseColor("#7C3AED"), Color.parseColor("#DB2777"),
        Color.parseColor("#EA580C"), Color.parseColor("#16A34A"), Color.parseColor("#0891B2")
    )

    fun createAvatar(name: String, isGroup: Boolean, size: Int = 144): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLORS[Math.floorMod(name.hashCode(), COLORS.size)]
        }
        if (isGroup) {
            canvas.drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), size / 5f, size / 5f, bgPaint)
        } else {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, bgPaint)
        }

        // A whole code point, so an emoji is not cut in half.
        val letter = if (name.isEmpty()) "?" else String(Character.toChars(name.codePointAt(0)))
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size * 0.45f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        val baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(letter, size / 2f, baseline, textPaint)
        return bitmap
    }
}
