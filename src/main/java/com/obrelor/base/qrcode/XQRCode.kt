package com.obrelor.base.qrcode

import android.hardware.Camera
import android.view.SurfaceHolder

/**
 * The camera of the scan screen: opened with its preview, the torch, and released.
 */
@Suppress("DEPRECATION")
object XQRCode {
    private var camera: Camera? = null
    private var flashLightOpen = false

    /** Opens the back camera into [holder], giving each preview frame to [callback]. */
    internal fun openCamera(holder: SurfaceHolder, callback: Camera.PreviewCallback) {
        closeCamera()
        val opened = Camera.open() ?: throw IllegalStateException("no back camera")
        camera = opened
        opened.setPreviewDisplay(holder)
        opened.setPreviewCallback(callback)
        opened.startPreview()
    }

    internal fun closeCamera() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        flashLightOpen = false
    }

    @JvmStatic
    fun switchFlashLight(open: Boolean) {
        val current = camera ?: return
        current.parameters = current.parameters.apply {
            flashMode = if (open) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        }
        flashLightOpen = open
    }

    @JvmStatic
    fun isFlashLightOpen() = flashLightOpen
}
