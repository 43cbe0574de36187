/*
 * Drives HomeActivity under Robolectric against accounts that the Account helper creates and makes
 * act. Each test first sets up server-side data, then checks the screen: the unread badge and
 * rows, opening and swipe-hiding a chat, Gson parsing of null last-message fields, the plus menu,
 * notifications, and the Me tab with logout. Started activities are read from the Robolectric
 * shadow, whose nextStartedActivity hands out each recorded intent once, in order.
 */
package com.example.coolchatnative

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.api.ConversationDto
import com.example.coolchatnative.api.LastMessageDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.fragments.ChatFragment
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : AppTest() {
    /**
     * JUnit 4 builds a new instance per test method, so each test gets its own two accounts; these
     * names are what rows and the Me tab are matched against.
     */
    private val me = Account.create("我自己")
    private val friend = Account.create("小明")

    private fun HomeActivity.list() = findViewById<RecyclerView>(R.id.rvConversations)
    private fun HomeActivity.badge() = findViewById<TextView>(R.id.nav_chat_badge)

    @Test
    fun badgeCountsUnreadAndNewMessagesRefreshTheList() {
        val conv = me.befriend(friend)
        friend.send(conv, "第一条")
        friend.send(conv, "第二条")
        // Both messages exist before the activity starts, so the count of 2 has to come from the
        // first load, not from live events.
        val home = startSignedIn(me)
        waitUntil("badge 2") { home.badge().visibility == View.VISIBLE && home.badge().text == "2" }
        assertTrue(home.list().rowWith("小明")!!.texts().contains("第二条"))

        // Waiting for the friend's connection first makes the third message arrive while the
        // screen is open, so a badge of 3 and the new row show a live refresh.
        waitOnline(friend)
        friend.send(conv, "第三条")
        waitUntil("live row") { home.badge().text == "3" && home.list().rowWith("第三条") != null }
    }

    @Test
    fun rowOpensChatAndSwipeHidesForBoth() {
        val conv = me.befriend(friend)
        friend.send(conv, "你好")
        val home = startSignedIn(me)
        waitUntil("row") { home.list().rowWith("小明") != null }

        home.list().rowWith("小明")!!.performClick()
        val chat = shadowOf(home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(conv, chat.getStringExtra("CONV_ID"))
        assertEquals("private", chat.getStringExtra("CONV_TYPE"))

        val fragment = home.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val holder = home.list().findViewHolderForAdapterPosition(0)!!
        // Calling onSwiped directly stands in for the drag; position 0 is the only row, as one
        // conversation exists.
        fragment.SwipeToDeleteCallback().onSwiped(holder, ItemTouchHelper.LEFT)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("row removed") { home.list().rowWith("小明") == null }
        // The friend's own conversation list is empty too, so the swipe hides the chat on the
        // server for both members.
        assertEquals(0, JSONArray(friend.call("GET", "conversations")).length())
    }

    @Test
    fun lastMessageWithNullFieldsStillParses() {
        val type = object : TypeToken<List<ConversationDto>>() {}.type
        val json = """[{"_id":"c1","type":"private","lastMessage":{"content":null,"createdAt":null}}]"""
        val list = RetrofitClient.instance.responseBodyConverter<List<ConversationDto>>(type, arrayOf())
            .convert(json.toResponseBody("application/json".toMediaType()))!!
        assertEquals(LastMessageDto(null, null), list.single().lastMessage)
    }

    @Test
    fun plusMenuOpensAddFriendAndCreateGroup() {
        val home = startSignedIn(me)
        // Item id 1 must open AddFriendActivity and id 2 CreateGroupActivity; the button is
        // clicked on each pass so the latest popup is the one just shown.
        for ((item, screen) in listOf(1 to AddFriendActivity::class.java, 2 to CreateGroupActivity::class.java)) {
            home.findViewById<View>(R.id.btnAddMenu).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun messageOfAnotherChatNotifiesAndOpeningItCancels() {
        val conv = me.befriend(friend)
        val home = startSignedIn(me)
        waitOnline(friend)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        friend.send(conv, "在吗")
        waitUntil("notification") { notifications.size() == 1 }
        assertEquals("在吗", shadowOf(notifications.allNotifications[0]).contentText)

        // Opening that conversation must cancel its notification, and a later message there only
        // refreshes the list without posting a new one.
        launch(ChatActivity::class.java, chatIntent(conv, "小明"))
        assertEquals(0, notifications.size())
        friend.send(conv, "看到了吗")
        waitUntil("list refresh") { home.list().rowWith("看到了吗") != null }
        assertEquals(0, notifications.size())

        // A group that the list did not hold yet: its notification opens the chat as that group.
        val group = friend.createGroup("周末球队", me)
        friend.send(group, "我也带水")
        waitUntil("group notification") { notifications.size() == 1 }
        // savedIntent is the intent inside the notification's PendingIntent, launched as a tap
        // would; the title and the reachable group info screen show it opened as a group chat.
        val groupChat = launch(ChatActivity::class.java, shadowOf(notifications.allNotifications[0].contentIntent).savedIntent)
        assertEquals("周末球队", groupChat.binding.tvChatTitle.text)
        groupChat.binding.toolbarChat.menu.performIdentifierAction(R.id.action_info, 0)
        follow(groupChat, GroupInfoActivity::class.java)
    }

    @Test
    fun meTabShowsProfileAndLogoutReturnsToLogin() {
        val home = startSignedIn(me)
        home.findViewById<View>(R.id.nav_me).performClick()
        assertTrue(home.findViewById<View>(R.id.nav_me).isSelected)
        // The safe call lets the check return false until the Me tab's view exists.
        waitUntil("my name") { home.findViewById<TextView>(R.id.tvMyName)?.text == "我自己" }
        assertEquals("账号: ${me.username}", home.findViewById<TextView>(R.id.tvMyUUID).text)

        home.findViewById<View>(R.id.itemPersonalInfo).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Logout must reach MainActivity and clear both the saved token in the coolchat_login
        // preferences and the in-memory token of RetrofitClient.
        home.findViewById<View>(R.id.btnLogout).performClick()
        follow(home, MainActivity::class.java)
        assertNull(app.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE).getString("saved_token", null))
        assertNull(RetrofitClient.currentToken)
    }
}
