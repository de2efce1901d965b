/*
 * Collects a feedback report (category, frequency, description, contact and up to three pictures)
 * and submits it through FeedbackViewModel. Text watchers and choice dialogs write into one shared
 * MyFeedback object, and each change re-checks whether the submit button is enabled. On submit,
 * the contact is validated according to region. With no pictures and the log box unchecked, the
 * feedback is sent directly. Otherwise an OSS token is requested first, and its observer builds an
 * OssUtil and hands the pictures, the log flag and the feedback to the view model. Pictures come
 * from an album activity or the camera, each behind a permission dialog, and arrive through
 * onActivityResult into mChoicePics, where an empty string stands for the "add" tile.
 */
package com.obrelor.home.helpandfeedback

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.MyFeedback
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.databinding.WidgetFeedbackChoicePicBinding
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.OssUtil
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityFeedbackBinding
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig
import razerdp.widget.QuickPopup
import coil.load
import coil.transform.RoundedCornersTransformation
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class reference.
 */
@Route(path = "/home/module/feedback")
class FeedbackActivity : BaseVMActivity<ActivityFeedbackBinding, FeedbackViewModel>() {


    /**
     * File the camera writes into; it is kept across the camera round-trip so the PHOTO_CODE
     * result knows which path to add.
     */
    private var mImagePath: File? = null

    /**
     * Models of the picture list: non-empty entries are local file paths, and "" is the add tile.
     * judgeIsShowEmpty keeps at most one "" and only while fewer than three entries exist, e.g.
     * [a.jpg, ""] shows one photo plus the add tile and counts as 1.
     */
    private val mChoicePics = ArrayList<String>(3)
    /**
     * Form state filled in by the watchers and dialogs and passed as a whole to the view model;
     * category_id -1 counts as "not chosen" in checkMyFeedback.
     */
    private val mMyFeedback by lazy {
        MyFeedback()
    }
    /**
     * Refilled from mFeedbackClassify; the category dialog shows whatever this list holds at the
     * moment it opens.
     */
    private val mQuestionClassify by lazy {
        arrayListOf<QuestionClassify>()
    }
    /**
     * Fixed list of three options built once in initQuestionFrequency.
     */
    private val mQuestionFrequency by lazy {
        arrayListOf<QuestionClassify>()
    }

    override fun viewModelClass(): Class<FeedbackViewModel> {
        return FeedbackViewModel::class.java
    }

