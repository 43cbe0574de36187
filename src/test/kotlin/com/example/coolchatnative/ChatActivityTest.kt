/*
 * End-to-end tests of ChatActivity and the screens its menu opens, run against the server from
 * StandInServer. Each test signs in as me with loginAs, launches the chat directly through
 * chatIntent, and drives it through its binding. It waits on memoryMessageList or on rendered
 * rows, while the friend account acts through direct API calls. follow then opens whatever
 * activity the chat started: UserProfileActivity, GroupInfoActivity or ImagePreviewActivity.
 */
package com.example.coolchatnative

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.api.RetrofitClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.time.Duration

/** The chat screen, the image preview and the two info screens that its menu opens. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest : AppTest() {
    /**
     * JUnit builds a new instance for each test, so every test gets two new accounts. The
     * nicknames repeat between tests, but the usernames never do.
     */
    private val me = Account.create("我自己")
    private val friend = Account.create("小明")

    private fun ChatActivity.list() = binding.rvMessages

    private fun openChat(conv: String, name: String = "小明", type: String = "private"): ChatActivity {
        loginAs(me)
        return launch(ChatActivity::class.java, chatIntent(conv, name, type))
    }

    /**
     * Types the text into the input, then taps send, the same way a user would.
     */
    private fun ChatActivity.send(text: String) {
        binding.etMessageInput.setText(text)
        binding.btnSendMsg.performClick()
    }

    @Test
    fun historyLiveMessagesEchoReadReceiptAndCopy() {
        // befriend returns the private conversation that the server creates when the request is
        // accepted.
        val conv = me.befriend(friend)
        friend.send(conv, "历史消息")
        val chat = openChat(conv)
        // This message was sent before the chat opened, so it can only arrive through the history
        // fetch.
        waitUntil("history") { chat.list().rowWith("历史消息") != null }
        // Waiting until the socket shows online makes sure the next message is pushed to this chat
        // rather than sent while no socket is listening.
        waitOnline(friend)
        friend.send(conv, "实时消息")
        waitUntil("live message") { chat.list().rowWith("实时消息") != null }

        chat.send("你好")
        // The message is added right away with status "sending", before any reply from the server.
        assertEquals("sending", chat.memoryMessageList.last().sendStatus)
        // The optimistic entry carries an id starting with "temp_", and the echo replaces it with
        // the server's id. So no temp_ id left means the echo has arrived.
        waitUntil("echo") { chat.memoryMessageList.none { it._id.startsWith("temp_") } && chat.list().rowWith("你好") != null }
        val mine = chat.list().rowWith("你好")!!
        assertEquals(View.GONE, mine.findViewById<View>(R.id.pbSending).visibility)
        // An echoed message hides its spinner and shows "未读" until the friend reads it.
        assertEquals("未读", mine.findViewById<TextView>(R.id.tvOutReadStatus).text)

        // The friend marks the conversation read through the API. The chat learns of this only
        // from the server, so the test waits for the row to change to "已读".
        friend.call("POST", "conversations/$conv/read")
        waitUntil("read receipt") { chat.list().rowWith("你好")!!.findViewById<TextView>(R.id.tvOutReadStatus).text == "已读" }

        // A long press on a received message copies its text to the clipboard and shows the "已复制"
        // toast.
        chat.list().rowWith("实时消息")!!.performLongClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("实时消息", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", lastToast())
    }

    @Test
    fun unechoedMessageFailsAfterFiveSecondsAndTapRetries() {
        me.befriend(friend)
        val group = friend.createGroup("测试群", me)
        val chat = openChat(group, "测试群", "group")
        waitOnline(friend)
        // Out of the group, my socket messages get no echo.
        friend.call("POST", "conversations/$group/members/remove", JSONObject().put("userId", me.id))
        chat.send("丢失的消息")
        // Advances the clock six seconds, past the five-second limit, without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("failed", chat.memoryMessageList.last().sendStatus)
        // The adapter diffs on a background thread, so the row may show its new state a little later.
        waitUntil("failed icon") { chat.list().rowWith("丢失的消息")?.findViewById<View>(R.id.ivSendFailed)?.visibility == View.VISIBLE }
        val failedIcon = chat.list().rowWith("丢失的消息")!!.findViewById<View>(R.id.ivSendFailed)

        friend.call("POST", "conversations/$group/members/add", JSONObject().put("userIds", JSONArray(listOf(me.id))))
        // Tapping the failed icon sends the message again.
        failedIcon.performClick()
        waitUntil("retried message echoed") {
            chat.memoryMessageList.none { it._id.startsWith("temp_") } && chat.memoryMessageList.any { it.content == "丢失的消息" }
        }
    }

    @Test
    fun scrollingUpLoadsTheOlderPage() {
        val conv = me.befriend(friend)
        for (i in 1..35) friend.send(conv, "消息$i")
        val chat = openChat(conv)
        // 35 messages exist and the first page holds 30, so the chat shows the newest 30: 35 − 30
        // = 5 older ones stay unloaded, which makes "消息6" the first.
        waitUntil("first page") { chat.memoryMessageList.size == 30 }
        assertEquals("消息6", chat.memoryMessageList.first().content)

        // Scrolling near the top and then dragging up by 20 px gives the list an upward scroll.
        // That triggers loading the other 5, which must end in order from "消息1" to "消息35".
        chat.list().scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idle()
        chat.list().scrollBy(0, -20)
        waitUntil("older page") { chat.memoryMessageList.size == 35 }
        assertEquals((1..35).map { "消息$it" }, chat.memoryMessageList.map { it.content })
    }

    @Test
    fun pickedImageIsSentAndOpensInPreview() {
        val conv = me.befriend(friend)
        val chat = openChat(conv)
        waitOnline(friend)
        chat.binding.btnAddMedia.performClick()
        // The media button starts a picker for a result. The test takes its intent instead of
        // showing a real picker.
        val picker = shadowOf(chat).nextStartedActivityForResult
        val uri = Uri.parse("content://com.example.coolchatnative.test/photo.jpg")
        // 64 bytes are registered under the uri so the content resolver can open it when the chat
        // reads the picked image.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))

        // This is a lambda so each call measures the list again, because rows may be rebound
        // between waits.
        val imageRow = { chat.list().rows().singleOrNull { it.findViewById<View>(R.id.cardOutImage).visibility == View.VISIBLE } }
        waitUntil("image message") { imageRow() != null }
        val imageUrl = chat.memoryMessageList.single { it.type == "image" }.imageUrl
        val row = imageRow()!!
        row.findViewById<View>(R.id.ivOutImage).performClick()
        val preview = follow(chat, ImagePreviewActivity::class.java)
        // The message stores a relative imageUrl. The preview receives SERVER_ORIGIN followed by
        // that path.
        assertEquals(RetrofitClient.SERVER_ORIGIN + imageUrl, preview.intent.getStringExtra("IMAGE_URL"))
        preview.findViewById<View>(R.id.ivFullImage).performClick()
        // Tapping the full image closes the preview.
        assertTrue(preview.isFinishing)
    }

    @Test
    fun privateInfoOpensProfileWhoseClearHidesTheChat() {
        val conv = me.befriend(friend)
        friend.send(conv, "你好呀")
        val chat = openChat(conv)
        waitUntil("history") { chat.memoryMessageList.isNotEmpty() }
        // Runs the info menu item's handler as if it had been tapped in the toolbar.
        chat.binding.toolbarChat.menu.performIdentifierAction(R.id.action_info, 0)
        val profile = follow(chat, UserProfileActivity::class.java)
        assertEquals("小明", profile.findViewById<TextView>(R.id.tvUserNickname).text)
        assertEquals("账号: ${friend.username}", profile.findViewById<TextView>(R.id.tvUserUsername).text)

        profile.findViewById<View>(R.id.itemClearChat).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        toastSaid("聊天记录已清空")
        // Clearing is one-sided: my conversation list and my message list are both empty, while
        // the friend still has the one message.
        assertEquals(0, JSONArray(me.call("GET", "conversations")).length())
        assertEquals(0, JSONArray(me.call("GET", "conversations/$conv/messages")).length())
        assertEquals(1, JSONArray(friend.call("GET", "conversations/$conv/messages")).length())
    }

    @Test
    fun ownerAddsAndRemovesMembersThenDissolves() {
        val a = Account.create("阿甲")
        val c = Account.create("阿丙")
        // Both a and c are my friends, but only a and friend join the group. The add-member picker
        // should therefore offer exactly one person, c: friend, a and c, minus the members a and
        // friend.
        me.befriend(a)
        me.befriend(c)
        val group = me.createGroup("项目组", a, friend)
        val chat = openChat(group, "项目组", "group")
        chat.binding.toolbarChat.menu.performIdentifierAction(R.id.action_info, 0)
        val info = follow(chat, GroupInfoActivity::class.java)
        val members = info.findViewById<RecyclerView>(R.id.rvMembers)
        // Three members are expected: me as owner, a and friend.
        waitUntil("members") { members.adapter?.itemCount == 3 }
        assertTrue(members.rowWith("我自己")!!.texts().contains("群主 · 我"))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.btnAddMember).visibility)
        assertEquals("解散群聊", info.findViewById<TextView>(R.id.tvLeaveGroup).text)

        info.findViewById<View>(R.id.btnAddMember).performClick()
        waitUntil("friend picker") { org.robolectric.shadows.ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val listView = latestDialog().listView
        assertEquals(1, listView.adapter.count)
        // A row view is built for position 0 and clicked so the dialog records that choice before
        // OK.
        listView.performItemClick(listView.adapter.getView(0, null, listView), 0, 0)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("member added") { members.rowWith("阿丙") != null && members.adapter?.itemCount == 4 }

        members.rowWith("阿甲")!!.findViewById<View>(R.id.btnRemoveContact).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("member removed") { members.adapter?.itemCount == 3 && members.rowWith("阿甲") == null }

        // For the owner the same item dissolves the group, so afterwards the friend sees no groups
        // at all.
        info.findViewById<View>(R.id.itemLeaveGroup).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("dissolved") { info.isFinishing }
        assertEquals(0, JSONArray(friend.call("GET", "conversations/groups")).length())
    }

    @Test
    fun memberSeesNoOwnerControlsAndLeaves() {
        // Here friend owns the group and me is an ordinary member.
        val group = friend.createGroup("兴趣组", me)
        loginAs(me)
        val info = launch(GroupInfoActivity::class.java,
            Intent(app, GroupInfoActivity::class.java).putExtra("CONV_ID", group).putExtra("CONV_NAME", "兴趣组"))
        val members = info.findViewById<RecyclerView>(R.id.rvMembers)
        waitUntil("members") { members.adapter?.itemCount == 2 }
        // A member's view marks the owner with "群主" and its own row with "我", and shows no remove
        // buttons or add button.
        assertEquals(listOf("小明", "群主"), members.rowWith("小明")!!.texts())
        assertEquals(listOf("我自己", "我"), members.rowWith("我自己")!!.texts())
        assertEquals(View.GONE, info.findViewById<View>(R.id.btnAddMember).visibility)
        assertEquals("退出群聊", info.findViewById<TextView>(R.id.tvLeaveGroup).text)

        info.findViewById<View>(R.id.itemLeaveGroup).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("left") { info.isFinishing }
        // After leaving, the group still exists for the owner, with just one participant left.
        val left = JSONArray(friend.call("GET", "conversations/groups")).getJSONObject(0)
        assertEquals(1, left.getJSONArray("participants").length())
    }
}
