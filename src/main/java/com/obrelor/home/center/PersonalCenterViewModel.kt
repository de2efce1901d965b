/*
 * Backs the personal-center screen: on each resume it reloads the user's profile, caches
 * credential and contact fields in SPUtil, and publishes results through one-shot SingleLiveEvent
 * streams that the screen observes. A nickname edit goes straight to editUserInfo. An avatar edit
 * first fetches a temporary OSS token, builds an OssUtil from it, compresses the picture to JPEG
 * and hands the bytes to the uploader. Network calls run through the base class's launch and open
 * and close the shared load dialog around their work.
 */
package com.obrelor.home.center

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.bean.router.UserInfoResp
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ImageUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.OssUtil
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

class PersonalCenterViewModel : BaseViewModel() {

    // 登出
    private val _logout = SingleLiveEvent<Boolean>()
    val mLogOut : LiveData<Boolean> = _logout

    // 用户昵称修改
    internal val _nickStatus = SingleLiveEvent<String>()
    val mNickStatus : LiveData<String> = _nickStatus

    // 用户图标修改
    internal val _iconStatus = SingleLiveEvent<String>()
    val mIconStatus : LiveData<String> = _iconStatus

    // 获取用户信息
    internal val _userInfo = SingleLiveEvent<UserInfoResp>()
    val mUserInfo : LiveData<UserInfoResp> = _userInfo

    /**
     * Keyed by third-party type names, each preset to false and set to true for every binding the
     * server reports.
     */
    private val _bindList = SingleLiveEvent<HashMap<String,Boolean>>()
    val mBindList : LiveData<HashMap<String,Boolean>> = _bindList


    /**
     * Lazy, so ImageUtil is only created on the first avatar compression.
     */
    private val mImageUtil: ImageUtil by lazy {
        ImageUtil()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means returning from an edit screen shows the latest server
        // profile.
        getUserBasic()
    }


    /**
     * 退出登录
     */
    fun doLoginOut(){
        showLoadDialog()
        // The uid is cleared before the logout request is sent, not after it returns.
        Utils.setUid("")
        launch {
            val result = RouterRepository.instant.doLoginOut()
            // True is posted whatever code the logout response carries.
            _logout.postValue(true)
            hideLoadDialog()
            result
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserBasic(){
        val thirdType = SPUtil.get().thirdType ?: ""

        launch {
            var result = RouterRepository.instant.getUserInfo(thirdType)
            if(result.code == 0){
                result.data?.let {
                    SPUtil.get().apply {
                        // Credential and contact fields are cached only when the server returns a
                        // uid, but the profile is still posted below either way.
                        if(it.uid != null){
                            saveAccountPassword(it.password)
                            saveEncryptMode(it.encrypt_mode)
                            savePhone(it.phone)
                            saveEmail(it.email)
                            // A missing country code or phone code is cached as an empty string.
                            saveLoginCountryCode(result.data?.country_code ?: "") // 保存国家码
                            saveLoginPhoneCode(result.data?.phone_code ?: "") // 保存手机区号
                        }
                    }
                }
                _userInfo.postValue(result.data)
            }else{
                // Error codes are shown as a toast tip, with 5002 passed in the list that
                // showToastTip receives.
                showToastTip(result.code,code = mutableListOf(5002))
            }
            result
        }
    }

    // 获取第三方绑定信息
    private fun getThirdBindList(){
        var map = hashMapOf("WECHAT" to false,"QQ" to false,"WEIBO" to false,"GOOGLE" to false,"FACEBOOK" to false,"TWITTER" to false)
        launch {
            var result = RouterRepository.instant.getThirdBind()
            if(result.code == 0){
                if (result.data == null){
                    _bindList.postValue(null)
                }else {
                    result.data!!.forEach{
                        map[it.third_type!!] = true
                    }
                }
                _bindList.postValue(map)
            }else{
                showToastTip(result.code,code = mutableListOf(5002))
            }
            result
        }
    }


    /**
     * Decodes the picture through ImageUtil and encodes it as JPEG at quality 100. While the
     * output is over 500 KB it re-encodes at 90, 80 and so on down to 0. It returns null only when
     * ImageUtil yields no bitmap.
     */
    private fun compressImage(imagePath: String): ByteArray? {
        val bitmap: Bitmap? = mImageUtil.compressImage(imagePath)
        if (bitmap != null) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            var options = 90

            // Integer division lets sizes just over 500 KB pass: for example, 513,000 bytes / 1024
            // = 500, which stops the loop. The options >= 0 bound caps the loop at ten retries, so
            // the final pass at quality 0 may still exceed 500 KB.
            while (baos.toByteArray().size / 1024 > 500 && options >= 0) {

                // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
                // 重置baos即清空baos
                baos.reset()
                // 这里压缩options%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                options -= 10
            }

            return baos.toByteArray()
        }

        return null
    }

    /**
     * 上传到OSS
     */
    private fun uploadIcon(ossUtil: OssUtil,iconPath:String,type: Int){
        viewModelScope.launch {
            val compressImage = compressImage(iconPath)
            // This branch hides the dialog opened in getOssToken; the upload branch leaves it
            // showing.
            if (compressImage == null) {
                TToast.showToastError(com.obrelor.resource.R.string.common_save_failed)
                hideLoadDialog()
            } else {
                ossUtil.uploadByteArray(compressImage, iconPath, UploadIconCallback(this@PersonalCenterViewModel,type))
            }
        }
    }


    /**
     * 保存修改的信息
     */
    fun editUserInfo(type :Int,userInfo: UserInfo){
        showLoadDialog()
        launch {
            var result = RouterRepository.instant.editUserInfo(userInfo)
            if(result.code == 0){
                // type 为 1 时修改的是头像，否则为昵称
                if (type == 1) {
                    // The icon value posted is the one that was sent, not one read back from the
                    // server.
                    _iconStatus.postValue(userInfo.icon)
                } else {
                    _nickStatus.postValue(userInfo.nick_name)
                }
            }else{
                showToastTip(result.code,code = mutableListOf(5002))
            }
            hideLoadDialog()
            result
        }
    }

    /** Saves an edit of the profile: the nickname ([content] is the new name) or the avatar ([content] is the picture's path). */
    fun updateUserInfo(context: Context, type: Int, content: String) {
        // Any type other than EDIT_NICK is treated as an avatar edit, with content used as the
        // picture's path.
        if (type == PersonalCenterActivity.EDIT_NICK) {
            editUserInfo(type, UserInfo(nick_name = content))
        } else {
            getOssToken(context, content)
        }
    }

    /**
     * 获取临时token
     */
    fun getOssToken(context: Context,url:String?){
        // The dialog stays open into uploadIcon, and each failure branch below hides it.
        showLoadDialog()
        launch {
            var result = RouterRepository.instant.getOSSToken()
            if(result.code == 0){
                result.data?.let {
                    val ossUtil = OssUtil(
                        context,
                        it.access_key_id,
                        it.access_key_secret,
                        it.security_token
                    )
                    XLog.d("mUrl === $url")
                    // Type 1 matches editUserInfo's avatar case; a null url just closes the
                    // dialog.
                    url?.let { it1 -> uploadIcon(ossUtil, it1,1) } ?: hideLoadDialog()
                } ?: hideLoadDialog()
            }else{
                showToastTip(result.code,code = mutableListOf(5002))
                hideLoadDialog()
            }
            result
        }
    }

}
