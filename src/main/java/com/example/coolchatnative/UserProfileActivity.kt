/*
 * Shows a chat partner's profile from intent extras and offers to clear the conversation. The
 * avatar is either loaded from the server as a circle or generated locally from the nickname.
 * Clearing asks for confirmation, then calls hideConversation with scope "single" on the IO
 * dispatcher and reports the outcome in a toast on the main thread.
 */
package com.example.coolchatnative

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.coolchatnative.databinding.ActivityUserProfileBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.example.coolchatnative.api.HideRequest
import com.example.coolchatnative.api.RetrofitClient

class UserProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val nickname = intent.getStringExtra("USER_NICKNAME") ?: "未知"
        val username = intent.getStringExtra("USER_USERNAME") ?: ""
        val avatar = intent.getStringExtra("USER_AVATAR")
        // An empty conversation id turns the clear-chat item into a no-op.
        val convId = intent.getStringExtra("CONV_ID") ?: ""

        binding.btnBack.setOnClickListener { finish() }
        
        binding.tvUserNickname.text = nickname
        binding.tvUserUsername.text = "账号: $username"

        if (avatar.isNullOrEmpty()) {
            binding.ivUserAvatar.setImageBitmap(AvatarGenerator.createAvatar(nickname, false, 192))
        } else {
            val baseUrl = RetrofitClient.SERVER_ORIGIN
            // The avatar value is appended directly to SERVER_ORIGIN, so it must be a path
            // relative to that origin.
            Glide.with(this).load("$baseUrl$avatar").circleCrop().into(binding.ivUserAvatar)
        }

        // 发消息操作
        binding.itemSendMessage.setOnClickListener {
            // Only closes this screen and returns to whatever started it; it opens nothing itself.
            finish()
        }

        // 清空聊天记录操作
        binding.itemClearChat.setOnClickListener {
            // Without a conversation id, the tap is ignored and no dialog appears.
            if (convId.isNotEmpty()) {
                AlertDialog.Builder(this)
                    .setTitle("清空聊天记录")
                    .setMessage("确定要清空与「$nickname」的聊天记录吗？")
                    .setPositiveButton("确定") { _, _ ->
                        clearChat(convId)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }
        }
    }

    private fun clearChat(conversationId: String) {
        // lifecycleScope cancels this work if the activity is destroyed. Each Toast switches to
        // Main because it must be shown from the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Any exception from the call ends in the generic failure toast, and the error
                // itself is not logged.
                RetrofitClient.apiService.hideConversation(conversationId, HideRequest("single"))
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@UserProfileActivity, "聊天记录已清空", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@UserProfileActivity, "操作失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
