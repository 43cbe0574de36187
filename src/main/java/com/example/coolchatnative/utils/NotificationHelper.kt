/*
 * Posts and removes chat-message notifications. showMessageNotification makes sure the channel
 * exists and builds an intent that opens ChatActivity with the conversation's id, name and type.
 * It wraps that intent in a PendingIntent whose request code is the same hash used as the
 * notification id. cancelNotification uses the same hash to remove the notification for that
 * conversation.
 */
package com.example.coolchatnative.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.coolchatnative.ChatActivity

/**
 * One notification per conversation: its id comes from the conversation id, so a newer message
 * replaces the older one and opening the chat cancels it.
 */
object NotificationHelper {
    /**
     * Renaming this id would create a separate channel, and the user's settings on the existing
     * channel would not carry over.
     */
    private const val CHANNEL_ID = "coolchat_messages"

    fun showMessageNotification(
        context: Context, conversationId: String, title: String, text: String, chatName: String, chatType: String?
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 on. Creating a channel whose id already exists does not
        // reset its importance, so calling this before every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "新消息", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent(context, ChatActivity::class.java).apply {
            putExtra("CONV_ID", conversationId)
            putExtra("CONV_NAME", chatName)
            putExtra("CONV_TYPE", chatType)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Giving each conversation its own request code keeps their PendingIntents apart.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same conversation posts again, and
        // recent Android versions require a mutability flag such as IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId(conversationId), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setAutoCancel removes the notification when it is tapped, so opening the chat from it
        // leaves nothing behind.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId(conversationId), notification)
    }

    fun cancelNotification(context: Context, conversationId: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId(conversationId))
    }

    /**
     * The same conversation id always gives the same int, which lets notify and cancel address one
     * entry. The value may be negative, and notify accepts any int.
     */
    private fun notificationId(conversationId: String) = conversationId.hashCode()
}
