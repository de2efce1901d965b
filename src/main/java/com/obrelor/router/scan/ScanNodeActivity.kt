/*
 * Runs a QR scanning screen on top of CaptureActivity. CaptureActivity supplies the camera flow
 * and calls back into the layout, initView and analyze hooks. initView sets up the title bar, a
 * help line that opens manual serial entry, and a flashlight toggle whose state is kept in isOpen
 * and pushed to XQRCode. onResume reads the state back from XQRCode. Each decoded result is cut
 * down to a serial and handed to AddListActivity.
 */
package com.obrelor.router.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.elvishew.xlog.XLog
import com.obrelor.base.qrcode.CaptureActivity
import com.obrelor.base.qrcode.XQRCode
import com.obrelor.base.utils.SpannableText
import com.obrelor.router.R
import com.obrelor.router.addnode.AddListActivity
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import com.obrelor.resource.R as RR

/**
 * @package: com.obrelor.router.scan
 * @className: ScanNodeActivity
 * @description: 扫描子节点
 */
class ScanNodeActivity : CaptureActivity() {

    private var btnBack: AppCompatImageButton? = null
    private var textTitle: AppCompatTextView? = null
    private var imageLight: AppCompatTextView? = null
    private var textHelp: AppCompatTextView? = null
    /**
     * Local copy of the flashlight state. It flips on each tap and is reset only when XQRCode
     * reports the light is off.
     */
    private var isOpen = false

    override fun getCaptureLayoutId(): Int = R.layout.activity_scan_node

    override fun getActivity(): Activity = this

    override fun initCameraFailed() {
    }

    override fun handleAnalyzeFailed() {
    }

    override fun initView() {
        UltimateBarX.statusBarOnly(this).transparent().apply()
        UltimateBarX.addStatusBarTopPadding(findViewById<LinearLayoutCompat>(R.id.scan_title))
        btnBack = findViewById(com.obrelor.base.R.id.btn_back)
        textTitle = findViewById(com.obrelor.base.R.id.text_title)
        textTitle?.setTextColor(Color.WHITE)
        textTitle?.setText(RR.string.home_page_scan_device)
        imageLight = findViewById(R.id.image_light)
        textHelp = findViewById(R.id.text_help)
        // Tints and makes clickable the click part of the help string. The listener ignores
        // position, so a tap on any clickable part opens ManualInputActivity.
        SpannableText(this, false, RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.add_node_input_sn_total),
                getString(RR.string.add_node_input_sn_total_click)
            )
            .setTextView(textHelp!!)
            .setClickListener(object : SpannableText.ITextListener {
                override fun onClickText(position: Int) {
                    val startIntent = Intent(this@ScanNodeActivity, ManualInputActivity::class.java)
                    this@ScanNodeActivity.startActivity(startIntent)
                }
            })


        btnBack?.setOnClickListener {
            onBackPressed()
        }

        imageLight?.setOnClickListener {
            // The icon and the real light are both driven from the flipped flag, so they change
            // together on every tap.
            isOpen = !isOpen
            imageLight?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (isOpen) RR.mipmap.ic_light_on else RR.mipmap.ic_light_off,
                0,
                0
            )
            XQRCode.switchFlashLight(isOpen)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the off case is synced. If the light is still on, isOpen and the icon keep their
        // current values.
        if (!XQRCode.isFlashLightOpen()) {
            isOpen = false
            imageLight?.setCompoundDrawablesWithIntrinsicBounds(0, RR.mipmap.ic_light_off, 0, 0)
        }
    }

    // 二维码扫描结果
    override fun handleAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
        XLog.d("二维码结果：$result")
        // 判断TSN字符串是否有格式
        var sn = result
        // A code holding semicolons is treated as fields and only the last field is kept, so
        // "X;Y;SN123" yields "SN123". A code without a semicolon is used whole.
        if (sn!!.contains(";")) {
            // 有格式，取截后的结果
            sn = sn.split(";").last()
        }
        XLog.d("扫码获取的SN = $sn")

        val bundle = Bundle()
        bundle.putString("sn", sn)
        // The serial goes to AddListActivity under the key sn, with manual_add set to true even
        // though it came from a scan.
        bundle.putBoolean("manual_add", true)
        val intent = Intent(this, AddListActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
