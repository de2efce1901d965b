/*
 * Exercises the feedback form, the help categories and articles, the lost-device lookup and the
 * pages that open web addresses. Each test runs against a fresh cloud with one account signed in
 * per test instance. Screens are built directly with Robolectric; where one screen starts another,
 * the next activity is taken from the started intents, and results from the album picker and the
 * scanner are fed back by hand. choose and findViewWithText look views up by their exact shown
 * text, so hidden text or text with different spacing is not found.
 */
package com.obrelor.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.aboutus.AboutUsActivity
import com.obrelor.home.aboutus.ContactUsActivity
import com.obrelor.home.help.HelpActivity
import com.obrelor.home.help.SearchDeviceActivity
import com.obrelor.home.helpandfeedback.AlbumListActivity
import com.obrelor.home.helpandfeedback.FeedbackActivity
import com.obrelor.home.helpandfeedback.FeedbackDetailActivity
import com.obrelor.home.helpandfeedback.HelpAndFeedbackActivity
import com.obrelor.home.helpandfeedback.QuestionClassifyActivity
import com.obrelor.home.onlinestore.OnlineStoreActivity
import com.obrelor.home.scan.ScanAddActivity
import com.obrelor.home.web.WebViewActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.phoneApp
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import java.io.File
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Feedback, help articles, the device lookup and the information pages against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cloud = CloudTesting.fresh()
    /**
     * Signed in at construction, so every test starts with this account; the feedback test expects
     * its uid in what is sent.
     */
    private val ann = cloud.signIn("ann@example.com")

    /** Picks [name] in the choice dialog shown. */
    private fun Activity.choose(name: String) {
        // Waits for the text to show, then taps the tv_type_info view in the same row as the
        // matched text rather than the text itself.
        await("the choice $name") { root.findViewWithText(name) != null }
        (root.findViewWithText(name)!!.parent as View).withId<View>(ID.tv_type_info).tap()
    }

    /**
     * Returns the first shown TextView among all() whose whole text equals the given one, or null;
     * partial matches and hidden views are ignored.
     */
    private fun View.findViewWithText(text: String) = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun feedbackIsSentWithItsCategoryFrequencyTextAndPhoto() {
        // A 64×48 solid blue PNG in filesDir gives a file whose bytes can be compared with the
        // uploaded copy.
        val picture = File(app.filesDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Waits for the categories from the cloud before opening the type picker that lists them.
        await("the categories") { screen.mViewModel.mFeedbackClassify.value != null }
        screen.root.withId<View>(ID.btn_question_type).tap()
        screen.choose("Devices")
        screen.root.withId<View>(ID.btn_question_frequency).tap()
        screen.choose(app.getString(R.string.tw_feedback_frequency_often))
        screen.root.withId<EditText>(ID.et_question_describe_detail).type("The router restarts at night")
        screen.root.withId<EditText>(ID.et_contact_way).type("ann@example.com")

        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
        screen.root.withId<View>(ID.iv_add_pic).tap()
        shadowOf(app).latestPopupWindow.contentView.withId<View>(ID.btn_picture).tap()
        // The album picker is never run; the test takes its intent for result and answers it with
        // RESULT_OK and an album extra that holds the one picture path.
        val album = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AlbumListActivity::class.java.name, album.intent.component?.className)
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("album", arrayListOf(picture.path)))
        idle()
        // After the one picture is added, the title is filled with 1 and 3.
        assertEquals(app.getString(R.string.tw_feedback_image_title, 1, 3), screen.root.withId<TextView>(ID.tv_upload_img).text)

        screen.root.withId<View>(ID.tv_feedback).tap()
        await("the feedback") { cloud.feedback.isNotEmpty() }
        val sent = cloud.feedback.single()
        // The Devices category is sent with id 3.0, compared as a Double, alongside the frequency
        // key often, the text, the contact and the account uid.
        assertEquals(listOf(3.0, "often", "The router restarts at night", "ann@example.com", ann.uid),
            listOf(sent["category_id"], sent["frequency"], sent["desc"], sent["link"], sent["uid"]))
        // The single image entry is a file URI string, and the file behind it must hold exactly
        // the picture's bytes.
        val uploaded = File(URI((sent["images"] as List<*>).single() as String))
        assertTrue(uploaded.readBytes().contentEquals(picture.readBytes()))
        await("the thanks") { lastToast() == app.getString(R.string.tw_feedback_success) }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun helpCategoriesListTheirArticlesWhichOpen() {
        val help = Robolectric.buildActivity(HelpAndFeedbackActivity::class.java).setup().get()
        val categories = help.shown<RecyclerView>(ID.rl_question_classify)
        val common = help.root.withId<RecyclerView>(ID.rl_common_question)
        // Both lists fill asynchronously, so the test waits for three category rows and four
        // common questions before tapping the first category.
        await("the categories and common questions") { categories.childCount == 3 && common.childCount == 4 }
        categories.rows()[0].tap()

        val category = next(QuestionClassifyActivity::class.java)
        assertEquals("Network setup", category.root.withId<TextView>(ID.tv_common_question).text)
        val articles = category.shown<RecyclerView>(ID.rl_common_question)
        await("the articles") { articles.childCount == 2 }
        assertEquals(listOf("Improve the Wi-Fi signal", "Set up the router"), articles.rows().map { it.withId<TextView>(ID.tv_question_item).text })
        articles.rows()[0].withId<View>(ID.tv_question_item).tap()

        val article = next(FeedbackDetailActivity::class.java)
        await("the article") { article.findViewById<TextView>(ID.tv_detail_title).text == "Improve the Wi-Fi signal" }
        // The article body is checked in the HTML handed to loadDataWithBaseURL, not through a
        // loaded URL.
        assertTrue(shadowOf(article.findViewById<WebView>(ID.web_solution_detail)).lastLoadDataWithBaseURL.data.contains("Place the router high"))
    }

    @Test
    fun aLostDeviceIsLookedUpBySerialNumberTypedOrScanned() {
        val bob = cloud.addAccount(email = "bob.b@example.com")
        // The serial belongs to another account, so the lookup result names that account's email
        // in the form StrUtil.parseEmail gives it.
        cloud.addDevice(bob.uid, "SN00AB12")
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.shown<RecyclerView>(ID.rv_problem_list).rows()[0].withId<View>(ID.tv_content).tap()
        // The search screen is built from the intent the help row started, so it gets whatever
        // extras that row put in.
        val searching = Robolectric.buildActivity(SearchDeviceActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val search = searching.get()
        search.root.withId<EditText>(ID.et_dev_input).type("SN00AB12")
        search.root.withId<View>(ID.btn_search).tap()
        await("the owner") {
            search.root.findViewWithText(app.getString(R.string.tw_not_find_device_search_result_bound, StrUtil.parseEmail("bob.b@example.com"))) != null
        }
        search.button(app.getString(R.string.common_knowned)).tap()

        shadowOf(app).grantPermissions("android.permission.CAMERA")
        search.root.withId<View>(ID.iv_dev_scan).tap()
        // the scanner covers the search page until it hands back its result
        searching.pause().stop()
        val scanning = Robolectric.buildActivity(ScanAddActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // From this scanned text, the input ends up holding SN99ZZ00, the last semicolon-separated
        // part, and not the x of the SN: field.
        scanning.get().handleAnalyzeSuccess(null, "TYPE:MX3;SN:x;SN99ZZ00")
        scanning.pause()
        scanning.get().returnResultTo(search)
        searching.restart().resume()
        scanning.stop().destroy()
        assertEquals("SN99ZZ00", search.root.withId<EditText>(ID.et_dev_input).text.toString())
        search.root.withId<View>(ID.btn_search).tap()

        await("no such device") { search.root.findViewWithText(app.getString(R.string.tw_not_find_device_search_result_invalid)) != null }
    }

    @Test
    fun helpPagesAgreementsContactsAndStoresOpenTheirAddresses() {
        // Fetches the user privacy data that the loop below waits to see stored as the protocol
        // and privacy links.
        TendaMainViewModel().getUserPrivacy()
        val help = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("key", WebViewActivity.HELP_CENTER)).setup().get()
        assertEquals("https://www.brand.example/support", shadowOf(help.findViewById<WebView>(ID.web_view)).lastLoadedUrl)

        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        for ((view, page) in listOf(ID.tv_user_agreement to "protocol", ID.tv_privacy_policy to "privacy")) {
            // Each link is the cloud's URL plus /doc/, the page name and the en-US suffix; the
            // about page must open exactly the stored link.
            val link = "${cloud.url}/doc/$page-en-US.html"
            await("the stored $page link") { (if (page == "privacy") com.obrelor.base.utils.Utils.getPrivacyUrl() else com.obrelor.base.utils.Utils.getUserProtocolUrl()) == link }
            about.root.withId<View>(view).tap()
            assertEquals(link, shadowOf(next(WebViewActivity::class.java).findViewById<WebView>(ID.web_view)).lastLoadedUrl)
        }
        about.root.withId<View>(ID.tv_contact_us).tap()
        phoneApp("com.android.browser/.Browser", Intent.ACTION_VIEW, "http", "https")
        val contact = next(ContactUsActivity::class.java)
        contact.root.withId<View>(ID.official_layout).tap()
        assertEquals("https://www.vendor.example", shadowOf(app).nextStartedActivity.dataString)
        contact.root.withId<View>(ID.email_layout).tap()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The email row puts the contact email string on the clipboard as its first item.
        assertEquals(app.getString(R.string.tw_aboutus_contact_email_detail), clipboard.primaryClip!!.getItemAt(0).text)

        val stores = Robolectric.buildActivity(OnlineStoreActivity::class.java).setup().get()
        val list = stores.shown<RecyclerView>(ID.list_online_store)
        // Four store rows come back, and the first one opens an address with a fixed store prefix.
        await("the stores") { list.childCount == 4 }
        list.rows()[0].withId<View>(ID.cl_root_online_store).tap()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://www.amazon."))
    }

    @Test
    fun aPageAskingForAFileGetsNoneWhenStorageAccessIsPutOff() {
        val help = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("key", WebViewActivity.HELP_CENTER)).setup().get()
        val web = help.findViewById<WebView>(ID.web_view)
        // Starts as an empty array rather than null, so null afterwards proves the callback ran
        // and was given null.
        var files: Array<Uri>? = emptyArray()
        // Calling the chooser directly brings up a dialog whose wait button puts off storage
        // access.
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { files = it }, null)
        help.button(app.getString(R.string.common_wait)).tap()
        assertNull(files)
    }
}
