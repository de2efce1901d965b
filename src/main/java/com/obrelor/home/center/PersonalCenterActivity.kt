/*
 * Shows the signed-in user's profile (avatar, nickname, phone, email, password state and
 * third-party bind state) and starts the screens that edit each item. Profile data comes first
 * from the optional "user_info" extra and later from the view model's LiveData; both go through
 * updateUserInfo. Phone and email edits return through mActivityLaunch, and mCurRequest records
 * which one was started. An avatar change runs through the older startActivityForResult path:
 * album or camera, then UserIconEditActivity, then getOssToken. mPicturePath carries the chosen
 * image path between these steps. Logout asks for confirmation, calls the view model, and closes
 * the screen only when mLogOut emits true.
 */
package com.obrelor.home.center

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.FileProvider
import coil.load
import coil.transform.RoundedCornersTransformation
import com.blankj.utilcode.util.StringUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.UserInfoResp
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.FileUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.closeaccount.CloseAccountActivity
import com.obrelor.home.contact.ContactEditActivity
import com.obrelor.home.databinding.ActivityPersonalCenterBinding
import com.obrelor.home.resetpwd.ResetPasswdActivity
import com.obrelor.home.third.ThirdBindActivity
import com.obrelor.resource.R as RR
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig
import razerdp.widget.QuickPopup

/**
 * The base class takes the binding type and the view model type, and viewModelClass tells it which
 * view model to create.
 */
class PersonalCenterActivity : BaseVMActivity<ActivityPersonalCenterBinding, PersonalCenterViewModel>() {

    /**
     * EDIT_NICK and EDIT_ICON are edit types passed to mViewModel.updateUserInfo. Codes 16–18 go
     * to startActivityForResult and are matched in onActivityResult. Codes 19 and 20 never reach
     * the system; they are only stored in mCurRequest.
     */
    companion object {
        //修改类型--昵称
        const val EDIT_NICK = 0
        //修改类型--头像
        const val EDIT_ICON = 1

        /** 图库请求码 */
        private const val PHONE_ALBUM_CODE = 16
        /** 拍照请求码 */
        private const val PHOTO_CODE = 17
        private const val PICTURE_EDIT_CODE = 18

        // 更新手机号/邮箱
        private const val REQUEST_BIND_PHONE = 19
        private const val REQUEST_BIND_EMAIL = 20
    }

    /**
     * Registered in setPageViewAction from initValues. Because it is lateinit, calling launch
     * before that registration throws.
     */
    private lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    /**
     * The temp file the camera writes into; openCamera copies its absolute path into mPicturePath.
     */
    private var mImagePath: File? = null
    private var mPop: QuickPopup? = null
    /**
     * The image path handed to the edit page. The album result or openCamera sets it. If the album
     * returns no URI, it keeps its earlier value.
     */
    private var mPicturePath = ""

    /**
     * The raw, unformatted phone and email, empty when none is bound. They are sent to the contact
     * edit, reset password and close account screens.
     */
    var mBindPhone = ""
    var mBindEmail = ""


    /**
     * The launcher callback gets no request code, so this keeps which edit was launched. It starts
     * at -1 and is not reset after a result.
     */
    private var mCurRequest = -1   // 当前请求码

    override fun viewModelClass(): Class<PersonalCenterViewModel> = PersonalCenterViewModel::class.java

    override fun setBarColor() {
        // Only the status bar is styled; fitWindow(false) lets content extend under it.
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.personal_center_title)
        // The WeChat and QQ checkboxes are reused with Google and Facebook backgrounds. The
        // mBindList observer picks which provider pair they reflect from the login region.
        mBinding.boxWechat.setBackgroundResource(R.drawable.selector_bind_google)
        mBinding.boxQq.setBackgroundResource(R.drawable.selector_bind_facebook)
        mBinding.boxWeibo.setBackgroundResource(R.drawable.selector_bind_weibo)
        // Hidden views get no taps, so the phone row and the third-party bind row cannot be
        // clicked while hidden, even though handlers are set for them.
        mBinding.boxWeibo.visible(false)
        mBinding.layoutPhone.visible(false)
        mBinding.llRegion.visible(false)
        mBinding.layoutBindPart.visible(false)             //第三方账号绑定


