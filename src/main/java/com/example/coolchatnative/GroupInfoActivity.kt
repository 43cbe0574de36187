/*
 * Shows a group conversation's info screen: its name, a generated avatar, the member list,
 * owner-only controls for adding and removing members, and a leave action. onCreate reads the
 * conversation id and name from the intent, and when the id is present fetchGroupDetail loads the
 * group list, finds the matching group and fills currentMembers and ownerId on the main thread.
 * Those two fields are the shared state: MemberAdapter binds its rows straight from
 * currentMembers, and the owner checks on the screen and in each row compare ownerId with
 * RetrofitClient.currentUserId. A successful add or remove calls fetchGroupDetail again so the
 * list and counts refresh, while a successful leave closes the screen.
 */
package com.example.coolchatnative

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.AddMembersPayload
import com.example.coolchatnative.api.RemoveMemberPayload
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.api.UserDto
import com.example.coolchatnative.databinding.ActivityGroupInfoBinding
import com.example.coolchatnative.databinding.ItemContactBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class GroupInfoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGroupInfoBinding
    /**
     * Stays empty when the intent has no CONV_ID, in which case onCreate skips the detail fetch.
     */
    private var convId: String = ""
    private var groupName: String = ""
    /**
     * Set only from a matched group in fetchGroupDetail, and compared with
     * RetrofitClient.currentUserId to decide which owner-only controls appear.
     */
    private var ownerId: String? = null
    /**
     * Cleared and refilled in place rather than reassigned, so the adapter always reads this same
     * list instance.
     */
    private val currentMembers = mutableListOf<UserDto>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityGroupInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        convId    = intent.getStringExtra("CONV_ID") ?: ""
        groupName = intent.getStringExtra("CONV_NAME") ?: "群聊"

        binding.btnBack.setOnClickListener { finish() }
        binding.tvGroupName.text = groupName

        // 设置群聊头像
        val avatar = AvatarGenerator.createAvatar(groupName, true, 168)
        binding.ivGroupAvatar.setImageBitmap(avatar)

        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.btnAddMember.visibility = View.GONE // 默认隐藏，加载详情后判断是否为群主

        binding.btnAddMember.setOnClickListener { showAddMemberDialog() }

        binding.itemLeaveGroup.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("退出群聊")
                .setMessage("确定要退出群聊「$groupName」吗？")
                .setPositiveButton("确定") { _, _ -> leaveGroup() }
                .setNegativeButton("取消", null)
                .show()
        }

        if (convId.isNotEmpty()) fetchGroupDetail()
    }

    /**
     * If the response is unsuccessful, has no body, or holds no group whose _id equals convId,
     * nothing on screen changes; only thrown exceptions are logged.
     */
    private fun fetchGroupDetail() {
        // 复用 getGroups 接口，找到对应群
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.getGroups()
                if (resp.isSuccessful && resp.body() != null) {
                    val group = resp.body()!!.find { it._id == convId }
                    // The list and the views are changed only after switching to Main, the thread
                    // on which the adapter reads currentMembers.
                    withContext(Dispatchers.Main) {
                        if (group != null) {
                            ownerId = group.owner
                            currentMembers.clear()
                            // A null participants list empties the member list rather than keeping
                            // the previous members.
                            currentMembers.addAll(group.participants ?: emptyList())
                            binding.tvGroupCount.text = "${currentMembers.size}人"
                            binding.tvMemberHeader.text = "群成员 (${currentMembers.size})"
                            binding.tvAnnouncement.text = "暂无公告"

                            // 判断是否群主
                            val isOwner = ownerId == RetrofitClient.currentUserId
                            binding.btnAddMember.visibility = if (isOwner) View.VISIBLE else View.GONE
                            binding.tvLeaveGroup.text = if (isOwner) "解散群聊" else "退出群聊"

                            // A new adapter is set on every refresh, so every row is rebound with
                            // the new list and owner.
                            binding.rvMembers.adapter = MemberAdapter()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("GroupInfoActivity", "加载群信息失败", e)
            }
        }
    }

    /**
     * Loads the friend list, drops friends whose _id is already a member, and offers the rest in a
     * multi-choice dialog. For example, with friends A, B and C and B already in the group, the
     * dialog shows A and C, and ticking only the second entry passes C's id to doAddMembers. If no
     * friend remains, a toast is shown instead of the dialog.
     */
    private fun showAddMemberDialog() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.getFriends()
                if (resp.isSuccessful && resp.body() != null) {
                    val friends = resp.body()!!
                    // 过滤掉已在群里的
                    val currentIds = currentMembers.map { it._id }.toSet()
                    val available = friends.filter { it._id !in currentIds }
                    withContext(Dispatchers.Main) {
                        if (available.isEmpty()) {
                            Toast.makeText(this@GroupInfoActivity, "没有可添加的好友", Toast.LENGTH_SHORT).show()
                            return@withContext
                        }
                        // Each entry shows a non-empty nickname, else username, else a fixed placeholder.
                        val items = available.map { it.nickname?.ifEmpty { null } ?: it.username ?: "未知" }.toTypedArray()
                        // Holds one flag per entry of available, in the same order, so the index
                        // from the click listener lines up with filterIndexed below.
                        val checked = BooleanArray(available.size)
                        AlertDialog.Builder(this@GroupInfoActivity)
                            .setTitle("选择要添加的好友")
                            .setMultiChoiceItems(items, checked) { _, idx, isChecked -> checked[idx] = isChecked }
                            .setPositiveButton("添加") { _, _ ->
                                val selected = available.filterIndexed { i, _ -> checked[i] }.map { it._id }
                                // Pressing the add button with nothing ticked sends no request.
                                if (selected.isNotEmpty()) doAddMembers(selected)
                            }
                            .setNegativeButton("取消", null)
                            .show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GroupInfoActivity, "加载好友列表失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Sends all chosen ids in one request, and on success reloads the group so the new members and
     * counts appear. On an error response the body is parsed as JSON and its error string is
     * shown, with a fixed message when the body is missing, is not JSON or lacks that key. A
     * thrown exception, such as a network failure, gives a generic toast.
     */
    private fun doAddMembers(userIds: List<String>) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.addGroupMembers(convId, AddMembersPayload(userIds))
                withContext(Dispatchers.Main) {
                    if (resp.isSuccessful) {
                        Toast.makeText(this@GroupInfoActivity, "成员已添加", Toast.LENGTH_SHORT).show()
                        fetchGroupDetail() // 刷新
                    } else {
                        val err = try { JSONObject(resp.errorBody()?.string() ?: "").getString("error") } catch (e: Exception) { "添加失败" }
                        Toast.makeText(this@GroupInfoActivity, err, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GroupInfoActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The removal request runs only from the dialog's positive button. The display name appears in
     * the prompt, and only the id is sent to the server.
     */
    private fun doRemoveMember(userId: String, nickname: String) {
        AlertDialog.Builder(this)
            .setTitle("移除成员")
            .setMessage("确定要将「$nickname」移出群聊吗？")
            .setPositiveButton("移除") { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val resp = RetrofitClient.apiService.removeGroupMember(convId, RemoveMemberPayload(userId))
                        withContext(Dispatchers.Main) {
                            if (resp.isSuccessful) {
                                Toast.makeText(this@GroupInfoActivity, "已移除", Toast.LENGTH_SHORT).show()
                                fetchGroupDetail()
                            } else {
                                // Error bodies are read the same way as in doAddMembers, with a
                                // removal-specific fallback message.
                                val err = try { JSONObject(resp.errorBody()?.string() ?: "").getString("error") } catch (e: Exception) { "移除失败" }
                                Toast.makeText(this@GroupInfoActivity, err, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(this@GroupInfoActivity, "网络错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Sends an HTTP DELETE for this conversation through a new OkHttpClient instead of the
     * Retrofit service, so the bearer token from RetrofitClient.currentToken is added by hand. A
     * success status shows a toast and finishes the activity; any other status or an exception
     * leaves the screen open with a toast.
     */
    private fun leaveGroup() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val client = OkHttpClient()
                val req = Request.Builder()
                    .url("${RetrofitClient.SERVER_ORIGIN}/api/conversations/$convId")
                    .delete()
                    .addHeader("Authorization", "Bearer ${RetrofitClient.currentToken}")
                    .build()
                val resp = client.newCall(req).execute()
                // Only the status is read, so the body and its connection are released at once.
                resp.close()
                withContext(Dispatchers.Main) {
                    // isSuccessful depends only on the status code, so it can still be read after
                    // the response is closed.
                    if (resp.isSuccessful) {
                        Toast.makeText(this@GroupInfoActivity, "已退出群聊", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@GroupInfoActivity, "操作失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GroupInfoActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Keeps no list of its own: the item count, the rows and the owner badges all come from the
     * outer currentMembers and ownerId as fetchGroupDetail last stored them.
     */
    inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.VH>() {
        inner class VH(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(ItemContactBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount() = currentMembers.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val user = currentMembers[position]
            // An empty nickname falls back to the username, and the same name is passed to the
            // generated avatar and the removal prompt.
            val name = user.nickname.ifEmpty { user.username }
            holder.binding.tvContactName.text = name

            // Avatar
            if (!user.avatar.isNullOrEmpty()) {
                Glide.with(holder.itemView.context)
                    .load("${RetrofitClient.SERVER_ORIGIN}${user.avatar}")
                    .circleCrop()
                    .into(holder.binding.ivContactAvatar)
            } else {
                // Without an avatar path, an avatar is generated from the display name. A load still
                // pending from the row's last member is cancelled first, so it can't overwrite it.
                Glide.with(holder.itemView.context).clear(holder.binding.ivContactAvatar)
                holder.binding.ivContactAvatar.setImageBitmap(AvatarGenerator.createAvatar(name, false))
            }

            // Owner/self badge
            val isOwner = user._id == ownerId
            val isMe = user._id == RetrofitClient.currentUserId
            if (isOwner && isMe) {
                holder.binding.tvContactExtra.text = "群主 · 我"; holder.binding.tvContactExtra.visibility = View.VISIBLE
            } else if (isOwner) {
                holder.binding.tvContactExtra.text = "群主"; holder.binding.tvContactExtra.visibility = View.VISIBLE
            } else if (isMe) {
                holder.binding.tvContactExtra.text = "我"; holder.binding.tvContactExtra.visibility = View.VISIBLE
            } else {
                holder.binding.tvContactExtra.visibility = View.GONE
            }
            holder.binding.tvContactSub.visibility = View.GONE

            // 只有群主可以移除非自己的成员
            val iAmOwner = ownerId == RetrofitClient.currentUserId
            // The remove button appears only when the current user owns the group, and never on
            // the current user's own row.
            if (iAmOwner && !isMe) {
                holder.binding.btnRemoveContact.visibility = View.VISIBLE
                holder.binding.btnRemoveContact.setOnClickListener { doRemoveMember(user._id, name) }
            } else {
                holder.binding.btnRemoveContact.visibility = View.GONE
                // The listener is cleared so that a recycled row cannot remove the member it
                // showed before.
                holder.binding.btnRemoveContact.setOnClickListener(null)
            }
        }
    }
}
