/*
 * Shows a contact page whose website, social-network label and email text are picked by the
 * isInLand flag, and wires clicks to open the website in a browser or copy the support email. A
 * QR-code dialog saves a bundled image to storage through FileUtil, after a rationale dialog and a
 * media-permission request if the permissions are missing. The save runs in a lifecycle-scoped
 * coroutine and posts its result to mSaveImage, which initValues observes to show a success or
 * failure toast. onDestroy cancels that coroutine.
 */
package com.obrelor.home.aboutus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.jumpUrl
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.FileUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityContactUsBinding
import com.obrelor.resource.R as RR
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContactUsActivity : BaseActivity<ActivityContactUsBinding>() {

  /**
   * Handle to the latest save coroutine, kept so onDestroy can cancel it; each save call
   * overwrites it.
   */
  private var mSaveImgIob: Job? = null

  // Result of saving the QR code image
  private val mSaveImage = MutableLiveData<Boolean>()

  /**
   * initValues sets this to false before any binding reads it, so the page shows the non-WeChat
   * variant.
   */
  private var isInLand = true
  /**
   * Built only on first access; its confirm action saves at once when all three media permissions
   * are granted, otherwise it shows the rationale dialog first.
   */
  private val mQrCodeDialog: CustomDialog by lazy {
    DialogUtil.showFindDeviceDialog(
      RR.mipmap.ic_tenda_wechat_qr,
      getString(RR.string.tw_aboutus_contact_wx),
      getString(RR.string.common_cancel),
      getString(RR.string.tw_aboutus_contact_save),
      {
        if (!XXPermissions.isGranted(
            this,
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_MEDIA_AUDIO
          )
        ) {
          showStorePermission()
        } else {
          saveQrCodeImage()
        }
      }).setCancelable(true)
  }

  override fun initValues(savedInstanceState: Bundle?) {
    mBinding.pageTitle.textTitle.text = getString(RR.string.tw_aboutus_contact)
    isInLand = false
    mBinding.run {
      // With isInLand false this shows WEBSITE_EN_URL, hides the WeChat row and uses the Facebook
      // label, detail and EN email.
      tvOfficialWebsiteContent.text = if (isInLand) WEBSITE_ZH_URL else WEBSITE_EN_URL
      wechatLayout.visible(isInLand)
      tvOfficialWeibo.text = getString(if (isInLand) RR.string.tw_aboutus_contact_weibo else RR.string.tw_aboutus_contact_facebook)
      tvOfficialWeiboContent.text = getString(
        if (isInLand) RR.string.tw_aboutus_contact_weibo_detail else RR.string.tw_aboutus_contact_facebook_detail
      )
      tvEmail.text = if (isInLand) EMAIL_ZH_URL else EMAIL_EN_URL
    }
    setPageViewAction()
    // The observer is bound to this activity's lifecycle, so a result posted from the coroutine is
    // shown only while the page is active.
    mSaveImage.observe(this) {
      if (it) TToast.showToastSuccess(RR.string.common_save_success) else TToast.showToastWarning(RR.string.common_save_failed)
    }
  }

  private fun setPageViewAction() {
    mBinding.run {
      // One listener serves all three views and dispatches on the clicked view's identity.
      setOnClick(pageTitle.btnBack, officialLayout, emailLayout) {
        when (it) {
          pageTitle.btnBack -> onBackPressed()
          officialLayout -> goOfficialWebsite()
          emailLayout -> copyQqNumber()
        }
      }
    }
  }

  /**
   * The rationale dialog only asks; the system request starts when the user confirms.
   */
  fun showStorePermission() {
    DialogUtil.showPermissionDialog(
      RR.mipmap.ic_permission_storage,
      getString(RR.string.permission_store_title),
      getString(RR.string.permission_store_content),
      getString(RR.string.common_wait),
      getString(RR.string.common_open),
      confirmClick = {
        requireStorePermission()
      }).show()
  }

  private fun requireStorePermission() {
    XXPermissions.with(this).permission(
      android.Manifest.permission.READ_MEDIA_IMAGES,
      android.Manifest.permission.READ_MEDIA_VIDEO,
      android.Manifest.permission.READ_MEDIA_AUDIO
    ).request(object : OnPermissionCallback {
      override fun onGranted(permissions: List<String?>, all: Boolean) {
        saveQrCodeImage()
      }

      // A denial without the never flag does nothing more, so the user can retry from the QR
      // dialog.
      override fun onDenied(permissions: List<String?>, never: Boolean) {
        super.onDenied(permissions, never)
        if (never) {
          // On permanent denial the request can no longer prompt, so the denied list is passed on
          // to let the user grant it elsewhere.
          XXPermissions.startPermissionActivity(this@ContactUsActivity, permissions)
        }
      }
    })
  }

  fun saveQrCodeImage() {
    // lifecycleScope ties the job to this activity; postValue lets the result reach the observer
    // on the main thread.
    mSaveImgIob = lifecycleScope.launch {
      val bitmap = BitmapFactory.decodeResource(this@ContactUsActivity.resources, RR.mipmap.ic_tenda_wechat_qr)
      // FileUtil.saveBitmap returns whether the write succeeded, and that flag drives the toast.
      val isSucceed = FileUtil.saveBitmap(this@ContactUsActivity, bitmap, "vendor_wechat_code.png")
      mSaveImage.postValue(isSucceed)
    }
  }

  fun copyQqNumber() {
    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Copies the email detail string resource, not the tvEmail text set in initValues.
    cmb.setPrimaryClip(ClipData.newPlainText("email", getString(RR.string.tw_aboutus_contact_email_detail)))
    TToast.showToastSuccess(RR.string.tw_aboutus_contact_copy)
  }

  private fun getWeibo() {
    val isInstalled = Utils.checkPackage("com.sina.weibo")
    // When the flag is set, the Weibo profile screen opens if that package is installed, and the
    // web profile otherwise; when it is clear, the Facebook page opens.
    if (isInLand) {
      if (isInstalled) {
        val intent = Intent()
        val cmp = ComponentName("com.sina.weibo", PAGE_SINA_CLASS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        intent.putExtra("uid", "1000000001")
        startActivity(intent)
      } else {
        jumpUrl(this, SINA_URL)
      }
    } else {
      jumpUrl(this, FACEBOOK_URL)
    }
  }

  fun goOfficialWebsite() {
    val url = "https://www.${mBinding.tvOfficialWebsiteContent.text}"
    jumpUrl(this, url)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels a save still running and clears the reference to the finished job.
    mSaveImgIob?.cancel()
    mSaveImgIob = null
  }

  companion object {
    val PAGE_SINA_CLASS = "com.sina.weibo.page.ProfileInfoActivity"

    val SINA_URL = "https://weibo.com/u/1000000001"

    val FACEBOOK_URL = "https://www.facebook.com/ExampleVendor"

    val WEBSITE_ZH_URL = "vendor.example"

    val WEBSITE_EN_URL = "vendor.example"

    val EMAIL_ZH_URL = "support@vendor.example"
    val EMAIL_EN_URL = "support@vendor.example"
  }
}
