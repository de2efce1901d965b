/*
 * Shows a list of store entries chosen by region, and opens a tapped entry in its own app when
 * that package is installed or in its browser URL otherwise. initValues sets up the list adapter
 * and feeds it the models from getData. The click handler then decides between the app and the
 * browser and passes the chosen URL to jumpUrl, which fires a view intent. For the PACKAGE_TMALL
 * entry, the handler rewrites jumpAppUrl on the shared model before using it.
 */
package com.obrelor.home.onlinestore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.ActivityOnlineStoreBinding
import com.obrelor.home.databinding.ItemOnlineStoreBinding
import com.obrelor.resource.R

class OnlineStoreActivity:BaseActivity<ActivityOnlineStoreBinding>() {

    /**
     * Each store pairs a package name used for the install check, an app URL sent to that package,
     * and a browser URL used when no app is found.
     */
    companion object {
        /**
         * app 包
         * url 跳转
         */
        private const val PACKAGE_TMALL = "com.tmall.wireless" //天猫
        private const val URL_APP_TMALL = "tmall://page.tm/shop?shopId=100000001"

        private const val PACKAGE_TAOBAO = "com.taobao.taobao" //淘宝
        private const val URL_APP_TAOBAO = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=100000001"

        private const val URL_TMALL =
            "https://tmall-store.example/shop/view_shop.htm?user_number_id=2000000001" //官方

        private const val PACKAGE_JD = "com.jingdong.app.mall" //京东
        private const val URL_APP_JD =
            "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"1000000001\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}"

        private const val URL_JD = "https://shop.m.jd.com/?shopId=1000000001" //官方

        private const val PACKAGE_PDD = "com.xunmeng.pinduoduo" //拼多多
        private const val URL_APP_PDD = "https://mobile.yangkeduo.com/mall_page.html?mall_id=900000001"

        private const val URL_PDD = "https://mobile.yangkeduo.com/mall_page.html?mall_id=900000001" //官方

        private const val URL_AMAZON =
            "https://www.amazon.co.uk/stores/ExampleStore/page/00000000-0000-0000-0000-000000000001"
        private const val URL_WALMART =
            "https://www.walmart.com/seller/100000001?itemId=100000002&pageName=item"

        private const val URL_ALI = "https://aliexpress-store.example/store/1100000001"
        private const val URL_EBAY = "https://www.ebay.com/str/examplestore"

    }

    /**
     * Order matters here: the title is set first, then the list gets its layout, dividers, item
     * type, click and bind handlers, and only then its models, followed by the back button.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.mine_functionname_store)
        // The 16dp gap is converted to pixels for the current screen density.
        mBinding.listOnlineStore.linear().divider{
            setDivider(DisplayUtil.dpTopx(this@OnlineStoreActivity, 16f))
        }.setup {
            addType<OnlineStore>(com.obrelor.home.R.layout.item_online_store)
            // isExist alone decides the path below: true opens jumpAppUrl inside data.packageName,
            // and false opens jumpBrowserUrl.
            com.obrelor.home.R.id.cl_root_online_store.onClick {
                var isExist:Boolean = false
                val data = this.getModel<OnlineStore>()
                // For the PACKAGE_TMALL entry, jumpAppUrl is reassigned on every click, which is
                // why it is a var. It becomes URL_APP_TMALL if that package is installed, or
                // URL_APP_TAOBAO if only PACKAGE_TAOBAO is. If neither is installed, the browser
                // is used. The list holds the same model instance, so the last assignment stays on
                // it.
                isExist = if (data.packageName == PACKAGE_TMALL){
                    if (Utils.checkPackage(PACKAGE_TMALL)){
                        data.jumpAppUrl = URL_APP_TMALL
                        true
                    } else if (Utils.checkPackage(PACKAGE_TAOBAO)){
                        data.jumpAppUrl = URL_APP_TAOBAO
                        true
                    }else{
                        false
                    }
                }else{
                    // Every other entry depends only on the install check of its own package name.
                    Utils.checkPackage(data.packageName)
                }
                XLog.d("包名： ${data.packageName} ,是否存在 $isExist")
                if (isExist){
                    // Passing the package name restricts the intent to that app, while the browser
                    // call below passes null so the system chooses the handler.
                    jumpUrl(data.jumpAppUrl, data.packageName)
                }else{
                    jumpUrl(data.jumpBrowserUrl)
                }
            }
            // Each row is bound through view binding on itemView. src, mallName and goWatch are
            // used directly as resource ids.
            onBind {
                val data = this.getModel<OnlineStore>()
                val binding = ItemOnlineStoreBinding.bind(itemView)
                binding.ivMallBg.setImageResource(data.src)
                binding.tvMallName.text = getString(data.mallName)
                binding.tvGoWatch.text = getString(data.goWatch)
            }

        }.models = getData()
        setPageViewAction()
    }

    private fun setPageViewAction() {
        mBinding.pageTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The region is decided from the login country code when logged in, or from the current
     * language locale otherwise. An inland result gives three entries that carry app and browser
     * URLs, and any other result gives four browser-only entries.
     */
    private fun getData(): MutableList<OnlineStore>{
        val list = mutableListOf<OnlineStore>()
        if (if (SPUtil.get().isLogin){
                //有登录就用登录的区域
                PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)
            }else{
                //没有登录就用系统语言
                PhoneUtil.isInland(BusinessUtil.getCurrentUseLanguageLocale())
            }){
            list.add(OnlineStore(R.mipmap.ic_shop_tmall,
                R.string.tw_mall_tmall,
                packageName = PACKAGE_TMALL,
                jumpAppUrl = URL_APP_TMALL,
                jumpBrowserUrl = URL_TMALL))
            list.add(OnlineStore(R.mipmap.ic_shop_jd,
                R.string.tw_mall_jd,
                packageName = PACKAGE_JD,
                jumpAppUrl = URL_APP_JD,
                jumpBrowserUrl = URL_JD))
            list.add(OnlineStore(R.mipmap.ic_shop_pdd,
                R.string.tw_mall_pdd,
                packageName = PACKAGE_PDD,
                jumpAppUrl = URL_APP_PDD,
                jumpBrowserUrl = URL_PDD))
        }else{
            // These entries set only jumpBrowserUrl, leave packageName empty and keep the default
            // jumpAppUrl.
            list.add(OnlineStore(R.mipmap.ic_shop_amazon,
                R.string.tw_mall_amazon,
                packageName = "",
                jumpBrowserUrl = URL_AMAZON))
            list.add(OnlineStore(R.mipmap.ic_shop_walmart,
                R.string.tw_mall_amazon,
                jumpBrowserUrl = URL_WALMART))
            list.add(OnlineStore(R.mipmap.ic_shop_aliexpress,
                R.string.tw_mall_amazon,
                jumpBrowserUrl = URL_ALI))
            list.add(OnlineStore(R.mipmap.ic_shop_ebay,
                R.string.tw_mall_ebay,
                jumpBrowserUrl = URL_EBAY))
        }
        return list
    }

    /**
     * The URL is opened with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts the target in a new task.
     * A non-null packageName pins resolution to that app, and null lets the system pick a handler
     * for the URL.
     */
    fun jumpUrl(url: String, packageName: String? = null) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(url)
        packageName?.let {
            intent.setPackage(it)
        }
        startActivity(intent)
    }
}
