/*
 * Tests of the friend features against the server. They cover searching and sending a request on
 * AddFriendActivity, and accepting a request in FriendRequestsActivity, reached from the contacts
 * tab. They also cover the contacts list's sections and the chats its rows open,
 * ContactSectionAdapter's avatar on a reused row, and CreateGroupActivity's checks. Server state
 * is set up through Account API calls, and screens are driven by clicks and by waitUntil over
 * visible row texts.
 */
package com.example.coolchatnative

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.adapter.ContactSectionAdapter
import com.example.coolchatnative.api.FriendDto
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding friends, friend requests, the contacts tab and creating groups. */
@RunWith(RobolectricTestRunner::class)
class FriendsTest : AppTest() {
    private val me = Account.create("我自己")

    /**
     * Searches for the keyword and returns the result list once a row containing that keyword is
     * shown.
     */
    private fun AddFriendActivity.search(keyword: String): RecyclerView {
        findViewById<EditText>(R.id.etSearchUser).setText(keyword)
        findViewById<View>(R.id.btnSearch).performClick()
        val list = findViewById<RecyclerView>(R.id.rvSearchResults)
        waitUntil("search results") { list.rowWith(keyword) != null }
        return list
    }

    @Test
    fun searchSendsRequestAndRepeatShowsServerError() {
        // nanoTime makes the nickname unique, so the search cannot match accounts left on the
        // server by earlier tests.
        val nickname = "目标${System.nanoTime()}"
        val target = Account.create(nickname)
        loginAs(me)
        val screen = launch(AddFriendActivity::class.java)
        val list = screen.search(nickname)
        list.rowWith(nickname)!!.findViewById<View>(R.id.btnAddFriend).performClick()
        // After a successful send, the row's button changes to "已发送" and is disabled.
        toastSaid("好友请求已发送")
        val button = list.rowWith(nickname)!!.findViewById<TextView>(R.id.btnAddFriend)
        assertEquals("已发送", button.text)
        assertFalse(button.isEnabled)
        // The server holds exactly one pending request for the target.
        assertEquals(1, JSONArray(target.call("GET", "friends/requests")).length())

        // A new screen shows the button enabled again, so the same request can be tapped twice.
        // The server refuses the repeat, and its message appears as the toast.
        val again = launch(AddFriendActivity::class.java).search(nickname)
        again.rowWith(nickname)!!.findViewById<View>(R.id.btnAddFriend).performClick()
        toastSaid("已发送过好友请求")
    }

    @Test
    fun pendingRequestIsListedAndAcceptingMakesAFriend() {
        val sender = Account.create("小红")
        sender.call("POST", "friends/request", JSONObject().put("to", me.id).put("message", "我是小红"))
        // Goes through MainActivity to HomeActivity using the saved login.
        val home = startSignedIn(me)
        home.findViewById<View>(R.id.nav_contact).performClick()
        // This is a lambda because the list exists only after the contacts tab has created its
        // view.
        val contacts = { home.findViewById<RecyclerView>(R.id.rvContacts) }
        // The "新的朋友" entry shows the pending count, here "1条待处理".
        waitUntil("request entry") { contacts()?.rowWith("1条待处理") != null }
        contacts().rowWith("新的朋友")!!.performClick()

        val requests = follow(home, FriendRequestsActivity::class.java)
        val list = requests.findViewById<RecyclerView>(R.id.rvRequests)
        waitUntil("request row") { list.rowWith("小红") != null }
        assertTrue(list.rowWith("小红")!!.texts().contains("我是小红"))
        list.rowWith("小红")!!.findViewById<View>(R.id.btnAccept).performClick()
        // Once accepted, the button reads "已添加" and stays disabled.
        waitUntil("accepted") { list.rowWith("小红")!!.findViewById<Button>(R.id.btnAccept).text == "已添加" }
        assertFalse(list.rowWith("小红")!!.findViewById<Button>(R.id.btnAccept).isEnabled)

        // On the server, my only friend is now the sender, together with the conversation created
        // on accept.
        val friend = JSONArray(me.call("GET", "friends")).getJSONObject(0)
        assertEquals(sender.id, friend.getString("_id"))
        assertTrue(friend.getString("conversationId").isNotEmpty())
    }

