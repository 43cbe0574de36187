/*
 * Lets the user search for other users by keyword and send them friend requests. A search replaces
 * the shared result list, which the inner adapter reads to draw each row. Pressing a row's button
 * sends a request, and on success the user's ID is stored in a set so that row is redrawn as
 * already sent. Network calls run on the IO dispatcher, and every view and toast update switches
 * back to the main thread.
 */
package com.example.coolchatnative

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.FriendRequestPayload
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.api.UserDto
import com.example.coolchatnative.databinding.ActivityAddFriendBinding
import com.example.coolchatnative.databinding.ItemSearchUserBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AddFriendActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddFriendBinding
    private lateinit var adapter: SearchUserAdapter
    /**
     * Filled only by doSearch and read by the adapter by position, so it must change only on the
     * main thread, followed by a notify call.
     */
    private val resultList = mutableListOf<UserDto>()
    /**
     * Kept only in memory, so a recreated activity starts with an empty set and every button
     * enabled again.
     */
    private val sentIds = mutableSetOf<String>()   // 本次会话已发送好友请求的用户ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityAddFriendBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 工具栏返回键
        binding.toolbarAddFriend.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        binding.toolbarAddFriend.setNavigationOnClickListener { finish() }

        // RecyclerView
        adapter = SearchUserAdapter()
        binding.rvSearchResults.layoutManager = LinearLayoutManager(this)
        binding.rvSearchResults.adapter = adapter

        // 搜索按钮
        binding.btnSearch.setOnClickListener { doSearch() }

        // 键盘搜索键也触发搜索
        binding.etSearchUser.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search key, and any other editor action returns
                // false so it gets its default handling.
                doSearch(); true
            } else false
        }
    }

    private fun doSearch() {
        val keyword = binding.etSearchUser.text.toString().trim()
        // Blank or whitespace-only input sends no request and leaves the current results on
        // screen.
        if (keyword.isEmpty()) return

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.searchUsers(keyword)
                withContext(Dispatchers.Main) {
                    // A failed status or null body is ignored without feedback, so the previous
                    // results and hint stay as they were.
                    if (res.isSuccessful && res.body() != null) {
                        resultList.clear()
                        resultList.addAll(res.body()!!)
                        // The whole list is replaced, so a full refresh is used instead of
                        // item-level notifications.
                        adapter.notifyDataSetChanged()
                        if (resultList.isEmpty()) {
                            binding.tvEmptyHint.text = "未找到用户"
                            binding.tvEmptyHint.visibility = View.VISIBLE
                        } else {
                            binding.tvEmptyHint.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@AddFriendActivity, "搜索失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * position is the row index captured when the row was bound, and it is used only to redraw
     * that row after success.
     */
    private fun sendFriendRequest(userId: String, position: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.sendFriendRequest(
                    FriendRequestPayload(userId, "请求添加你为好友")
                )
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        // The ID is recorded only on a successful response, so after a failure the
                        // button stays enabled for a retry.
                        sentIds.add(userId)
                        adapter.notifyItemChanged(position)
                        Toast.makeText(this@AddFriendActivity, "好友请求已发送", Toast.LENGTH_SHORT).show()
                    } else {
                        // Expects a JSON error body with an "error" string. A missing body becomes
                        // an empty string, and JSONObject then throws. That case, non-JSON text,
                        // or a missing key all fall back to the generic message.
                        val errMsg = try {
                            JSONObject(res.errorBody()?.string() ?: "").getString("error")
                        } catch (_: Exception) { "发送失败" }
                        Toast.makeText(this@AddFriendActivity, errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@AddFriendActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // --- 搜索结果 Adapter ---
    inner class SearchUserAdapter : RecyclerView.Adapter<SearchUserAdapter.VH>() {

        inner class VH(val b: ItemSearchUserBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemSearchUserBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount() = resultList.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val user = resultList[position]
            holder.b.tvUserNickname.text = user.nickname
            holder.b.tvUserUsername.text = "@${user.username}"

            // The avatar value is a path appended to the server origin. Without one, an avatar is
            // generated from the nickname, or from the username if the nickname is empty.
            if (!user.avatar.isNullOrEmpty()) {
                Glide.with(holder.itemView.context)
                    .load("${RetrofitClient.SERVER_ORIGIN}${user.avatar}")
                    .circleCrop()
                    .into(holder.b.ivUserAvatar)
            } else {
                // Cancels any Glide load still pending from this holder's previous use, which
                // could otherwise replace the generated avatar when it finishes.
                Glide.with(holder.itemView.context).clear(holder.b.ivUserAvatar)
                holder.b.ivUserAvatar.setImageBitmap(
                    AvatarGenerator.createAvatar(user.nickname.ifEmpty { user.username }, false)
                )
            }

            // sentIds decides the button state on every bind, so recycled rows show the right
            // state for the user they now display.
            val sent = user._id in sentIds
            holder.b.btnAddFriend.text = if (sent) "已发送" else "添加"
            holder.b.btnAddFriend.alpha = if (sent) 0.5f else 1f
            holder.b.btnAddFriend.isEnabled = !sent

            holder.b.btnAddFriend.setOnClickListener {
                // Each bind sets a new listener, so the click always uses the user and position of
                // the current binding.
                sendFriendRequest(user._id, position)
            }
        }
    }
}
