/*
 * Shows a chat conversation in a RecyclerView, making each message an incoming or outgoing row by
 * comparing its sender id with the logged-in user id held by RetrofitClient. ListAdapter diffs
 * each submitted list with MessageDiff. onCreateViewHolder then inflates the binding for the
 * chosen view type, and onBindViewHolder passes the message to that holder's bind. Both holders
 * load avatars and images relative to the server origin, format the creation time with the shared
 * formatTime, and copy the message text on long press. Only outgoing rows show send progress, a
 * retry tap target and a read marker.
 */
package com.example.coolchatnative.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.coolchatnative.ImagePreviewActivity
import com.example.coolchatnative.api.MessageDto
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.ItemMessageInBinding
import com.example.coolchatnative.databinding.ItemMessageOutBinding
import com.example.coolchatnative.utils.AvatarGenerator
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * onRetry may be null; in that case tapping the failed icon does nothing.
 */
class MessageAdapter(private val onRetry: ((MessageDto) -> Unit)? = null) :
    ListAdapter<MessageDto, RecyclerView.ViewHolder>(MessageDiff()) {
    private val VIEW_TYPE_IN = 0
    private val VIEW_TYPE_OUT = 1

    override fun getItemViewType(position: Int): Int {
        // Only messages whose sender id equals the current user id become outgoing; every other
        // sender is shown as incoming.
        return if (getItem(position).sender._id == RetrofitClient.currentUserId) {
            VIEW_TYPE_OUT
        } else {
            VIEW_TYPE_IN
        }
    }

    /**
     * Any view type other than VIEW_TYPE_IN falls through to the outgoing layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_IN) {
            val binding = ItemMessageInBinding.inflate(inflater, parent, false)
            return InViewHolder(binding)
        } else {
            val binding = ItemMessageOutBinding.inflate(inflater, parent, false)
            return OutViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = getItem(position)
        // The holder class follows the view type chosen in getItemViewType, so exactly one branch
        // runs for each bind.
        if (holder is InViewHolder) {
            holder.bind(msg)
        } else if (holder is OutViewHolder) {
            holder.bind(msg)
        }
    }

    private fun copyTextToClipboard(context: Context, text: String?) {
        // Null or empty text is ignored without a toast, so long-pressing an image message that
        // has no content does nothing.
        if (!text.isNullOrEmpty()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("message", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
        }
    }

    // --- 时间格式化工具方法 ---
    companion object {
        /**
         * Returns the time as HH:mm in Asia/Shanghai time. For example, a UTC timestamp of
         * 10:05:30.123Z is shown as 18:05. A blank input, or one that matches neither pattern,
         * yields an empty string.
         */
        fun formatTime(timeStr: String?): String {
            if (timeStr.isNullOrEmpty()) return ""
            return try {
                // 适配网络返回格式 ISO 8601
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // A pattern mismatch throws, which moves control to the second pattern; a null
                // result ends with an empty string.
                val date = sdf.parse(timeStr) ?: return ""

                val outSdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                outSdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                outSdf.format(date)
            } catch (e: Exception) {
                // Retries for timestamps that have no milliseconds part, such as ones ending in
                // 10:05:30Z.
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    val date = sdf.parse(timeStr) ?: return ""

                    val outSdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                    outSdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                    outSdf.format(date)
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }

    /**
     * An inner class, so bind can reach the adapter's copyTextToClipboard.
     */
    inner class InViewHolder(val binding: ItemMessageInBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(msg: MessageDto) {
            binding.tvInName.text = msg.sender.nickname

            if (!msg.sender.avatar.isNullOrEmpty()) {
                // The server returns avatar paths relative to the server, so they are prefixed
                // with SERVER_ORIGIN.
                Glide.with(itemView.context).load(RetrofitClient.SERVER_ORIGIN + msg.sender.avatar).circleCrop().into(binding.ivInAvatar)
            } else {
                // An empty nickname falls back to the username for the generated avatar.
                val nameToUse = msg.sender.nickname.ifEmpty { msg.sender.username }
                val defaultAvatar = AvatarGenerator.createAvatar(nameToUse, false, 120)
                // Cancels any Glide load still pending from the message this recycled view showed
                // before, so it can't overwrite the generated bitmap.
                Glide.with(itemView.context).clear(binding.ivInAvatar)
                binding.ivInAvatar.setImageBitmap(defaultAvatar)
            }

            // A message shows as an image only when its type is image and it has a URL; otherwise
            // its text content is shown instead.
            if (msg.type == "image" && !msg.imageUrl.isNullOrEmpty()) {
                binding.tvInContent.visibility = View.GONE
                binding.cardInImage.visibility = View.VISIBLE
                val fullUrl = RetrofitClient.SERVER_ORIGIN + msg.imageUrl
                Glide.with(itemView.context).load(fullUrl).transform(RoundedCorners(16)).into(binding.ivInImage)
                // The click listener is set only in the image branch; in the text branch the image
                // card is hidden, so an old listener can't be reached.
                binding.ivInImage.setOnClickListener {
                    val intent = android.content.Intent(itemView.context, ImagePreviewActivity::class.java)
                    intent.putExtra("IMAGE_URL", fullUrl)
                    itemView.context.startActivity(intent)
                }
            } else {
                binding.tvInContent.visibility = View.VISIBLE
                binding.cardInImage.visibility = View.GONE
                binding.tvInContent.text = msg.content ?: ""
            }

            binding.tvInTime.text = formatTime(msg.createdAt)

            // Rebound on every bind so that a recycled row copies the current message rather than
            // the previous one.
            binding.root.setOnLongClickListener { v ->
                copyTextToClipboard(v.context, msg.content)
                true
            }
        }
    }

    inner class OutViewHolder(val binding: ItemMessageOutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(msg: MessageDto) {
            // Uses the same avatar logic as the incoming row, including the clear before setting
            // the generated bitmap.
            if (!msg.sender.avatar.isNullOrEmpty()) {
                Glide.with(itemView.context).load(RetrofitClient.SERVER_ORIGIN + msg.sender.avatar).circleCrop().into(binding.ivOutAvatar)
            } else {
                val nameToUse = msg.sender.nickname.ifEmpty { msg.sender.username }
                val defaultAvatar = AvatarGenerator.createAvatar(nameToUse, false, 120)
                Glide.with(itemView.context).clear(binding.ivOutAvatar)
                binding.ivOutAvatar.setImageBitmap(defaultAvatar)
            }

            // --- 发送状态处理 ---
            when (msg.sendStatus) {
                "sending" -> {
                    binding.pbSending.visibility = View.VISIBLE
                    binding.ivSendFailed.visibility = View.GONE
                }
                "failed" -> {
                    binding.pbSending.visibility = View.GONE
                    binding.ivSendFailed.visibility = View.VISIBLE
                    // The retry listener is set only in the failed state; in the other states the
                    // icon is hidden, so a listener left from an earlier bind can't fire.
                    binding.ivSendFailed.setOnClickListener {
                        onRetry?.invoke(msg)
                    }
                }
                else -> {
                    binding.pbSending.visibility = View.GONE
                    binding.ivSendFailed.visibility = View.GONE
                }
            }

            if (msg.type == "image" && !msg.imageUrl.isNullOrEmpty()) {
                binding.tvOutContent.visibility = View.GONE
                binding.cardOutImage.visibility = View.VISIBLE
                val fullUrl = RetrofitClient.SERVER_ORIGIN + msg.imageUrl
                Glide.with(itemView.context).load(fullUrl).transform(RoundedCorners(16)).into(binding.ivOutImage)
                binding.ivOutImage.setOnClickListener {
                    val intent = android.content.Intent(itemView.context, ImagePreviewActivity::class.java)
                    intent.putExtra("IMAGE_URL", fullUrl)
                    itemView.context.startActivity(intent)
                }
            } else {
                binding.tvOutContent.visibility = View.VISIBLE
                binding.cardOutImage.visibility = View.GONE
                binding.tvOutContent.text = msg.content ?: ""
            }

            binding.tvOutTime.text = formatTime(msg.createdAt)

            // --- 已读/未读逻辑 ---
            val readByList = msg.readBy ?: emptyList()
            // The message counts as read once any reader id differs from the current user. A null
            // or empty list, or one that holds only the sender, shows as unread.
            val isRead = readByList.any { it != RetrofitClient.currentUserId }
            if (isRead) {
                binding.tvOutReadStatus.text = "已读"
                binding.tvOutReadStatus.setTextColor(Color.parseColor("#4ade80"))
            } else {
                binding.tvOutReadStatus.text = "未读"
                binding.tvOutReadStatus.setTextColor(Color.parseColor("#BAE6FD"))
            }

            // Text is taken from msg.content, so image rows copy their content only if they have
            // any.
            binding.root.setOnLongClickListener { v ->
                copyTextToClipboard(v.context, msg.content)
                true
            }
        }
    }

    class MessageDiff : DiffUtil.ItemCallback<MessageDto>() {
        override fun areItemsTheSame(old: MessageDto, new: MessageDto): Boolean {
            // Rows are matched across lists by _id, so a message must keep its id when it is
            // updated.
            return old._id == new._id
        }

        // 除整体相等外，还需比较发送状态
        override fun areContentsTheSame(old: MessageDto, new: MessageDto): Boolean {
            // sendStatus is compared on its own as well, so a change in status alone redraws the
            // row.
            return old == new && old.sendStatus == new.sendStatus
        }
    }
}