    /**
     * Sets the counter to "0" of "/300" and picks a phone or email hint by region, then builds the
     * options, wires the listeners and starts observing.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.tw_help_want_to_feedback)
        mBinding.tvQuestionDescribeCurLen.text = "0"
        mBinding.tvQuestionDescribeMax.text = "/300"
        mBinding.etContactWay.hint = getString(
            if (SPUtil.get().isChina)
                RR.string.tw_feedback_contact_hint_phone
            else
                RR.string.tw_feedback_contact_hint_email
        )
        setUploadPhotoNumber(0)

        initQuestionFrequency()
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mFeedbackClassify.observe(this) { questions ->
            mQuestionClassify.clear()
            mQuestionClassify.addAll(questions)
        }

        // Each token emission creates an OssUtil from the temporary credentials and passes the
        // current picture list, the feedback and the log checkbox state to the view model.
        mViewModel.mOssToken.observe(this) {
            val ossUtil = OssUtil(this, it.access_key_id, it.access_key_secret, it.security_token)

            mViewModel.uploadImagesOrLog(
                ossUtil, mChoicePics, mMyFeedback, mBinding.cbLog.isChecked
            )
        }
        // On success or failure alike, a toast is shown and the screen closes.
        mViewModel.mFeedback.observe(this) {
            if (it) {
                TToast.showToastSuccess(RR.string.tw_feedback_success)
            } else {
                TToast.showToastWarning(RR.string.tw_feedback_failed)
            }
            finish()
        }

        // Code 5002 maps to the bad-network message; any other value, null included, gets the
        // generic failure toast, and the screen stays open.
        mViewModel.mUploadFile.observe(this) {
            if (it != null && it == 5002) {
                TToast.showToastWarning(RR.string.common_network_bad)
            } else {
                TToast.showToastWarning(RR.string.tw_feedback_failed)
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnQuestionType,
            mBinding.btnQuestionFrequency, mBinding.tvFeedback) {
            when (it) {
                mBinding.tvFeedback -> {
                    goFeedback()
                }
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.btnQuestionType -> {
                    showChoiceDialog(mQuestionClassify, RR.string.tw_feedback_category_tite, true)
                }
                mBinding.btnQuestionFrequency -> {
                    showChoiceDialog(mQuestionFrequency, RR.string.tw_feedback_frequency_title, false)
                }
            }
        }
        // The counter turns orange once the text passes MESSAGE_MAX but the text is not cut, so
        // 301 characters shows "301" in orange and goFeedback rejects it later.
        addAfterTextChanged(mBinding.etQuestionDescribeDetail) {

            mBinding.tvQuestionDescribeCurLen.setTextColor(
                Color.parseColor(if (it.length <= MESSAGE_MAX) "#99A2AD" else "#FF6905"))
            mBinding.tvQuestionDescribeCurLen.text = it.length.toString()

            mMyFeedback.desc = it
            setFeedbackEnable()
        }
        // Seeds the add tile so the list starts with one slot to tap.
        mChoicePics.add("")
        mBinding.rlPicture.linear(RecyclerView.HORIZONTAL)
            .divider { setDivider(DisplayUtil.dpTopx(this@FeedbackActivity, 6f)) }.setup {
                addType<String>(BaseR.layout.widget_feedback_choice_pic)

                // Binds each slot: the path is loaded with rounded corners, and a real path shows
                // the delete icon while the placeholder shows the add icon.
                onBind {
                    val item = getModel<String>()
                    WidgetFeedbackChoicePicBinding.bind(itemView)
                        .apply {
                            ivDashedRectangle.load(item) {
                                transformations(RoundedCornersTransformation(
                                    DisplayUtil.dpTopx(this@FeedbackActivity, 8f))
                                )
                            }
                            if (item.isNotEmpty()) {
                                ivAddPic.gone()
                                ivDeletePic.visible()
                            } else {
                                ivAddPic.visible()
                                ivDeletePic.gone()
                            }
                        }
                }
                onClick(
                    BaseR.id.iv_dashed_rectangle,
                    BaseR.id.iv_add_pic
                ) {
                    // Only the placeholder opens the picker; tapping an existing photo does
                    // nothing.
                    if (getModel<String>().isEmpty()) {
                        PhoneUtil.hideSoftInput(mBinding.etQuestionDescribeDetail)
                        showUserImagePop()
                    }
                }

                // Removes the first entry equal to this path, then lets judgeIsShowEmpty restore
                // the add tile and update the count before the redraw.
                onClick(BaseR.id.iv_delete_pic) {
                    mChoicePics.remove(getModel<String>())
                    judgeIsShowEmpty()
                    notifyDataSetChanged()
                }
            }.models = mChoicePics

        addAfterTextChanged(mBinding.etContactWay) {
            mMyFeedback.link = it
            setFeedbackEnable()
        }

        // Re-evaluates the submit button whenever the log box changes.
        mBinding.cbLog.setOnCheckedChangeListener { buttonView, isChecked ->
            setFeedbackEnable()
        }
    }


    /**
     * Checks run in order (length, then contact format), and each failure shows a warning and
     * stops before any network call.
     */
    private fun goFeedback() {
        if (mMyFeedback.desc.length > MESSAGE_MAX) {
            TToast.showToastWarning(RR.string.tw_feedback_length_check)
            return
        }

        if (SPUtil.get().isChina) {
            if (RegexUtil.isOnlyNumber(mMyFeedback.link)) {
                if (!RegexUtil.isPhoneNum(mMyFeedback.link)) {
                    TToast.showToastWarning(RR.string.tw_feedback_invalid_contact)
                    return
                }
            } else {
                if (!RegexUtil.isEmailAddress(mMyFeedback.link)) {
                    TToast.showToastWarning(RR.string.tw_feedback_invalid_contact)
                    return
                }
            }
        } else {
            if (!RegexUtil.isEmailAddress(mMyFeedback.link)) {
                TToast.showToastWarning(RR.string.tw_feedback_invalid_contact)
                return
            }
        }

        // A loading dialog with a 30-second time value is shown before either request starts.
        showMsgDialog(time = 30000L)
        // Text-only feedback goes straight to the view model; pictures or a log first need an
        // upload token, and submission then continues in the mOssToken observer.
        if (calculateCurPhotoNumber() == 0 && !mBinding.cbLog.isChecked) {
            mViewModel.goFeedback(mMyFeedback)
        } else {
            mViewModel.getOssToken()
        }
    }

