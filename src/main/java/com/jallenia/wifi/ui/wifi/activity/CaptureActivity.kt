/*
 * Scans QR codes. It asks for camera permission when missing, opens the camera while resumed and
 * releases it on pause, and decodes each preview frame, showing the latest text found.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Bundle
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jallenia.base.util.ViewUtil
import unnamed.PermissionState

/** Decodes a QR code from the camera's preview frames and shows its text. */
@Suppress("DEPRECATION")
class CaptureActivity : Activity(), Camera.PreviewCallback {
    private var camera: Camera? = null
    private lateinit var result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        result = TextView(this).apply { text = "请将二维码对准摄像头" }
        setContentView(ViewUtil.column(this, result))
        // The camera is opened in onResume, which runs again after the permission dialog closes,
        // so a grant takes effect without extra handling.
        if (!hasCamera()) requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
    }

    private fun hasCamera() = PermissionState.isGranted(this, Manifest.permission.CAMERA)

    override fun onResume() {
        super.onResume()
        // Camera.open returns null when there is no back-facing camera, which leaves camera null.
        if (hasCamera()) camera = Camera.open()?.apply {
            setPreviewCallback(this@CaptureActivity)
            startPreview()
        }
    }

    override fun onPause() {
        super.onPause()
        camera?.run {
            // The callback is cleared before release so that no frame arrives for a released
            // camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /** Frames come as NV21, whose first width x height bytes are the luminance. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // Only the luminance plane is read, across the full preview size with no cropping.
        val frame = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        result.text = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(frame))).text
        } catch (e: ReaderException) {
            // A frame with no readable code returns early and leaves the last decoded text in
            // place.
            return
        }
    }
}
