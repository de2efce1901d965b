package com.obrelor.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.message.MessageListActivity
import com.obrelor.home.scan.ScanAddActivity
import com.obrelor.home.share.AcceptListFragment
import com.obrelor.home.share.ShareInviteViewModel
import com.obrelor.home.share.ShareManageActivity
import com.obrelor.home.scan.ScanViewModel
import com.obrelor.home.share.ShareInviteActivity
import com.obrelor.home.share.ShareMainActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sharing devices with other accounts, through the share screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun devicesAreSharedByAccountWithMembersListedAndAnInviteWithdrawn() {
        // Each test makes its own cloud, since which accounts exist and who is signed in differ
        // from test to test.
        val cloud = CloudTesting.fresh()
        val ann = cloud.signIn("ann@example.com")
        // Bob has a name, and cat is left without one; the members list later shows Bob's name.
        cloud.addAccount(email = "bob@example.com").name = "Bob"
        cloud.addAccount(email = "cat@example.com")
        cloud.addDevice(ann.uid, "SN0001", product = "MX3")
        val main = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        // Before any invite the list holds only the administrator's row.
        await("the administrator row") { main.shown<RecyclerView>(ID.list_share).childCount == 1 }

        main.root.withId<View>(ID.btn_invite).tap()
        val invite = next(ShareInviteActivity::class.java)
        assertNotNull(invite.root.withId<ImageView>(ID.image_qr).drawable)
        val pending = invite.findViewById<RecyclerView>(ID.list_invite)
        // Each pair is the number of pending rows expected after that email's invite, one after
        // bob and two after cat.
        for ((count, email) in listOf(1 to "bob@example.com", 2 to "cat@example.com")) {
            invite.root.withId<EditText>(ID.edit_account).type(email)
            invite.root.withId<View>(ID.btn_invite).tap()
            await("the invite of $email") { pending.childCount == count }
            // Each invite shows a dialog that must be closed before the next email is typed.
            invite.button(app.getString(R.string.common_knowned)).tap()
        }
        // The second pending row is cat's invite, which is withdrawn after its confirm dialog.
        pending.rows()[1].withId<View>(ID.tv_cancel).tap()
        invite.button(app.getString(R.string.account_share_invite_member_withdraw)).tap()
        await("the withdrawn invite") { pending.adapter!!.itemCount == 1 }

        // A new share screen reloads from the cloud and lists bob, still waiting, after the
        // administrator. Cat is withdrawn, so the list holds two rows.
        val again = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        val members = again.shown<RecyclerView>(ID.list_share)
        await("the invited member") { members.childCount == 2 }
        val bob = members.rows()[1]
        assertEquals("Bob", bob.withId<TextView>(ID.text_nick).text.toString())
        assertEquals(app.getString(R.string.account_share_wait_receive), bob.withId<TextView>(ID.text_num).hint.toString())
    }

    @Test
    fun theShareScreenIsMadeAgainWhenThePhoneTurns() {
        CloudTesting.fresh().signIn("ann@example.com")
        val screen = Robolectric.buildActivity(ShareMainActivity::class.java).setup()
        await("the administrator row") { screen.get().shown<RecyclerView>(ID.list_share).childCount == 1 }
        // recreate rebuilds the activity as a turn of the phone would, and the new instance must
        // load its row again.
        screen.recreate()
        await("the administrator row again") { screen.get().shown<RecyclerView>(ID.list_share).childCount == 1 }
    }

    /** The list of the share page's second tab, the shares offered to this account, once it shows. */
    private fun ShareMainActivity.acceptList(): RecyclerView? =
        supportFragmentManager.fragments.firstOrNull { it is AcceptListFragment }?.view?.findViewById(ID.list_share)

    /** [main] invites [member] through the invite screen's view model. */
    private fun CloudStub.invite(main: String, member: String) {
        // Signs in as the inviting account, because the view model sends the invite as the current
        // user.
        signIn(main)
        val invite = ShareInviteViewModel()
        invite.accountInvite(member)
        // mAccountInvite turns true once the cloud has taken the invite.
        await("the invite of $member") { invite.mAccountInvite.value == true }
    }

    @Test
    fun invitationsAreRejectedInTheAcceptListAcceptedInTheMessagesOrByScanningTheCode() {
        val cloud = CloudTesting.fresh()
        val ann = cloud.signIn("ann@example.com")
        cloud.addDevice(ann.uid, "SN0001", product = "MX3")
        val cat = cloud.addAccount(email = "cat@example.com")
        cloud.addDevice(cat.uid, "SN0002", product = "MX6")
        // Bob's account is made now, so the invite finds an existing account.
        cloud.user("bob@example.com")
        cloud.invite("ann@example.com", "bob@example.com")

        // Signing in as bob after the invite makes every screen built from here on load bob's
        // data.
        cloud.signIn("bob@example.com")
        val main = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        // Page 1 is the accept tab, with the shares offered to bob.
        main.shown<ViewPager2>(ID.page_control).currentItem = 1
        await("ann's invitation") { main.acceptList()?.childCount == 1 }
        fun accepted() = main.acceptList()!!
        accepted().rows()[0].tap()
        main.button(app.getString(R.string.account_share_reject)).tap()
        // Bob's accept list hides once its one invitation is rejected.
        await("the rejection") { !accepted().isShown }

        // A second invite from ann leaves two invitation messages for bob. The older one, at row
        // 1, already shows the rejected state.
        cloud.invite("ann@example.com", "bob@example.com")
        cloud.signIn("bob@example.com")
        val messages = Robolectric.buildActivity(MessageListActivity::class.java,
            Intent().putExtra("msg_type", 1L)).setup().get()
        val list = messages.shown<RecyclerView>(ID.list_message)
        await("the two invitations") { list.childCount == 2 }
        assertEquals(app.getString(R.string.account_share_already_reject), list.rows()[1].withId<TextView>(ID.btn_reject).text)
        // Accepting the newer invitation in the message list changes its button text to the
        // accepted string.
        list.rows()[0].withId<View>(ID.btn_accept).tap()
        await("the accepted invitation") {
            list.childCount == 2 && list.rows()[0].findViewById<TextView>(ID.btn_accept).text == app.getString(R.string.account_share_already_accept)
        }

        val scanner = Robolectric.buildActivity(ScanAddActivity::class.java).setup().get()
        // The scanned code is the business URL with cat's uid as main_uuid and the current time in
        // seconds as time_stamp, which gives bob a share of cat's devices.
        scanner.handleAnalyzeSuccess(null, "${SPUtil.get().businessUrl}?main_uuid=${cat.uid}&time_stamp=${System.currentTimeMillis() / 1000}")
        await("the scanned share") { lastToast() == app.getString(R.string.account_share_add_success_tip) }
        val shares = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        shares.shown<ViewPager2>(ID.page_control).currentItem = 1
        // The accept list now holds ann's share, accepted in the messages, and cat's share,
        // accepted by the scan.
        await("both accepted shares") { shares.acceptList()?.childCount == 2 }
    }

    /** [member] accepts the share of [main] as if by scanning its code, through the scan screen's view model. */
    private fun CloudStub.shareOf(main: CloudStub.Account, member: String) {
        // The member is signed in, not the owner, because acceptShare joins the owner's share as
        // the current user.
        signIn(member)
        val scan = ScanViewModel()
        scan.acceptShare(main.uid)
        await("the share of $member") { scan.mAcceptReject.value == true }
    }

    @Test
    fun aShareIsManagedWithADeviceTurnedOffAndTheMemberRemoved() {
        val cloud = CloudTesting.fresh()
        val ann = cloud.user("ann@example.com")
        cloud.addDevice(ann.uid, "SN0001", product = "MX3")
        cloud.addDevice(ann.uid, "SN0002", product = "MX6")
        // Bob accepts ann's share first, and signing ann in afterwards makes the screens show the
        // owner's side.
        cloud.shareOf(ann, "bob@example.com")
        cloud.signIn("ann@example.com")
        val main = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        val members = main.shown<RecyclerView>(ID.list_share)
        await("the member") { members.childCount == 2 }
        // Both of ann's devices are shared with bob, so his row counts 2.
        assertEquals(app.getString(R.string.account_share_device_count, 2), members.rows()[1].withId<TextView>(ID.text_num).text)
        members.rows()[1].tap()

        val manage = next(ShareManageActivity::class.java)
        val devices = manage.shown<RecyclerView>(ID.list_share_device)
        await("the shared devices") { devices.childCount == 2 }
        // The first device's switch turns its share off, and the toast confirms it.
        devices.rows()[0].withId<View>(ID.iv_switch).tap()
        await("the device turned off") { lastToast() == app.getString(R.string.account_share_device_close_success_tip) }
        manage.root.withId<View>(ID.btn_cancel).tap()
        // btn_cancel opens a confirm dialog, and its remove button removes bob from the share and
        // finishes the screen.
        manage.button(app.getString(R.string.node_opetation_remove)).tap()
        await("the removal") { manage.isFinishing }
        assertEquals(app.getString(R.string.common_remove_already), lastToast())

        val again = Robolectric.buildActivity(ShareMainActivity::class.java).setup().get()
        val rows = again.shown<RecyclerView>(ID.list_share)
        await("the list") { rows.childCount > 0 }
        // Only the administrator's row is left after bob's removal.
        assertEquals(1, rows.childCount)
    }
    @Test
    fun aMemberLeavesAShareFromTheAcceptList() {
        val cloud = CloudTesting.fresh()
        val ann = cloud.user("ann@example.com")
        cloud.addDevice(ann.uid, "SN0001", product = "MX3").mark = "Hall"
        // No signIn follows, so bob stays signed in from shareOf and the screen shows his side.
        cloud.shareOf(ann, "bob@example.com")
        val screen = Robolectric.buildActivity(ShareMainActivity::class.java).setup()
        val main = screen.get()
        main.shown<ViewPager2>(ID.page_control).currentItem = 1
        await("ann's share") { main.acceptList()?.childCount == 1 }
        main.acceptList()!!.rows()[0].tap()

        val manage = next(ShareManageActivity::class.java)
        val devices = manage.shown<RecyclerView>(ID.list_share_device)
        await("the shared device") { devices.childCount == 1 }
        assertEquals("Hall", devices.rows()[0].withId<TextView>(ID.text_nick).text.toString())
        manage.root.withId<View>(ID.btn_cancel).tap()
        // From the member's side the confirm dialog offers to quit the share rather than remove a
        // member.
        manage.button(app.getString(R.string.account_share_quit)).tap()
        await("leaving the share") { manage.isFinishing }
        assertEquals(app.getString(R.string.account_share_quit_already), lastToast())

        // Pausing and resuming the same screen makes the accept list load again, and it hides once
        // it is empty.
        screen.pause().resume()
        await("the emptied accept list") { !main.acceptList()!!.isShown }
    }
}
