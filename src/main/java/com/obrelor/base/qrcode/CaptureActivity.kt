/*
 * Runs a camera scan screen that feeds every preview frame through a ZXing reader limited to QR
 * codes. The preview surface callbacks and the activity lifecycle both open and close the camera
 * through XQRCode. surfaceCreated stores the holder and opens the camera, onResume reopens it
 * while a holder is kept, and onPause and surfaceDestroyed close it. onPreviewFrame decodes the
 * whole luminance frame and reports either handleAnalyzeFailed or handleAnalyzeSuccess. A success
 * carries a null bitmap and blocks further frames for scanInterval ms.
 */
package com.obrelor.base.qrcode

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.os.SystemClock
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.obrelor.base.R

/**
 * A QR-code scanner screen: the camera preview of [getCaptureLayoutId]'s preview_view is decoded
 * frame by frame; a decoded text goes to [handleAnalyzeSuccess], at most once per scan interval.
 */
@Suppress("DEPRECATION")
abstract class CaptureActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Zero means no throttling. Otherwise onPreviewFrame drops frames until this many ms have
     * passed since the last success.
     */
    private var scanInterval = 0L
    /**
     * This is the elapsedRealtime of the last successful decode. It stays 0 until the first
     * success, which lets the first frame through unthrottled.
     */
    private var lastResultTime = 0L
    /**
     * The holder is kept from surfaceCreated until surfaceDestroyed so that onResume can reopen
     * the camera on an existing surface. Null means the camera must wait for surfaceCreated.
     */
    private var surfaceHolder: SurfaceHolder? = null
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getCaptureLayoutId())
        initView()
        // The layout returned by getCaptureLayoutId must contain a SurfaceView with id
        // preview_view, or this line fails.
        findViewById<SurfaceView>(R.id.preview_view).holder.addCallback(this)
    }

    open fun getCaptureLayoutId(): Int = R.layout.activity_default_capture

    open fun initView() {}

    open fun getActivity(): Activity = this

    /** The camera could not be opened. */
    open fun initCameraFailed() {}

    abstract fun handleAnalyzeSuccess(bitmap: Bitmap?, result: String?)

    abstract fun handleAnalyzeFailed()

    /** The least time between two results, in ms. */
    fun setScanInterval(interval: Long) {
        scanInterval = interval
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the surface usually does not exist yet, so surfaceCreated opens the
        // camera instead.
        surfaceHolder?.let { openCamera(it) }
    }

    override fun onPause() {
        XQRCode.closeCamera()
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        openCamera(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        XQRCode.closeCamera()
    }

    private fun openCamera(holder: SurfaceHolder) {
        try {
            // XQRCode.openCamera closes any open camera first, so calls from both onResume and
            // surfaceCreated do not leave two cameras open.
            XQRCode.openCamera(holder, this)
        } catch (e: Exception) {
            // Any exception, including the missing back camera case, is routed to initCameraFailed
            // instead of crashing the screen.
            initCameraFailed()
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val now = SystemClock.elapsedRealtime()
        // Example: with scanInterval 2000 and a success at 10000, frames up to 11999 are dropped
        // without decoding, and the frame at 12000 is decoded.
        if (lastResultTime != 0L && now - lastResultTime < scanInterval) return
        val size = camera.parameters.previewSize
        // The frame's luminance is read from the start of the preview bytes over the full preview
        // size, with no crop and no mirroring.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // The reader is reset after every attempt, whether it succeeds or fails, so the next
            // decodeWithState starts without leftover state.
            reader.reset()
        }
        if (text == null) {
            // This runs for every decoded frame without a QR code, so it fires at roughly the
            // preview frame rate.
            handleAnalyzeFailed()
        } else {
            lastResultTime = now
            handleAnalyzeSuccess(null, text)
        }
    }
}
