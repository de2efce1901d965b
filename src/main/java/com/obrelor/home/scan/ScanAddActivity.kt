/*
 * Scans QR codes on top of CaptureActivity, either returning the raw text to the caller or
 * treating it as an account share invitation. The scan_flag extra selects the mode. In share mode,
 * the uuid and timestamp are parsed from the text and checked against the current account and a
 * 300-second window. Accepted uuids go to ScanViewModel, whose LiveData results show toasts and
 * close the screen on success. A flash toggle keeps its icon in step with XQRCode's flash state.
 */
package com.obrelor.home.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.obrelor.base.qrcode.CaptureActivity
import com.obrelor.base.qrcode.XQRCode
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/*
*  扫描界面
*/


class ScanAddActivity : CaptureActivity() {
    /**
     * Flash state as shown by the icon; onResume resets it when the flash is off.
     */
    private var isOpen: Boolean = false
    private lateinit var btnBack: AppCompatImageButton
    private lateinit var textTitle: AppCompatTextView
    private lateinit var imageLight: AppCompatTextView
    private var mViewModel: ScanViewModel? = null
    /**
     * The value search_device_bind_info makes handleAnalyzeSuccess return the scanned text
     * unchanged instead of parsing a share code.
     */
    private var scanFlag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so the view model already exists while the base onCreate
        // runs.
        initViewModel()
        super.onCreate(savedInstanceState)
        setScanInterval(2500L)
        // setBarColor reads the lateinit textTitle and btnBack, so initView must already have run
        // inside super.onCreate, or this call throws.
        setBarColor()
        setDataObserve()
        intent.extras?.apply {
            scanFlag = getString("scan_flag", "")
        }
    }

    private fun setDataObserve(){
        mViewModel?.apply {
            // On a share result, shows a success toast and then finishes 1500 ms later unless the
            // activity is already finishing.
            mAcceptReject.observe(this@ScanAddActivity){
                TToast.showToastSuccess(R.string.account_share_add_success_tip)
                Handler().postDelayed({
                    if(!isFinishing){
                        finish()
                    }
                }, 1500L)
            }
            mNetStatus.observe(this@ScanAddActivity){
                if(!it){
                    TToast.showToastWarning(R.string.common_network_disable)
                }
            }
        }
    }

    private fun initViewModel(){
        mViewModel = ViewModelProvider(this).get(ScanViewModel::class.java)
    }

    override fun getCaptureLayoutId(): Int {
        return com.obrelor.home.R.layout.activity_scan_add
    }

    override fun initView() {
        btnBack = findViewById(com.obrelor.home.R.id.btn_back)
        textTitle = findViewById(com.obrelor.home.R.id.text_title)
        imageLight = findViewById(com.obrelor.home.R.id.image_light)
        textTitle.setText(R.string.home_page_scan_device)
        btnBack.setOnClickListener{
            onBackPressed()
        }
        imageLight.text = ""
        imageLight.setOnClickListener {
            // Flips the state, swaps the top drawable to match, and switches the torch to the new
            // state.
            isOpen = !isOpen
            imageLight.setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (isOpen) R.mipmap.ic_light_on else R.mipmap.ic_light_off,
                0,
                0
            )
            XQRCode.switchFlashLight(isOpen)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the flash went off while paused, the toggle and icon are reset to off.
        if(!XQRCode.isFlashLightOpen()){
            isOpen = false
            imageLight.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.mipmap.ic_light_off,
                0,
                0
            )
        }
    }

    /**
     * Null results are ignored. In share mode, text containing both main_uuid and time_stamp is
     * split by its first "=", first "&" and last "=". For example, main_uuid=u1&time_stamp=1000
     * gives the uuid u1 and the time 1000.
     */
    override fun handleAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
        if(result != null){
            if(scanFlag == "search_device_bind_info"){
                val intent = Intent()
                intent.putExtra("scan_device_sn_or_mac_result", result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                if(result.contains("main_uuid") && result.contains("time_stamp")){
                    val ampIndex = result.indexOf("&")
                    // Rejects a missing "&" (index -1) or one before the first "=", which would
                    // make the substring call throw.
                    if(ampIndex <= result.indexOf("=")){
                        TToast.showToastWarning(R.string.account_share_qr_code_invalid)
                        return
                    }
                    val uuid = result.substring(result.indexOf("=") + 1, ampIndex)
                    val timeStr = result.substring(result.lastIndexOf("=") + 1, result.length)
                    val timeStamp = timeStr.toLongOrNull()
                    if(timeStamp == null){
                        TToast.showToastWarning(R.string.account_share_qr_code_invalid)
                        return
                    }
                    // Current time in seconds, matching the code's timestamp. With a stamp of 1000
                    // and a current time of 1400, the gap is 400, which is over 300, so a timeout
                    // is shown.
                    val currentTime = System.currentTimeMillis() / 1000L
                    // A code carrying the user's own account id is refused before the age check.
                    if(uuid == SPUtil.get().accountId){
                        TToast.showToastWarning(R.string.account_share_invite_self)
                    }else{
                        if(currentTime - timeStamp > 300){
                            TToast.showToastWarning(R.string.home_page_scan_qrcode_time_out)
                        }else{
                            mViewModel?.acceptShare(uuid)
                        }
                    }
                } else{
                    TToast.showToastWarning(R.string.account_share_qr_code_invalid)
                }
            }
        }
    }

    override fun handleAnalyzeFailed() {
        //解析失败的处理逻辑
    }

    private fun setBarColor() {
        UltimateBarX
            .statusBarOnly(this@ScanAddActivity)
            .fitWindow(false)
            .light(true)
            .apply()
        UltimateBarX.addStatusBarTopPadding(textTitle);
        UltimateBarX.addStatusBarTopPadding(btnBack);
    }

    override fun initCameraFailed() {
    }
    /**
     * Returns this activity with its concrete type.
     */
    override fun getActivity(): ScanAddActivity {
        return this
    }

}