    @Test
    fun contactsListFriendsAndGroupsAndOpenTheirChats() {
        val friend = Account.create("小刚")
        val conv = me.befriend(friend)
        val group = me.createGroup("周末爬山", friend)
        val home = startSignedIn(me)
        home.findViewById<View>(R.id.nav_contact).performClick()
        val contacts = { home.findViewById<RecyclerView>(R.id.rvContacts) }
        waitUntil("contacts") { contacts()?.rowWith("周末爬山") != null }
        val rows = contacts().rows().map { it.texts() }
        // Rows appear in this order: the requests entry, the friends header with its count, each
        // friend, the groups header with its count, then each group with its size. "2人" counts me
        // and 小刚.
        assertEquals(listOf(listOf("新的朋友"), listOf("好友", "1人"), listOf("小刚"), listOf("群聊", "1个"), listOf("周末爬山", "2人")), rows)

        contacts().rowWith("小刚")!!.performClick()
        // nextStartedActivity removes the intent it returns, so the next call reads the group
        // chat's intent.
        val privateChat = shadowOf(home).nextStartedActivity
        assertEquals(conv, privateChat.getStringExtra("CONV_ID"))
        assertEquals("private", privateChat.getStringExtra("CONV_TYPE"))
        contacts().rowWith("周末爬山")!!.performClick()
        val groupChat = shadowOf(home).nextStartedActivity
        assertEquals(group, groupChat.getStringExtra("CONV_ID"))
        assertEquals("group", groupChat.getStringExtra("CONV_TYPE"))
    }

    @Test
    fun reboundFriendRowKeepsItsOwnAvatar() {
        // The callbacks are empty, because only the adapter's binding is under test, with no
        // activity involved.
        val adapter = ContactSectionAdapter({}, { _, _, _ -> }, { _, _ -> })
        adapter.submitData(listOf(FriendDto("a", "a", "有头像", "/uploads/a.png", null, null)), emptyList(), 0)
        // Position 2 is the first friend row: 0 is the requests entry and 1 is the friends header,
        // matching the order checked above.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(2)) as ContactSectionAdapter.ContactVH
        adapter.onBindViewHolder(holder, 2)
        // The row is reused for a friend without an avatar before the first friend's image load ends.
        adapter.submitData(listOf(FriendDto("b", "b", "无头像", null, null, null)), emptyList(), 0)
        // The same holder is rebound to the friend without an avatar, so it should get a generated
        // image.
        adapter.onBindViewHolder(holder, 2)
        val generated = holder.binding.ivContactAvatar.drawable
        // About two seconds of real time pass, with the main looper idled after each pause, giving
        // any image load still in flight time to land.
        repeat(50) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idle() }
        // The row must still hold the very same drawable, not an image from the first friend's
        // load.
        assertSame(generated, holder.binding.ivContactAvatar.drawable)
    }

    @Test
    fun createGroupNeedsNameAndMembersThenOpensItsChat() {
        val a = Account.create("阿甲")
        val b = Account.create("阿乙")
        me.befriend(a)
        me.befriend(b)
        loginAs(me)
        val screen = launch(CreateGroupActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvFriendList)
        waitUntil("friends") { list.rowWith("阿乙") != null }

        // The checks run in order: the name first, then the members. Each failure only shows a
        // toast.
        screen.findViewById<View>(R.id.btnCreateGroup).performClick()
        assertEquals("请输入群名称", lastToast())
        screen.findViewById<EditText>(R.id.etGroupName).setText("读书会")
        screen.findViewById<View>(R.id.btnCreateGroup).performClick()
        assertEquals("请至少选择一个好友", lastToast())

        list.rowWith("阿甲")!!.performClick()
        list.rowWith("阿乙")!!.performClick()
        // Two taps select two friends.
        assertEquals("已选：2 人", screen.findViewById<TextView>(R.id.tvSelectedCount).text)
        screen.findViewById<View>(R.id.btnCreateGroup).performClick()
        // On success the screen finishes and starts ChatActivity for the new group.
        waitUntil("group created") { screen.isFinishing }
        val chat = follow(screen, ChatActivity::class.java)
        assertEquals("读书会", chat.findViewById<TextView>(R.id.tvChatTitle).text)
        val group = JSONArray(me.call("GET", "conversations/groups")).getJSONObject(0)
        assertEquals(chat.intent.getStringExtra("CONV_ID"), group.getString("_id"))
        // Three participants: me plus the two selected friends.
        assertEquals(3, group.getJSONArray("participants").length())
    }
}
