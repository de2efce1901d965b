/*
 * Shows whether the app holds its location, camera and photo permissions on a privacy page, and
 * sends the user to the system app-details screen to change them. initValues sets the title and
 * wires the clicks once. onResume rereads every grant each time the page comes back to the
 * foreground, so a change made in system settings shows up on return. Each row's right-hand label
 * is a string resource chosen by getShowText.
 */
package com.obrelor.home.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.hjq.permissions.XXPermissions
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.home.databinding.ActivityPermissionBinding
import com.obrelor.old.router.util.permission.PermissionUtil
import com.obrelor.resource.R

class PermissionActivity : BaseActivity<ActivityPermissionBinding>() {

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.mine_functionname_privacy)
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        getPermissionConfig()
    }

    private fun getPermissionConfig() {
        with(mBinding) {
            val hasLocal =
                PermissionUtil.hasPermission(this@PermissionActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
            btnLocal.setTvRightText(getShowText(hasLocal))
            val hasCamera = XXPermissions.isGranted(this@PermissionActivity, Manifest.permission.CAMERA)
            btnCamera.setTvRightText(getShowText(hasCamera))
            // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES for photo access, while older
            // releases use READ_EXTERNAL_STORAGE, so the permission checked follows the running
            // SDK.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            val hasPhotoAccess = PermissionUtil.hasPermission(this@PermissionActivity, permission)
            btnPhoto.setTvRightText(getShowText(hasPhotoAccess))
        }
    }

    /**
     * Maps a grant to a string resource id: granted gives the on label, not granted gives the
     * to-set prompt.
     */
    private fun getShowText(boolean: Boolean) = if (boolean) {
        R.string.net_terminal_child_on
    } else {
        R.string.common_to_set
    }

    private fun setPageViewAction() {
        with(mBinding) {
            (arrayOf<View>(pageTitle.btnBack, btnCamera, btnLocal, btnPhoto)).setOnClick {
                when (it) {
                    // All three rows open the same settings screen instead of requesting the
                    // permission in place; the package: URI selects this app's details page.
                    btnCamera, btnLocal, btnPhoto -> {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.parse("package:" + this@PermissionActivity.packageName)
                        startActivity(intent)
                    }

                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                }
            }
        }
    }

}