    private var mPop: QuickPopup? = null
    /**
     * Bottom sheet that slides up from the bottom with album, camera and cancel buttons; each
     * button dismisses it before acting.
     */
    private fun showUserImagePop() {
        mPop = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_user_image_layout)
            .config(
                QuickPopupConfig()
                    .gravity(Gravity.BOTTOM)
                    .withShowAnimation(
                        AnimationHelper.asAnimation()
                            .withTranslation(
                                TranslationConfig()
                                    .from(Direction.BOTTOM)
                                    .to(Direction.IDLE)
                            ).toShow()
                    )
                    .withClick(R.id.btn_picture, {
                        mPop?.dismiss()

                        // The album opens only if all three READ_MEDIA permissions are granted;
                        // otherwise an explanation dialog is shown first.
                        if (!XXPermissions.isGranted(
                                this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                            )
                        ) {
                            showStorePermission()
                        } else {
                            openPhoneAlbum()
                        }
                    })
                    .withClick(R.id.btn_photo, {
                        mPop?.dismiss()

                        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
                            showCameraPermission()
                        } else {
                            openCamera()
                        }
                    })
                    .withClick(R.id.btn_cancel, {
                        mPop?.dismiss()
                    })
            )
            .show()

    }

    /**
     * Ignores cancelled results. Album results come as a string list under "album"; the
     * placeholder is removed before appending and re-added only if there is room, e.g. [a, ""]
     * plus two paths becomes [a, p1, p2] with no add tile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                PHONE_ALBUM_CODE -> {
                    val paths = data?.getStringArrayListExtra("album")
                    XLog.d("album choice path :  $paths")
                    paths?.let {
                        mChoicePics.remove("")
                        mChoicePics.addAll(paths)
                        judgeIsShowEmpty()
                    }
                }

                PHOTO_CODE -> {
                    // Uses the path stored by openCamera, since the capture intent writes to
                    // EXTRA_OUTPUT and returns no path itself.
                    if (mImagePath != null && !mImagePath?.absolutePath.isNullOrEmpty()) {
                        XLog.d("photo realImagePath : ${mImagePath?.absolutePath}")
                        mChoicePics.remove("")
                        mChoicePics.add(mImagePath!!.absolutePath)
                        judgeIsShowEmpty()
                    }
                }
            }
        }
    }

    /**
     * Restores the add tile when fewer than three entries remain, then pushes the list to the
     * adapter and refreshes the "n/3" label.
     */
    private fun judgeIsShowEmpty() {
        if (mChoicePics.size < 3 && !mChoicePics.contains("")) {
            mChoicePics.add("")
        }
        mBinding.rlPicture.models = mChoicePics
        setUploadPhotoNumber(calculateCurPhotoNumber())
    }

    private fun showCameraPermission() {
        val dialog = DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_camera,
            getString(RR.string.permission_camera_title),
            getString(RR.string.permission_camera_content),
            getString(RR.string.common_wait),
            getString(RR.string.common_open),
            confirmClick = {
                requireCameraPermission()
            }
        )
        dialog.show()
    }

    /**
     * Opens the camera as soon as permission is granted; on a permanent denial it sends the user
     * to the permission settings page via startPermissionActivity.
     */
    private fun requireCameraPermission() {
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    openCamera()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@FeedbackActivity, permissions)
                    }
                }
            })
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mImagePath = createImageFile()
        mImagePath?.let {
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, "com.jensenscandinavia.wifi.app.provider", mImagePath!!)
            } else {
                Uri.fromFile(it)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, PHOTO_CODE)

        }
    }

    /**
     * Builds a timestamped prefix, and createTempFile adds a unique part plus ".jpg" in the app's
     * external pictures directory; an IOException yields null.
     */
    private fun createImageFile(): File? {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            )
        } catch (ex: IOException) {
            null
        }
    }

    private fun showStorePermission() {
        val dialog = DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_storage,
            getString(RR.string.permission_photo_title),
            getString(RR.string.permission_photo_content),
            getString(RR.string.common_wait),
            getString(RR.string.common_open),
            confirmClick = {
                requireStorePermission()
            }
        )
        dialog.show()
    }

    /**
     * Same flow as requireCameraPermission, but for the three media-read permissions, ending in
     * the album instead of the camera.
     */
    private fun requireStorePermission() {
        XXPermissions.with(this)
            .permission(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    openPhoneAlbum()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@FeedbackActivity, permissions)
                    }
                }
            })
    }

    /**
     * Passes the remaining capacity to the album, e.g. one photo already chosen gives photoNumber
     * 2.
     */
    private fun openPhoneAlbum() {
        val intent = Intent(this, AlbumListActivity::class.java)
        intent.putExtra("photoNumber", 3 - calculateCurPhotoNumber())
        startActivityForResult(intent, PHONE_ALBUM_CODE)
    }

    /**
     * Counts only real paths, so the "" placeholder never counts toward the three-picture limit.
     */
    private fun calculateCurPhotoNumber(): Int {
        var curSize = 0
        mChoicePics.forEach {
            if (it.isNotEmpty()) curSize++
        }
        return curSize
    }

    private fun setFeedbackEnable() {
        mBinding.tvFeedback.isEnabled = checkMyFeedback()
    }

    /**
     * Every field the form collects must be set, and uid must also be non-empty even though
     * nothing in this activity assigns it.
     */
    private fun checkMyFeedback(): Boolean {
        return mMyFeedback.category_id != -1L
            && mMyFeedback.desc.isNotEmpty()
            && mMyFeedback.frequency.isNotEmpty()
            && mMyFeedback.link.isNotEmpty()
            && mMyFeedback.uid.isNotEmpty()
    }

    /**
     * The frequency strings "little", "often" and "always" are the values stored in
     * MyFeedback.frequency; the names are only localized labels.
     */
    private fun initQuestionFrequency() {
        mQuestionFrequency.add(
            QuestionClassify(
                frequency = "little",
                name = getString(RR.string.tw_feedback_frequency_sometimes)
            )
        )
        mQuestionFrequency.add(
            QuestionClassify(
                frequency = "often",
                name = getString(RR.string.tw_feedback_frequency_often)
            )
        )
        mQuestionFrequency.add(
            QuestionClassify(
                frequency = "always",
                name = getString(RR.string.tw_feedback_frequency_always)
            )
        )
    }


    /**
     * Shared by both pickers: isQuestion decides whether the choice sets category_id or frequency,
     * and the chosen name is shown on the matching button.
     */
    private fun showChoiceDialog(
        data: ArrayList<QuestionClassify>,
        @StringRes title: Int,
        isQuestion: Boolean
    ) {
        DialogUtil.showChoiceFeedbackType(
            getString(title), data,
            choiceCallBack = {
                if (isQuestion) {
                    mMyFeedback.category_id = it.id
                    mBinding.btnQuestionType.setTvRightText(it.name)
                } else {
                    mMyFeedback.frequency = it.frequency
                    mBinding.btnQuestionFrequency.setTvRightText(it.name)
                }
                setFeedbackEnable()
            }
        ).show(this)
    }

    /**
     * Fills the label with the current count and the fixed maximum of 3.
     */
    private fun setUploadPhotoNumber(number: Int) {
        mBinding.tvUploadImg
            .setText(getString(RR.string.tw_feedback_image_title, number, 3))
    }

    /**
     * The two request codes tell album and camera results apart in onActivityResult, and
     * MESSAGE_MAX matches the "/300" counter.
     */
    companion object {
        private const val MESSAGE_MAX = 300
        private const val PHONE_ALBUM_CODE = 16
        private const val PHOTO_CODE = 17
    }
}
