/*
 * Shows the friend requests returned by the server and lets each one be accepted in place.
 * onCreate attaches RequestAdapter and then calls loadRequests, which fetches off the main thread
 * and refills the shared requests list on the main thread. RequestAdapter reads requests and
 * acceptedIds directly. On success, acceptRequest adds the id to acceptedIds and rebinds only that
 * row, so an accepted request stays listed with a disabled button rather than being removed.
 */
package com.example.coolchatnative

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.FriendRequestDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ActivityFriendRequestsBinding
import com.example.coolchatnative.databinding.ItemFriendRequestBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Lists the pending friend requests sent to me; accepting one makes the sender a friend.
 */
class FriendRequestsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFriendRequestsBinding
    /**
     * Backing list of RequestAdapter. It is replaced only inside the main-thread block of
     * loadRequests, so binding never reads it mid-update.
     */
    private val requests = mutableListOf<FriendRequestDto>()
    /**
     * onBindViewHolder checks this set to pick the button state, and nothing in this class removes
     * ids from it.
     */
    private val acceptedIds = mutableSetOf<String>()   // 本次已接受的请求ID
    private val adapter = RequestAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityFriendRequestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvRequests.layoutManager = LinearLayoutManager(this)
        binding.rvRequests.adapter = adapter

        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the visible
        // list.
        loadRequests()
    }

    private fun loadRequests() {
        // lifecycleScope cancels the request if the activity is destroyed. The list and adapter
        // are touched only after switching to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getFriendRequests()
                withContext(Dispatchers.Main) {
                    // A failed status or a null body leaves the old list in place and shows
                    // nothing. Only a thrown exception produces the toast.
                    if (res.isSuccessful && res.body() != null) {
                        requests.clear()
                        requests.addAll(res.body()!!)
                        adapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@FriendRequestsActivity, "加载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun acceptRequest(requestId: String, position: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.acceptFriendRequest(requestId)
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        // Recorded before notifyItemChanged so the rebind sees it and disables the
                        // button, which blocks a second accept of the same request.
                        acceptedIds.add(requestId)
                        adapter.notifyItemChanged(position)
                        Toast.makeText(this@FriendRequestsActivity, "已添加好友", Toast.LENGTH_SHORT).show()
                    } else {
                        // Reads the "error" field of a JSON error body. A null body becomes an
                        // empty string, which JSONObject rejects; that case, non-JSON text and a
                        // missing key all fall back to the generic message.
                        val errMsg = try {
                            JSONObject(res.errorBody()?.string() ?: "").getString("error")
                        } catch (_: Exception) { "操作失败" }
                        Toast.makeText(this@FriendRequestsActivity, errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@FriendRequestsActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    inner class RequestAdapter : RecyclerView.Adapter<RequestAdapter.VH>() {
        inner class VH(val b: ItemFriendRequestBinding) : RecyclerView.ViewHolder(b.root)

        /**
         * Passing parent with attachToParent false gives the row proper layout params and leaves
         * attaching it to RecyclerView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemFriendRequestBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount() = requests.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val req = requests[position]
            // Uses the nickname, else the username when the nickname is empty, else a placeholder
            // when the sender is null. For example, nickname "" with username "amy" gives "amy".
            val name = req.from?.nickname?.ifEmpty { req.from.username } ?: "未知"
            holder.b.tvReqName.text = name
            holder.b.tvReqMessage.text = req.message ?: ""

            val avatar = req.from?.avatar
            if (!avatar.isNullOrEmpty()) {
                Glide.with(holder.itemView.context)
                    .load("${RetrofitClient.SERVER_ORIGIN}$avatar")
                    .circleCrop()
                    .into(holder.b.ivReqAvatar)
            } else {
                // Clearing first stops an earlier Glide load on this recycled view from later
                // replacing the generated avatar.
                Glide.with(holder.itemView.context).clear(holder.b.ivReqAvatar)
                holder.b.ivReqAvatar.setImageBitmap(AvatarGenerator.createAvatar(name, false))
            }

            val accepted = req._id in acceptedIds
            holder.b.btnAccept.text = if (accepted) "已添加" else "接受"
            holder.b.btnAccept.isEnabled = !accepted
            // Set on every bind because holders are reused. The lambda keeps the request id and
            // position of this bind.
            holder.b.btnAccept.setOnClickListener { acceptRequest(req._id, position) }
        }
    }
}
