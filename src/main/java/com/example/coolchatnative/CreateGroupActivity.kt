/*
 * Lets the user name a group, tick friends from a list and ask the server to create the group
 * chat, then opens that chat. On start, the friend list is fetched on an IO coroutine into
 * friendList, and the RecyclerView is refreshed on the main thread. Tapping a row toggles that
 * friend's id in selectedIds, which the adapter reads to draw check marks and doCreate reads to
 * build the participant list. doCreate checks the input and disables the button while its request
 * runs. On success it passes the new conversation id to ChatActivity and finishes; on failure it
 * re-enables the button.
 */
package com.example.coolchatnative

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.CreateGroupPayload
import com.example.coolchatnative.api.FriendDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ActivityCreateGroupBinding
import com.example.coolchatnative.databinding.ItemFriendSelectBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateGroupActivity : AppCompatActivity() {
    /**
     * Ids of the ticked friends, shared by the adapter and doCreate. Because it is a set, an id
     * can never appear twice, and tapping a row a second time removes it.
     */
    private val selectedIds = mutableSetOf<String>()

    private lateinit var binding: ActivityCreateGroupBinding
    /**
     * Backing list for the adapter; it is cleared and refilled only on the main thread, after a
     * successful fetch.
     */
    private val friendList = mutableListOf<FriendDto>()
    private lateinit var adapter: FriendSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityCreateGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarCreateGroup.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        binding.toolbarCreateGroup.setNavigationOnClickListener { finish() }

        adapter = FriendSelectAdapter()
        binding.rvFriendList.layoutManager = LinearLayoutManager(this)
        binding.rvFriendList.adapter = adapter

        binding.btnCreateGroup.setOnClickListener { doCreate() }
        loadFriends()
    }

    private fun loadFriends() {
        // The request runs on IO, and every list or view change below switches to Main, because
        // the adapter reads friendList during layout.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getFriends()
                withContext(Dispatchers.Main) {
                    // An unsuccessful response or a null body leaves the list and the empty-state
                    // view as they were, with no message; only a thrown exception reaches the
                    // toast in the catch block.
                    if (res.isSuccessful && res.body() != null) {
                        friendList.clear()
                        friendList.addAll(res.body()!!)
                        adapter.notifyDataSetChanged()
                        // The empty-state text is visible only when the server returned an empty
                        // list.
                        binding.tvEmptyFriends.visibility = if (friendList.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { Toast.makeText(this@CreateGroupActivity, "加载好友失败", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun updateSelectedCount() {
        // Counts only the ticked friends; the creator, who is added in doCreate, is not included.
        binding.tvSelectedCount.text = "已选：${selectedIds.size} 人"
    }

    private fun doCreate() {
        val groupName = binding.etGroupName.text.toString().trim()
        if (groupName.isEmpty()) { Toast.makeText(this, "请输入群名称", Toast.LENGTH_SHORT).show(); return }
        if (selectedIds.isEmpty()) { Toast.makeText(this, "请至少选择一个好友", Toast.LENGTH_SHORT).show(); return }

        // Disabled so a second tap cannot send a duplicate create request; each failure path below
        // re-enables it and restores its label.
        binding.btnCreateGroup.isEnabled = false
        binding.btnCreateGroup.text = "创建中..."

        // The creator always belongs to the new group.
        val allParticipants = selectedIds.toMutableList()
        val currentUserId = RetrofitClient.currentUserId
        // For example, selected [a, b] with current user c gives [a, b, c], while selected [a, c]
        // stays [a, c]. With no current user id, only the selected friends are sent.
        if (currentUserId != null && !allParticipants.contains(currentUserId)) allParticipants.add(currentUserId)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.createGroup(CreateGroupPayload(groupName, allParticipants))
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful && res.body() != null) {
                        Toast.makeText(this@CreateGroupActivity, "群聊【$groupName】创建成功", Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@CreateGroupActivity, ChatActivity::class.java).apply {
                            // The _id in the response body becomes the conversation id that
                            // ChatActivity opens.
                            putExtra("CONV_ID", res.body()!!._id)
                            putExtra("CONV_NAME", groupName)
                            putExtra("CONV_TYPE", "group")
                        }
                        startActivity(intent)
                        // Finishing removes this form from the back stack, so leaving the chat
                        // does not return to it.
                        finish()
                    } else {
                        Toast.makeText(this@CreateGroupActivity, "创建失败", Toast.LENGTH_SHORT).show()
                        binding.btnCreateGroup.isEnabled = true
                        binding.btnCreateGroup.text = "完成创建"
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@CreateGroupActivity, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                    binding.btnCreateGroup.isEnabled = true
                    binding.btnCreateGroup.text = "完成创建"
                }
            }
        }
    }

    inner class FriendSelectAdapter : RecyclerView.Adapter<FriendSelectAdapter.VH>() {
        inner class VH(val b: ItemFriendSelectBinding) : RecyclerView.ViewHolder(b.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(ItemFriendSelectBinding.inflate(layoutInflater, parent, false))
        override fun getItemCount(): Int = friendList.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val f = friendList[position]
            // Falls back from a non-empty nickname to username to a placeholder; the same name seeds
            // the generated avatar.
            val name = f.nickname?.ifEmpty { null } ?: f.username ?: "未知"
            holder.b.tvFriendNickname.text = name

            if (!f.avatar.isNullOrEmpty()) {
                // avatar holds a path that is appended to the server origin.
                Glide.with(holder.itemView.context).load("${RetrofitClient.SERVER_ORIGIN}${f.avatar}").circleCrop().into(holder.b.ivFriendAvatar)
            } else {
                // Cancels any Glide load still bound to this recycled view, so an earlier row's
                // image cannot later overwrite the generated avatar.
                Glide.with(holder.itemView.context).clear(holder.b.ivFriendAvatar)
                holder.b.ivFriendAvatar.setImageBitmap(AvatarGenerator.createAvatar(name, false))
            }

            val isChecked = selectedIds.contains(f._id)
            // Unticked rows show the empty circle, and ticked rows show the check mark in its
            // place.
            holder.b.viewCheckCircle.visibility = if (isChecked) View.GONE else View.VISIBLE
            holder.b.tvCheckMark.visibility = if (isChecked) View.VISIBLE else View.GONE

            holder.b.root.setOnClickListener {
                if (selectedIds.contains(f._id)) selectedIds.remove(f._id) else selectedIds.add(f._id)
                // Rebinds only this row so its icons flip; the count label is updated separately,
                // since it lives outside the list.
                notifyItemChanged(position)
                updateSelectedCount()
            }
        }
    }
}
