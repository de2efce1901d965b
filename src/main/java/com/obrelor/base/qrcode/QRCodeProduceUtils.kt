/*
 * Renders a string as a square ARGB bitmap of a QR code. ZXing's QRCodeWriter produces a module
 * matrix with a one-module quiet zone, and the builder scales that matrix to the requested pixel
 * size. Each dark module is painted as a centred square on a white background. Options must be set
 * on the Builder before build, and each build encodes the content anew.
 */
package com.obrelor.base.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws a QR code: black dots on white, each dot [Builder.setDataDotScale] of its cell.
 */
object QRCodeProduceUtils {

    @JvmStatic
    fun newBuilder(content: String) = Builder(content)

    class Builder(private val content: String) {
        // This is the bitmap side in pixels. The module size is derived from it and can be
        // fractional.
        private var size = 480
        private var dataDotScale = 1f

        fun setSize(size: Int) = apply { this.size = size }

        // The scale is clamped to 0.1..1. At 1, neighbouring dots touch and form solid modules.
        fun setDataDotScale(scale: Float) = apply { dataDotScale = scale.coerceIn(0.1f, 1f) }

        fun build(): Bitmap {
            // Width and height 0 ask QRCodeWriter for its minimal matrix. The matrix side includes
            // the one-module margin on each edge.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1))
            // Example: a 29-module matrix at size 480 gives a cell of about 16.55 px. Cell edges
            // are not snapped to whole pixels.
            val cell = size / matrix.width.toFloat()
            val dot = cell * dataDotScale
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply { color = Color.BLACK }
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    if (matrix[x, y]) {
                        // The dot is centred in its cell. With cell 16 and scale 0.5, dot is 8 and
                        // the inset on each side is 4 px.
                        val left = x * cell + (cell - dot) / 2
                        val top = y * cell + (cell - dot) / 2
                        canvas.drawRect(left, top, left + dot, top + dot, paint)
                    }
                }
            }
            return bitmap
        }
    }
}
