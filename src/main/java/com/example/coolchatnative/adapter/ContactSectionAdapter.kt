/*
 * Builds a flat list of contact rows from friend and conversation data and shows it in a
 * RecyclerView. submitData rebuilds the private item list in a fixed order. getItemViewType maps
 * each item to a view type, onCreateViewHolder inflates either a header layout or a shared contact
 * layout, and onBindViewHolder fills the row and attaches the matching click callback. Three row
 * kinds share one contact layout, so every bind sets visibility and listeners again, and no state
 * carries over from a recycled row.
 */
package com.example.coolchatnative.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.ConversationDto
import com.example.coolchatnative.api.FriendDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ItemContactBinding
import com.example.coolchatnative.databinding.ItemSectionHeaderBinding
import com.example.coolchatnative.utils.AvatarGenerator

/**
 * 通讯录列表 Adapter
 * 含 Section Header + FriendRequestEntry → 按钮 + Friends + Groups
 */
class ContactSectionAdapter(
    private val onFriendRequestClick: () -> Unit,
    private val onFriendClick: (friendId: String, conversationId: String?, nickname: String?) -> Unit,
    private val onGroupClick: (convId: String, name: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. Only
     * TYPE_SECTION has its own layout; the other three share the contact layout.
     */
    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_FRIEND_REQ_ENTRY = 1
        private const val TYPE_FRIEND = 2
        private const val TYPE_GROUP = 3
    }

    /**
     * Sealed, so the when blocks over items are exhaustive. A new subtype will not compile until
     * getItemViewType and onBindViewHolder handle it.
     */
    sealed class ContactItem {
        data class Section(val title: String, val count: String) : ContactItem()
        data class FriendRequestEntry(val pendingCount: Int) : ContactItem()
        /**
         * conversationId may be null and is passed unchanged to onFriendClick.
         */
        data class Friend(val id: String, val nickname: String?, val username: String?, val avatar: String?, val conversationId: String?) : ContactItem()
        data class Group(val convId: String, val name: String, val memberCount: Int) : ContactItem()
    }

    /**
     * Rebuilt in full by submitData and read by position in the other overrides. The adapter owns
     * it, and callers cannot change it directly.
     */
    private val items = mutableListOf<ContactItem>()

    /**
     * Replaces all rows. For 2 friends and 1 group the list becomes: entry, friends header "2人",
     * two friends, groups header "1个", one group, six items in all. An empty list still produces
     * its header, with a count of zero.
     */
    fun submitData(friends: List<FriendDto>, groups: List<ConversationDto>, pendingRequestCount: Int) {
        items.clear()

        // 好友请求入口 (总是显示, 徽章仅在有待处理时显示)
        items.add(ContactItem.FriendRequestEntry(pendingRequestCount))

        // 好友
        items.add(ContactItem.Section("好友", "${friends.size}人"))
        friends.forEach { f ->
            items.add(ContactItem.Friend(f._id, f.nickname, f.username, f.avatar, f.conversationId))
        }

        // 群聊
        items.add(ContactItem.Section("群聊", "${groups.size}个"))
        // A null name falls back to a placeholder, and a null participants list counts as 0
        // members.
        groups.forEach { g ->
            items.add(ContactItem.Group(g._id, g.name ?: "未命名群聊", g.participants?.size ?: 0))
        }

        // The list is rebuilt in place with no diff, so the whole RecyclerView is told to rebind.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ContactItem.Section -> TYPE_SECTION
        is ContactItem.FriendRequestEntry -> TYPE_FRIEND_REQ_ENTRY
        is ContactItem.Friend -> TYPE_FRIEND
        is ContactItem.Group -> TYPE_GROUP
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unknown ints throw here; only the four ids from getItemViewType are expected.
        return when (viewType) {
            TYPE_SECTION -> SectionVH(ItemSectionHeaderBinding.inflate(inflater, parent, false))
            TYPE_FRIEND_REQ_ENTRY, TYPE_FRIEND, TYPE_GROUP ->
                ContactVH(ItemContactBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on getItemViewType and onCreateViewHolder pairing Section with
        // SectionVH and every other item with ContactVH. A mismatch throws ClassCastException.
        when (val item = items[position]) {
            is ContactItem.Section -> {
                val vh = holder as SectionVH
                vh.binding.tvSectionTitle.text = item.title
                vh.binding.tvSectionCount.text = item.count
            }
            is ContactItem.FriendRequestEntry -> {
                val vh = holder as ContactVH
                vh.binding.tvContactName.text = "新的朋友"
                vh.binding.ivContactAvatar.setImageBitmap(
                    AvatarGenerator.createAvatar("\uD83D\uDC64", false, 132)
                )
                // The text and its colour are set on every bind, and the view is hidden at zero.
                // This holder may be reused from a group row that left the extra text visible in
                // another colour.
                if (item.pendingCount > 0) {
                    vh.binding.tvContactExtra.text = "${item.pendingCount}条待处理"
                    vh.binding.tvContactExtra.setTextColor(Color.parseColor("#F44336"))
                    vh.binding.tvContactExtra.visibility = View.VISIBLE
                } else {
                    vh.binding.tvContactExtra.visibility = View.GONE
                }
                // Hidden in each contact-style branch, since none of them fills it.
                vh.binding.tvContactSub.visibility = View.GONE
                vh.binding.root.setOnClickListener { onFriendRequestClick() }
            }
            is ContactItem.Friend -> {
                val vh = holder as ContactVH
                // Fallback order is a non-empty nickname, then username, then a placeholder. The same
                // name labels the row, seeds the generated avatar and goes to the click callback.
                val displayName = (item.nickname?.ifEmpty { null } ?: item.username) ?: "未知"
                vh.binding.tvContactName.text = displayName
                if (!item.avatar.isNullOrEmpty()) {
                    // The avatar is appended to the server origin with no separator, so it has to carry its
                    // own leading slash.
                    Glide.with(vh.binding.root.context)
                        .load("${RetrofitClient.SERVER_ORIGIN}${item.avatar}")
                        .circleCrop()
                        .into(vh.binding.ivContactAvatar)
                } else {
                    // A load still pending from the row's last friend would overwrite this avatar.
                    Glide.with(vh.binding.root.context).clear(vh.binding.ivContactAvatar)
                    vh.binding.ivContactAvatar.setImageBitmap(
                        AvatarGenerator.createAvatar(displayName, false)
                    )
                }
                vh.binding.tvContactExtra.visibility = View.GONE
                vh.binding.tvContactSub.visibility = View.GONE
                vh.binding.root.setOnClickListener {
                    // displayName is never null here, even though the callback accepts null.
                    onFriendClick(item.id, item.conversationId, displayName)
                }
            }
            is ContactItem.Group -> {
                val vh = holder as ContactVH
                vh.binding.tvContactName.text = item.name
                vh.binding.ivContactAvatar.setImageBitmap(
                    AvatarGenerator.createAvatar(item.name, true)
                )
                // For example, a group with 5 participants shows "5人".
                vh.binding.tvContactExtra.text = "${item.memberCount}人"
                vh.binding.tvContactExtra.visibility = View.VISIBLE
                vh.binding.tvContactExtra.setTextColor(Color.parseColor("#B2B2B2"))
                vh.binding.tvContactSub.visibility = View.GONE
                vh.binding.root.setOnClickListener {
                    onGroupClick(item.convId, item.name)
                }
            }
        }
    }

    class SectionVH(val binding: ItemSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    class ContactVH(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root)
}
