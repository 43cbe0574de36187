/*
 * Shows one conversation, keeps its message list current and sends text and images into it.
 * onCreate reads the conversation extras, sets up the toolbar, list and input, and calls
 * loadInitialMessages. That method fetches the first page over REST and registers socket listeners
 * for new messages and read receipts, which are removed when the activity is destroyed.
 * memoryMessageList is the working copy that every path edits, and each change is pushed to
 * msgAdapter as a fresh copy. Text goes out over the socket behind a temporary "sending" row,
 * images go as a multipart upload, and older pages load when the user scrolls near the top.
 */
package com.example.coolchatnative

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.adapter.MessageAdapter
import com.example.coolchatnative.api.ApiService
import com.example.coolchatnative.api.MessageDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.api.UserDto
import com.example.coolchatnative.databinding.ActivityChatBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ChatActivity : AppCompatActivity() {
    lateinit var binding: ActivityChatBinding
    private var conversationId: String? = null

    /**
     * Set while an older page is being fetched so that repeated scroll events start only one
     * request; it is cleared in the request's finally block.
     */
    private var isLoadingMore = false

    /**
     * Appended to temporary ids so that two sends within the same millisecond still get distinct
     * ids.
     */
    private var tempMsgCounter: Long = 0

    /**
     * Shows the message at once as a local "sending" row, sends it over the socket, and schedules
     * a 5 second check that marks the row "failed" if it is still waiting. The row leaves the
     * "sending" state only when the message listener removes temporary rows after the user's own
     * message comes back from the socket.
     */
    private fun sendWithOptimisticUI(content: String) {
        // Ids look like "temp_<millis>_0", "temp_<millis>_1"; the "temp_" prefix is what the
        // message listener matches when it clears local rows.
        val tempId = "temp_${System.currentTimeMillis()}_${tempMsgCounter++}"
        // Only the sender id is filled so that the row counts as the current user's own message;
        // the name fields stay blank.
        val myId = RetrofitClient.currentUserId ?: ""
        val fakeSender = UserDto(_id = myId, username = "", nickname = "", avatar = null)
        // Builds an ISO-8601 UTC timestamp with milliseconds, so the local row has a createdAt in
        // the same format as the other rows.
        val isoFormatUI = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        isoFormatUI.timeZone = TimeZone.getTimeZone("UTC")
        val nowStamp = isoFormatUI.format(Date())
        val tempMsg = MessageDto(tempId, fakeSender, content, "text", null, null, nowStamp, sendStatus = "sending")
        memoryMessageList.add(tempMsg)
        // The commit callback runs after the diff has been applied, so itemCount already includes
        // the new row when the list scrolls to it.
        msgAdapter.submitList(memoryMessageList.toList()) { binding.rvMessages.smoothScrollToPosition(msgAdapter.itemCount - 1) }
        SocketManager.sendMessage(conversationId!!, content)
        // Posting on the RecyclerView runs the timeout on the main thread, the same thread that
        // edits memoryMessageList everywhere else.
        binding.rvMessages.postDelayed({
            // A row that has been removed, or is no longer "sending", is skipped, so a message
            // that was confirmed in time is left unchanged.
            val index = memoryMessageList.indexOfFirst { it._id == tempId && it.sendStatus == "sending" }
            if (index >= 0) {
                memoryMessageList[index].sendStatus = "failed"
                msgAdapter.submitList(memoryMessageList.toList())
                // The mutated object is the same instance in the old and new lists, so the diff
                // may see no change; this call forces the row to rebind and show the failed state.
                msgAdapter.notifyItemChanged(index)
            }
        }, 5000)
    }

    /**
     * Rows marked failed call back here with their message so that the user can tap to retry.
     */
    val msgAdapter = MessageAdapter { failedMsg ->
        retrySendMessage(failedMsg)
    }
    /**
     * Oldest message first, newest last, with the position in this list matching the adapter
     * position. It may hold temporary "temp_" rows next to server messages.
     */
    val memoryMessageList = mutableListOf<MessageDto>()
    /**
     * Becomes false once a page comes back with fewer than 30 messages, which stops further
     * history requests.
     */
    var hasMoreHistory = true

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * activity result API needs; a cancelled pick gives a null uri and does nothing.
     */
    private val pickMedia: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            uploadImage(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        conversationId = intent.getStringExtra("CONV_ID")
        val convName = intent.getStringExtra("CONV_NAME") ?: "聊天"
        val convType = intent.getStringExtra("CONV_TYPE") ?: "private"

        // Marks this conversation as the one on screen, and its notification is cancelled because
        // the user is now viewing it.
        SocketManager.activeConversationId = conversationId
        conversationId?.let {
            com.example.coolchatnative.utils.NotificationHelper.cancelNotification(this, it)
        }

        binding.tvChatTitle.text = convName

        binding.btnBackChat.setOnClickListener { finish() }
        binding.toolbarChat.inflateMenu(R.menu.menu_chat_detail)

        binding.toolbarChat.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_info) {
                openInfoPage(convType, convName)
                true
            } else false
        }

        val myManager = LinearLayoutManager(this)
        // Stacking from the end keeps a short list pinned to the bottom, next to the input field.
        myManager.stackFromEnd = true
        binding.rvMessages.layoutManager = myManager
        binding.rvMessages.adapter = msgAdapter

        binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only upward scrolls (negative dy) count; loading starts once the first visible
                // row is at index 3 or less, for example while row 2 is on screen.
                if (dy < 0 && !isLoadingMore && hasMoreHistory) {
                    val manager = rv.layoutManager as LinearLayoutManager
                    val firstVisible = manager.findFirstVisibleItemPosition()
                    if (firstVisible <= 3) {
                        loadMoreHistory()
                    }
                }
            }
        })
        // Applies the status bar height as top padding and, as bottom padding, whichever is larger
        // of the keyboard and the navigation bar. For example, ime 800 and nav 48 gives 800; with
        // the keyboard hidden, ime 0 gives 48.
        ViewCompat.setOnApplyWindowInsetsListener(binding.chatRoot) { view, insets ->
            val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            view.setPadding(0, statusBarInset, 0, if (imeInset > navInset) imeInset else navInset)

            // A non-zero ime inset means the keyboard is open, so the newest message is scrolled
            // above it.
            if (imeInset > 0 && msgAdapter.itemCount > 0) {
                binding.rvMessages.smoothScrollToPosition(msgAdapter.itemCount - 1)
            }
            insets
        }
        binding.btnSendMsg.setOnClickListener {
            val text = binding.etMessageInput.text.toString().trim()
            // Blank input after trimming, or a missing conversation id, sends nothing and leaves
            // the text in place.
            if (text.isNotEmpty() && !conversationId.isNullOrEmpty()) {
                binding.etMessageInput.text.clear()
                sendWithOptimisticUI(text)
            }
        }
        binding.btnAddMedia.setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        if (!conversationId.isNullOrEmpty()) {
            loadInitialMessages(conversationId!!)
        } else {
            android.widget.Toast.makeText(this, "会话 ID 缺失", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches the first page and, only if that call is made, wires up the live socket listeners,
     * so nothing is registered when the conversation id is missing.
     */
    private fun loadInitialMessages(conversationId: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getMessages(conversationId)
                // The list and views are touched only on the main thread; a failed response leaves
                // the list as it was.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful && response.body() != null) {
                        memoryMessageList.clear()
                        memoryMessageList.addAll(response.body()!!)
                        msgAdapter.submitList(memoryMessageList.toList())
                        if (memoryMessageList.isNotEmpty()) {
                            binding.rvMessages.scrollToPosition(memoryMessageList.size - 1)
                        }
                        // A full page of 30 or more messages means older ones may exist; 12
                        // messages, for example, turns history loading off.
                        hasMoreHistory = response.body()!!.size >= 30
                        markMessagesAsRead()
                    }
                }
            } catch (e: Exception) { Log.e("ChatActivity", "加载消息失败", e) }
        }

        // Handles each message pushed over the socket. Messages for other conversations are
        // ignored; the rest are parsed into a MessageDto and merged into the list on the UI
        // thread.
        val msgListener: (JSONObject) -> Unit = { jsonMsg ->
            try {
                val msgConvId = jsonMsg.optString("conversationId")
                if (msgConvId == conversationId) {
                    // The incoming message is on screen, so the conversation is marked read on the
                    // server again.
                    markMessagesAsRead()
                    val senderJson = jsonMsg.optJSONObject("sender")
                    val senderId = senderJson?.optString("_id") ?: ""
                    val senderName = senderJson?.optString("username") ?: ""
                    val senderNick = senderJson?.optString("nickname") ?: ""
                    val senderAvatar = senderJson?.optString("avatar")
                    val realSender = UserDto(_id = senderId, username = senderName, nickname = senderNick, avatar = senderAvatar)

                    val readByList = mutableListOf<String>()
                    val readByArray = jsonMsg.optJSONArray("readBy")
                    // Missing readBy leaves the list empty instead of null.
                    readByArray?.let { for (i in 0 until it.length()) { readByList.add(it.getString(i)) } }

                    val newMsg = MessageDto(
                        _id = jsonMsg.optString("_id"),
                        sender = realSender,
                        content = jsonMsg.optString("content", null),
                        type = jsonMsg.optString("type", "text"),
                        imageUrl = jsonMsg.optString("imageUrl", null),
                        voiceUrl = jsonMsg.optString("voiceUrl", null),
                        createdAt = jsonMsg.optString("createdAt"),
                        readBy = readByList
                    )

                    runOnUiThread {
                        val currentMyId = RetrofitClient.currentUserId
                        // When the user's own message comes back, every temporary row that has a
                        // status is dropped, whether still sending or already failed, and the
                        // server copy takes its place.
                        if (realSender._id == currentMyId) {
                            memoryMessageList.removeAll { it._id.startsWith("temp_") && it.sendStatus != null }
                        }
                        // Skips an id already present, so a message delivered twice appears only
                        // once.
                        if (!memoryMessageList.any { it._id == newMsg._id }) {
                            memoryMessageList.add(newMsg)
                        }
                        msgAdapter.submitList(memoryMessageList.toList()) { binding.rvMessages.smoothScrollToPosition(msgAdapter.itemCount - 1) }
                    }
                }
            } catch (e: Exception) { Log.e("ChatActivity", "解析实时消息失败", e) }
        }

        SocketManager.addMessageListener(msgListener)

        // Handles read receipts: for this conversation, it adds the reader's id to the readBy list
        // of each of the current user's messages that does not have it yet.
        val readListener: (JSONObject) -> Unit = { jsonData ->
            try {
                val readConvId = jsonData.optString("conversationId")
                val readByUserId = jsonData.optString("readBy")
                if (readConvId == conversationId) {
                    if (!readByUserId.isNullOrEmpty()) {
                        runOnUiThread {
                            var hasChanged = false
                            for (index in memoryMessageList.indices) {
                                val msg = memoryMessageList[index]
                                if (msg.sender._id == RetrofitClient.currentUserId) {
                                    val readList = msg.readBy?.toMutableList() ?: mutableListOf()
                                    if (!readList.contains(readByUserId)) {
                                        readList.add(readByUserId)
                                        // The row is replaced with a copy instead of being
                                        // mutated, so the diff sees a different object and redraws
                                        // the read state.
                                        memoryMessageList[index] = msg.copy(readBy = readList)
                                        hasChanged = true
                                    }
                                }
                            }
                            // The adapter is updated only when at least one message gained a
                            // reader.
                            if (hasChanged) { msgAdapter.submitList(memoryMessageList.toList()) }
                        }
                    }
                }
            } catch (e: Exception) { Log.e("ChatActivity", "处理已读回执失败", e) }
        }

        SocketManager.addReadListener(readListener)

        // Unregisters both listeners when the activity is destroyed, so they stop editing this
        // activity's list and views.
        lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                SocketManager.removeMessageListener(msgListener)
                SocketManager.removeReadListener(readListener)
            }
        })

        SocketManager.connect()
    }

    /**
     * Fire-and-forget server call; errors are only logged, and nothing happens without a
     * conversation id.
     */
    fun markMessagesAsRead() {
        val targetId = conversationId
        if (targetId == null) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                RetrofitClient.apiService.markAsRead(targetId)
            } catch (e: Exception) { Log.e("ChatActivity", "标记已读失败", e) }
        }
    }

    private fun loadMoreHistory() {
        // Guards again because this can also be reached from scroll events that fire after a page
        // has loaded, and an empty list has no oldest timestamp to page from.
        if (isLoadingMore || !hasMoreHistory || conversationId.isNullOrEmpty() || memoryMessageList.isEmpty()) return
        isLoadingMore = true
        // The first element is the oldest message, and its createdAt is used as the "before"
        // cursor for the next page.
        val oldestMessageTime = memoryMessageList.first().createdAt

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiService = RetrofitClient.instance.create(ApiService::class.java)
                apiService.getMessages(conversationId!!)

                val client = okhttp3.OkHttpClient()
                // Requests up to 30 messages older than the cursor, sending the current token as a
                // bearer Authorization header.
                val request = okhttp3.Request.Builder()
                    .url("${RetrofitClient.SERVER_ORIGIN}/api/conversations/$conversationId/messages?before=${oldestMessageTime}&limit=30")
                    .addHeader("Authorization", "Bearer ${RetrofitClient.currentToken}")
                    .build()
                val response = client.newCall(request).execute()

                if (response.isSuccessful) {
                    val jsonStr = response.body?.string() ?: "[]"
                    val gson = com.google.gson.Gson()
                    val listType = object : com.google.gson.reflect.TypeToken<List<MessageDto>>() {}.type
                    val olderList: List<MessageDto> = gson.fromJson(jsonStr, listType)
                    withContext(Dispatchers.Main) {
                        if (olderList.isEmpty()) {
                            hasMoreHistory = false
                            android.widget.Toast.makeText(this@ChatActivity, "没有更多消息了", android.widget.Toast.LENGTH_SHORT).show()
                        } else {
                            val historyManager = binding.rvMessages.layoutManager as LinearLayoutManager
                            // Remembers the first visible row so that the view can stay on the
                            // same message after rows are inserted above it.
                            val offsetKeeper = historyManager.findFirstVisibleItemPosition()
                            memoryMessageList.addAll(0, olderList)
                            msgAdapter.submitList(memoryMessageList.toList()) {
                                // Shifts the old position by the number of inserted rows; with the
                                // first visible row at 2 and 30 older messages added, the list
                                // scrolls to 32.
                                binding.rvMessages.scrollToPosition(offsetKeeper + olderList.size)
                            }
                            // Same page-size rule as the first load: fewer than 30 results means
                            // the start of the history has been reached.
                            hasMoreHistory = olderList.size >= 30
                        }
                    }
                } else {
                    // The body is not read here, so it is closed to release the connection.
                    response.close()
                }
            } catch (e: Exception) { Log.e("ChatActivity", "加载历史消息失败", e) }
            finally { isLoadingMore = false }
        }
    }

    /**
     * Reads the whole picked image into memory and uploads it as the "image" part. A null stream
     * ends the upload silently; on success the message is not added here, so it can only appear
     * through the socket listener.
     */
    private fun uploadImage(uri: android.net.Uri) {
        if (conversationId.isNullOrEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val inputStream = applicationContext.contentResolver.openInputStream(uri) ?: return@launch
                val bytes = inputStream.readBytes()
                inputStream.close()

                // The part is always labelled image/jpeg and named upload.jpg, whatever the picked
                // file's real format is.
                val requestFile = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                val multipartBody = MultipartBody.Part.createFormData("image", "upload.jpg", requestFile)
                val response = RetrofitClient.apiService.uploadImage(conversationId!!, multipartBody)
                withContext(Dispatchers.Main) {
                    if (!response.isSuccessful) android.widget.Toast.makeText(this@ChatActivity, "图片发送失败", android.widget.Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { android.widget.Toast.makeText(this@ChatActivity, "上传失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Group chats open the group screen. Other chats open a profile built from the first message
     * sender who is not the current user, falling back to the conversation name and empty fields
     * when no such sender is in the list.
     */
    private fun openInfoPage(convType: String, convName: String) {
        if (convType == "group") {
            val intent = Intent(this, GroupInfoActivity::class.java)
            intent.putExtra("CONV_ID", conversationId)
            intent.putExtra("CONV_NAME", convName)
            startActivity(intent)
        } else {
            val currentUserId = RetrofitClient.currentUserId
            val remoteUser = memoryMessageList.map { it.sender }.find { it._id != currentUserId }
            val intent = Intent(this, UserProfileActivity::class.java)
            intent.putExtra("CONV_ID", conversationId)
            intent.putExtra("USER_NICKNAME", remoteUser?.nickname ?: convName)
            intent.putExtra("USER_USERNAME", remoteUser?.username ?: "")
            intent.putExtra("USER_AVATAR", remoteUser?.avatar)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The value is cleared only if it still points at this conversation, so a chat screen
        // opened later for another conversation keeps its own value.
        if (SocketManager.activeConversationId == conversationId) {
            SocketManager.activeConversationId = null
        }
    }

    /**
     * Puts a failed row back into "sending", sends its content again over the socket under the
     * same temporary id, and starts a fresh 5 second timeout.
     */
    private fun retrySendMessage(failedMsg: MessageDto) {
        val index = memoryMessageList.indexOfFirst { it._id == failedMsg._id }
        if (index >= 0) {
            val actualMsg = memoryMessageList[index]
            actualMsg.sendStatus = "sending"
            msgAdapter.submitList(memoryMessageList.toList())
            msgAdapter.notifyItemChanged(index)

            SocketManager.sendMessage(conversationId!!, failedMsg.content ?: "")
            // 同样为重试过程安排 5 秒超时自动判定策略
            binding.rvMessages.postDelayed({
                // An earlier timeout from the first attempt can also still fire and find this row
                // "sending", since both checks match the same id.
                val retryIdx = memoryMessageList.indexOfFirst { it._id == failedMsg._id && it.sendStatus == "sending" }
                if (retryIdx >= 0) {
                    memoryMessageList[retryIdx].sendStatus = "failed"
                    msgAdapter.submitList(memoryMessageList.toList())
                    msgAdapter.notifyItemChanged(retryIdx)
                }
            }, 5000)
        }
    }
}
