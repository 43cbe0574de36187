/*
 * Renders each conversation as a row with a display name, last message, time, unread count and
 * avatar. As a ListAdapter it diffs each submitted list with ConversationDiff, so only changed
 * rows rebind. A tap starts ChatActivity with the id, computed name and type as extras, and a long
 * press goes to the onLongClick callback.
 */
package com.example.coolchatnative.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.coolchatnative.ChatActivity
import com.example.coolchatnative.api.ConversationDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ItemConversationBinding
import com.example.coolchatnative.utils.AvatarGenerator

/**
 * Conversation list rows. A tap opens the chat; a long press hands the item to onLongClick.
 */
class ConversationAdapter(private val onLongClick: (ConversationDto) -> Unit) :
    ListAdapter<ConversationDto, ConversationAdapter.VH>(ConversationDiff()) {

    inner class VH(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        val isGroup = item.type == "group"
        // A private chat is named after the other participant.
        val other = item.participants?.firstOrNull { it._id != RetrofitClient.currentUserId }
        /**
         * A group uses its name or a placeholder. A private chat uses the other user's nickname,
         * else their username, else item.name, else a placeholder. For example, nickname "" with
         * username "bob" gives "bob".
         */
        val name = if (isGroup) item.name ?: "群聊" else other?.nickname?.ifEmpty { other.username } ?: item.name ?: "未知"

        b.tvName.text = name
        b.tvLastMessage.text = item.lastMessage?.content ?: ""
        b.tvTime.text = MessageAdapter.formatTime(item.lastMessage?.createdAt)
        b.tvUnread.text = item.unreadCount.toString()
        b.tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE

        /**
         * Groups never load a remote avatar and always get the generated one.
         */
        val avatar = if (isGroup) null else other?.avatar
        if (!avatar.isNullOrEmpty()) {
            Glide.with(b.root.context).load("${RetrofitClient.SERVER_ORIGIN}$avatar").circleCrop().into(b.ivAvatar)
        } else {
            Glide.with(b.root.context).clear(b.ivAvatar)
            b.ivAvatar.setImageBitmap(AvatarGenerator.createAvatar(name, isGroup))
        }

        b.root.setOnClickListener {
            val intent = Intent(it.context, ChatActivity::class.java)
            intent.putExtra("CONV_ID", item._id)
            // The name computed above is passed on, so the chat opens under the same title as the
            // row.
            intent.putExtra("CONV_NAME", name)
            intent.putExtra("CONV_TYPE", item.type)
            it.context.startActivity(intent)
        }
        b.root.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }

    class ConversationDiff : DiffUtil.ItemCallback<ConversationDto>() {
        /**
         * Rows are matched by _id, so a changed conversation is updated or moved instead of
         * removed and reinserted. The equality check on the next line decides whether it rebinds.
         */
        override fun areItemsTheSame(old: ConversationDto, new: ConversationDto) = old._id == new._id
        override fun areContentsTheSame(old: ConversationDto, new: ConversationDto) = old == new
    }
}
