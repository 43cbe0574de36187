/*
 * Hosts the chat, contact and me fragments in one container, switched by three nav tabs, and keeps
 * the chat list and unread badge current from socket messages. Every incoming message calls
 * fetchConversationsAndUpdateBadge, which reloads the conversations, hands them to chatFragment,
 * recomputes the badge and then runs its callback. The listener uses that callback to post a
 * notification. onCreate adds the listener before SocketManager.connect, and onDestroy removes it.
 */
package com.example.coolchatnative

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.coolchatnative.api.ConversationDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ActivityHomeBinding
import com.example.coolchatnative.fragments.ChatFragment
import com.example.coolchatnative.fragments.ContactFragment
import com.example.coolchatnative.fragments.MeFragment
import com.example.coolchatnative.utils.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The home screen: three tabs (chats, contacts, me) over one fragment container, the unread badge,
 * and the socket listener that keeps the list live and notifies messages of other conversations.
 */
class HomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHomeBinding
    /**
     * Created once per activity, so switching tabs brings back the same fragment instances.
     */
    private val chatFragment = ChatFragment()
    private val contactFragment = ContactFragment()
    private val meFragment = MeFragment()

    /**
     * Held in a field because removeMessageListener in onDestroy needs the same function instance
     * that was added.
     */
    private val messageListener: (JSONObject) -> Unit = { jsonMsg ->
        val convId = jsonMsg.optString("conversationId")
        val sender = jsonMsg.optJSONObject("sender")
        // The open chat and my own messages are not notified.
        val notify = convId != SocketManager.activeConversationId && sender?.optString("_id") != RetrofitClient.currentUserId
        // The refreshed list tells whether the message is a group's: its notification opens the group.
        fetchConversationsAndUpdateBadge { list ->
            if (notify) {
                val title = sender?.optString("nickname").orEmpty().ifEmpty { sender?.optString("username").orEmpty() }
                // Image messages show a fixed placeholder text instead of their content.
                val text = if (jsonMsg.optString("type") == "image") "[图片]" else jsonMsg.optString("content")
                val conv = list.find { it._id == convId }
                // If the refreshed list has no matching conversation, conv is null and the
                // sender's name is used. A group with no name gets a placeholder.
                val chatName = if (conv?.type == "group") conv.name ?: "群聊" else title
                NotificationHelper.showMessageNotification(this, convId, title, text, chatName, conv?.type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.navChat.setOnClickListener { showTab(chatFragment, binding.navChat) }
        binding.navContact.setOnClickListener { showTab(contactFragment, binding.navContact) }
        binding.navMe.setOnClickListener { showTab(meFragment, binding.navMe) }
        showTab(chatFragment, binding.navChat)

        SocketManager.addMessageListener(messageListener)
        SocketManager.connect()

        // The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU), so older
        // versions make no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }

    private fun showTab(fragment: Fragment, tab: TextView) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        // Leaves exactly the given tab selected and the other two unselected.
        for (item in listOf(binding.navChat, binding.navContact, binding.navMe)) {
            item.isSelected = item == tab
        }
    }

    // 拉取会话列表，交给 ChatFragment 并更新未读角标
    fun fetchConversationsAndUpdateBadge(onLoaded: (List<ConversationDto>) -> Unit = {}) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getConversations()
                // The body is read on the IO thread. Only the views and chatFragment are touched
                // after switching to Main.
                val list = res.body()
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful && list != null) {
                        chatFragment.updateListExternally(list)
                        // Sum of the unread counts of all conversations. For example, counts 2, 0
                        // and 3 give a badge of 5, and a sum of 0 hides the badge.
                        val unread = list.sumOf { it.unreadCount }
                        binding.navChatBadge.text = unread.toString()
                        binding.navChatBadge.visibility = if (unread > 0) View.VISIBLE else View.GONE
                        // Called only on success, so a failed refresh also drops the notification
                        // for the message that triggered it.
                        onLoaded(list)
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged, and the badge keeps its last value.
                Log.e("HomeActivity", "加载会话失败", e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SocketManager.removeMessageListener(messageListener)
    }
}