        // The extra is optional. Without it the fields keep their layout defaults until mUserInfo
        // emits.
        var bean: UserInfoResp? = null
        intent.extras?.let {
            bean = it.getSerializable("user_info") as UserInfoResp?
            bean?.let {
                updateUserInfo(it)
            }
        }
        // The launcher is registered and click handlers are set before the observers are attached.
        setPageViewAction()
        setDataObserve()
    }

    private fun updateUserInfo(userInfo: UserInfoResp) {
        // The country is looked up from the stored login country code; with no match the safe call
        // leaves the text null.
        mBinding.tvCountryName.text = CountryCodeUtil.getCountryCodeByLanguage(SPUtil.get().loginCountryCode)?.name
        mBindPhone = userInfo.phone ?: ""
        mBindEmail = userInfo.email ?: ""
        mBinding.textNick.text = userInfo.name ?: ""
        // Only the display goes through parsePhone and parseEmail; mBindPhone and mBindEmail keep
        // the raw values.
        mBinding.textPhone.text = StrUtil.parsePhone(mBindPhone)
        mBinding.textEmail.text = StrUtil.parseEmail(mBindEmail)
        mBinding.imageUser.load(userInfo.avatar){
            placeholder(RR.mipmap.ic_header_default)
            error(RR.mipmap.ic_header_default)
            //可以扩展其他配置
            transformations(RoundedCornersTransformation(DisplayUtil.dpTopx(this@PersonalCenterActivity, 8f)))
        }

        // The if-branches set the password hint as a side effect and then return the button text
        // id. A blank or whitespace-only password gives "set password" with a hint; any other
        // value gives "reset password" with an empty hint.
        mBinding.btnResetPasswd.setText(if (StringUtils.isTrimEmpty(userInfo.password)) {
            mBinding.textPwd.setHint(RR.string.personal_center_nick_holder)
            RR.string.account_password_set_title                    // 设置密码
        } else {
            mBinding.textPwd.setHint("")
            RR.string.personal_center_passwd_reset                  // 重置密码
        })
    }

    private fun setDataObserve() {

        // Only a true value clears the stored login and closes the screen; false is ignored.
        mViewModel.mLogOut.observe(this) { isLogOut ->
            if (isLogOut){
                SPUtil.get().loginOut()
                finish()
            }
        }

        // Emits the saved nickname after the view model's update succeeds.
        mViewModel.mNickStatus.observe(this) {
            mBinding.textNick.setText(it)
            TToast.showToastSuccess(RR.string.common_save_success)
        }

        mViewModel.mIconStatus.observe(this) {
            mBinding.imageUser.load(it){
                placeholder(RR.mipmap.ic_header_default)
                error(RR.mipmap.ic_header_default)
                //可以扩展其他配置
                transformations(RoundedCornersTransformation(DisplayUtil.dpTopx(this@PersonalCenterActivity, 8f)))
            }
            TToast.showToastSuccess(RR.string.common_save_success)
        }

        mViewModel.mUserInfo.observe(this) { userInfo ->
            updateUserInfo(userInfo)
        }

        // Keys are chosen by region: WECHAT, QQ and WEIBO for the inland country code, otherwise
        // GOOGLE, FACEBOOK and TWITTER. Each chosen key must be in the map, because !! throws on a
        // missing one. A null map unchecks all three boxes.
        mViewModel.mBindList.observe(this){
            var isCN = PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)
            it?.let {
                changeCheckBind(mBinding.boxWechat, if(isCN) it["WECHAT"]!! else it["GOOGLE"]!!)
                changeCheckBind(mBinding.boxQq, if(isCN) it["QQ"]!! else it["FACEBOOK"]!!)
                changeCheckBind(mBinding.boxWeibo, if(isCN) it["WEIBO"]!! else it["TWITTER"]!!)
            } ?: run {
                changeCheckBind(mBinding.boxWechat, false)
                changeCheckBind(mBinding.boxQq, false)
                changeCheckBind(mBinding.boxWeibo, false)
            }
        }
    }

    /**
     * Only sets the checked state shown on screen; no listener is attached here.
     */
    private fun changeCheckBind(boxView: AppCompatCheckBox, isBound: Boolean) {
        boxView.isChecked = isBound
    }

    private fun setPageViewAction() {

        // A result counts only with RESULT_OK and non-null data. mCurRequest picks the extra to
        // read ("account_phone" or "account_email"), and that extra must be present because of !!.
        mActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 修改手机号/邮箱后返回，刷新显示
            if (result.data != null && result.resultCode == RESULT_OK){
                when(mCurRequest){
                    REQUEST_BIND_PHONE -> {
                        val phone: String = result.data?.getStringExtra("account_phone")!!
                        mBindPhone = phone
                        mBinding.textPhone.text = StrUtil.parsePhone(phone)
                    }
                    REQUEST_BIND_EMAIL -> {
                        val email: String = result.data?.getStringExtra("account_email")!!
                        mBindEmail = email
                        mBinding.textEmail.text = StrUtil.parseEmail(email)
                    }
                }
            }
        }

        // One click handler serves all listed views and branches on which view was tapped.
        setOnClick(mBinding.pageTitle.btnBack, mBinding.layoutUser, mBinding.layoutNick, mBinding.layoutPhone, mBinding.layoutEmail, mBinding.layoutBindPart, mBinding.layoutPassword, mBinding.layoutCloseAccount, mBinding.btnLoginOut){
            when(it){
                mBinding.pageTitle.btnBack -> onBackPressed()
                mBinding.layoutUser -> { showUserImagePop() }
                mBinding.layoutNick -> {
                    val nick: String = mBinding.textNick.text.toString()
                    showEditNickDialog(nick)
                }
                mBinding.layoutPhone -> {
                    toContactEditActivity(REQUEST_BIND_PHONE, 0)
                }
                mBinding.layoutEmail -> {
                    toContactEditActivity(REQUEST_BIND_EMAIL, 1)
                }
                mBinding.layoutBindPart -> { toNextActivity(ThirdBindActivity::class.java) }
                mBinding.layoutPassword -> {
                    // Type 0 (phone) for the inland region and 1 (email) otherwise. This matches
                    // the bind_type values toContactEditActivity uses: 0 for phone, 1 for email.
                    var isCN = PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)
                    toResetPassword(if (isCN) 0 else 1)
                }
                mBinding.layoutCloseAccount -> {
                    val bundle = Bundle()
                    val bindPhone: String = SPUtil.get().loginAccount
                    // bind_type is 0 when a phone is bound and 1 otherwise. Both the phone and the
                    // email are passed either way.
                    if (mBindPhone.isNotEmpty()) {
                        bundle.putInt("bind_type", 0)
                    } else {
                        bundle.putInt("bind_type", 1)
                    }
                    bundle.putString("account_phone", mBindPhone)
                    bundle.putString("account_email", mBindEmail)

                    toNextActivity(CloseAccountActivity::class.java, bundle)
                }
                mBinding.btnLoginOut -> { showLoginOutDialog() }
            }
        }
    }

    /**
     * mCurRequest must be set before launch so the launcher callback knows which field to update.
     */
    fun toContactEditActivity(curRequest: Int, keyBind: Int){
        val bundle = Bundle()
        bundle.putInt("bind_type", keyBind)
        bundle.putString("account_phone", mBindPhone)
        bundle.putString("account_email", mBindEmail)
        val intent = Intent(this, ContactEditActivity::class.java)
        intent.putExtras(bundle)
        mCurRequest = curRequest
        mActivityLaunch.launch(intent)
    }

    /**
     * Started without a result, so nothing on this screen changes when it returns.
     */
    fun toResetPassword(type: Int){
        val bundle = Bundle()
        bundle.putInt("bind_type", type)
        bundle.putString("account_phone", mBindPhone)
        bundle.putString("account_email", mBindEmail)
        toNextActivity(ResetPasswdActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored and leave mPicturePath as it was. The edit page
        // is reached after the album or the camera, and its result is uploaded.
        if (resultCode== RESULT_OK){
            when(requestCode){
                PHONE_ALBUM_CODE -> {
                    // An album result with RESULT_OK is expected to carry data; !! throws
                    // otherwise.
                    val uri: Uri? = data!!.data
                    if (uri != null) {
                        mPicturePath = FileUtil.getMediaFilePathByUri(this, uri).toString()
                    }
                    toPictureEditPage()
                }
                PHOTO_CODE -> {
                    // The camera writes to the EXTRA_OUTPUT file, so its result carries no path;
                    // mPicturePath was already set in openCamera.
                    toPictureEditPage()
                }
                PICTURE_EDIT_CODE -> {
                    //toPictureEditPage 返回 处理原生上传图片
                    data?.getStringExtra("icon_url")?.let {
                        mViewModel.getOssToken(this, it)
                    } ?: run {
                        TToast.showToastWarning(RR.string.common_save_failed)
                    }
                }
            }
        }
    }



    /**
     * The edit page receives the local path under "icon_url" and returns its output under the same
     * key.
     */
    private fun toPictureEditPage() {
        val bundle = Bundle()
        bundle.putString("icon_url", mPicturePath)
        val intent = Intent(this, UserIconEditActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, PICTURE_EDIT_CODE)
    }

    fun showUserImagePop(){
        // mPop is assigned the popup returned by show(). The click lambdas read mPop only when
        // tapped, and by then it is set.
        mPop = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_user_image_layout)
                .config(QuickPopupConfig()
                    .gravity(Gravity.BOTTOM)
                    .withShowAnimation(
                    AnimationHelper.asAnimation().withTranslation(
                        TranslationConfig()
                            .from(Direction.BOTTOM)
                            .to(Direction.IDLE)
                    ).toShow()
                )

                .withClick(R.id.btn_picture, { v ->
                    mPop?.dismiss()
                    /** 选择图片 */
                    if (!XXPermissions.isGranted(this@PersonalCenterActivity, "android.permission.READ_MEDIA_IMAGES")) {
                        showStorePermission()
                    } else {
                        openPhoneAlbum()
                    }
                })

                .withClick(R.id.btn_photo, { v ->
                    mPop?.dismiss()
                    /** 拍照 */
                    if (!XXPermissions.isGranted(this@PersonalCenterActivity, "android.permission.CAMERA")){
                        showCameraPermission()
                    } else{
                        openCamera()
                    }
                })

                .withClick(R.id.btn_cancel, { v ->
                    mPop?.dismiss()
                }))
                .show()
    }

    private fun openPhoneAlbum() {
        // Opens the system picker over external image media, filtered to image MIME types.
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, PHONE_ALBUM_CODE)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If file creation fails, mPicturePath becomes empty and the camera is not launched.
        mImagePath = createImageFile()
        mPicturePath = mImagePath?.absolutePath ?: ""
        if (mImagePath != null){
            val imageUri: Uri = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    this,
                    "com.jensenscandinavia.wifi.app.provider",
                    mImagePath!!
                )
            }else{
                Uri.fromFile(mImagePath!!)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

            startActivityForResult(intent, PHOTO_CODE)
        }
    }

    private fun createImageFile() : File? {
        // The name prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_"; createTempFile adds
        // random characters and ".jpg", so files made in the same second do not collide.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageName = "JPEG_${timeStamp}_"
        //存储在应用外部私有目录的 Pictures 目录下
        val fileDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return try {
            File.createTempFile(imageName, ".jpg", fileDir)
        }catch (e: IOException){
            null
        }



    }

    /**
     * The confirm action of the explanation dialog starts the camera permission request.
     */
    private fun showCameraPermission(){
        DialogUtil
            .showPermissionDialog(RR.mipmap.ic_permission_camera, getString(RR.string.permission_camera_title), getString(RR.string.permission_camera_content),
                getString(RR.string.common_wait), getString(RR.string.common_open), false, { requireCameraPermission() })
            .show()
    }

    private fun showStorePermission(){
        DialogUtil
            .showPermissionDialog(RR.mipmap.ic_permission_image, getString(RR.string.permission_photo_title), getString(RR.string.permission_photo_content),
                getString(RR.string.common_wait), getString(RR.string.common_open), false, { requireStorePermission() })
            .show()
    }



    /**
     * When granted, the camera opens at once. When denied with "don't ask again", the settings
     * page for the permission opens. Any other denial does nothing further.
     */
    private fun requireCameraPermission() {
        XXPermissions.with(this)
            // 申请相机权限
            .permission("android.permission.CAMERA")
            .request(object : OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    openCamera()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@PersonalCenterActivity, permissions)
                    }
                }
            })
    }

    private fun requireStorePermission() {
        XXPermissions.with(this)
            // 申请读取图片权限
            .permission("android.permission.READ_MEDIA_IMAGES")
            .request(object : OnPermissionCallback{

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    openPhoneAlbum()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@PersonalCenterActivity, permissions)
                    }
                }
            })
    }

    /**
     * The dialog starts with the current nickname and cannot be saved empty. ByteLenFilter(32) is
     * applied as the input filter. The shown text changes only when mNickStatus emits.
     */
    fun showEditNickDialog(nick: String){
        PopupEditDialog(this)
            .setTitle(getString(RR.string.personal_center_nick_title), getString(RR.string.common_cancel),
                getString(RR.string.common_save), getString(RR.string.personal_center_nick_input_holder), "", nick)
            .setInputFilter(ByteLenFilter(32))
            .setCanEmpty(false)
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    dialog.dismiss()
                    // 昵称未变化则不提交
                    if (content != nick) {
                        // Only a changed nickname is sent; saving the same text just closes the
                        // dialog.
                        mViewModel.updateUserInfo(this@PersonalCenterActivity, EDIT_NICK, content)
                    }
                }
            })
            .showPopupWindow()
    }

    fun showLoginOutDialog(){
        DialogUtil.buildNormalDialog(getString(RR.string.personal_center_login_out), getString(RR.string.personal_center_login_out_content),
            getString(RR.string.common_cancel), getString(RR.string.personal_center_login_out),
            false, true, {
                //通知首页刷新列表
                LiveEventBus.get("refresh_main_list").post(null)

                // The screen closes only when mLogOut emits true, in setDataObserve.
                mViewModel.doLoginOut()

            }).show()
    }



}
