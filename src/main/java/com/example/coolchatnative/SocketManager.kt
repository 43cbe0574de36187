/*
 * Keeps one Socket.IO connection, authenticated with the token held by RetrofitClient, and hands
 * incoming "message:new" and "message:read" payloads to registered callbacks on the main thread.
 * connect() needs a login that has already set the token. disconnect() drops the socket and also
 * empties both listener lists, so a screen must add its listeners again after any disconnect. A
 * "session:kicked" event logs the user out. It clears the in-memory and stored credentials, shows
 * the reason, restarts MainActivity in a fresh task and then disconnects.
 */
package com.example.coolchatnative

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.example.coolchatnative.api.RetrofitClient
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

object SocketManager {
    private val TAG = "SocketManager"
    private var socket: Socket? = null
    
    /**
     * Volatile so that a write from one thread is seen by readers on other threads. Nothing in
     * this object reads or writes it.
     */
    @Volatile
    var activeConversationId: String? = null
    
    /**
     * Duplicates are rejected by equality of the function object. Removal only works with the same
     * function object that was added, so a caller must keep its lambda or function reference.
     */
    private val messageListeners = mutableListOf<(JSONObject) -> Unit>()
    private val readListeners = mutableListOf<(JSONObject) -> Unit>()

    fun addMessageListener(listener: (JSONObject) -> Unit) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener)
    }

    fun removeMessageListener(listener: (JSONObject) -> Unit) {
        messageListeners.remove(listener)
    }

    fun addReadListener(listener: (JSONObject) -> Unit) {
        if (!readListeners.contains(listener)) readListeners.add(listener)
    }

    fun removeReadListener(listener: (JSONObject) -> Unit) {
        readListeners.remove(listener)
    }

    @Synchronized
    fun connect() {
        // Returns early only for a live connection. A socket that exists but is not connected
        // falls through and is replaced.
        if (socket != null && socket!!.connected()) return
        try {
            val token = RetrofitClient.currentToken
            // With no token, no socket is created. The failure is only logged, and the caller gets
            // no signal.
            if (token.isNullOrEmpty()) {
                Log.e(TAG, "无法连接: Token 为空")
                return
            }

            val options = IO.Options()
            // WebSocket is the only transport, so there is no polling fallback. reconnection lets
            // the client retry on its own, and forceNew gives this socket its own Manager rather
            // than a cached one for the same URL.
            options.transports = arrayOf("websocket")
            options.reconnection = true
            options.forceNew = true
            options.auth = mapOf("token" to token, "platform" to "app")

            // A socket that is not connected may still be connecting or reconnecting on its own, so
            // it is closed and unhooked before it is replaced.
            socket?.disconnect()
            socket?.off()
            socket = IO.socket(RetrofitClient.SOCKET_URL, options)

            // Handlers are attached before connect() so that the first connect event cannot be
            // missed.
            socket?.on(Socket.EVENT_CONNECT, ::onConnect)
            socket?.on(Socket.EVENT_DISCONNECT, ::onDisconnect)
            socket?.on(Socket.EVENT_CONNECT_ERROR, ::onConnectError)
            socket?.on("message:new", ::onNewMessage)
            socket?.on("message:read", ::onReadReceipt)
            socket?.on("session:kicked", ::onKicked)

            socket?.connect()
        } catch (e: Exception) {
            Log.e(TAG, "Socket 初始化失败", e)
        }
    }

    private fun onConnect(args: Array<out Any>) {
        Log.d(TAG, "Socket 已连接: ${socket?.id()}")
    }

    private fun onDisconnect(args: Array<out Any>) {
        Log.d(TAG, "Socket 已断开")
    }

    private fun onConnectError(args: Array<out Any>) {
        Log.e(TAG, "Socket 连接失败: ${args.firstOrNull()}")
    }

    private fun onNewMessage(args: Array<out Any>) {
        if (args.isNotEmpty()) {
            // Expects the first argument to be a JSONObject. Any other type throws
            // ClassCastException on the socket's event thread.
            val messageObj = args[0] as JSONObject
            Log.d(TAG, "收到新消息: $messageObj")
            
            // Dispatch runs on the main thread so listeners can touch views. The ArrayList copy
            // lets a listener remove itself during the loop without a
            // ConcurrentModificationException.
            Handler(Looper.getMainLooper()).post {
                // 转发具体的消息对象给已注册的所有监听器
                for (listener in ArrayList(messageListeners)) {
                    listener.invoke(messageObj)
                }
            }
        }
    }

    private fun onReadReceipt(args: Array<out Any>) {
        if (args.isNotEmpty()) {
            val data = args[0] as JSONObject
            Log.d(TAG, "收到已读回执: $data")
            
            Handler(Looper.getMainLooper()).post {
                // 转发给已注册的所有已读监听器
                for (listener in ArrayList(readListeners)) {
                    listener.invoke(data)
                }
            }
        }
    }

    private fun onKicked(args: Array<out Any>) {
        // The fallback text applies only when the first argument is absent or not a JSONObject. A
        // JSONObject without "reason" yields optString's empty default instead.
        val reason = args.firstOrNull().let {
            (it as? JSONObject)?.optString("reason") ?: "您的账号在其他设备登录"
        }
        Log.w(TAG, "被服务端踢出: $reason")
        
        Handler(Looper.getMainLooper()).post {
            // 1. 清除内存中的 Token 和用户信息
            RetrofitClient.currentToken = null
            RetrofitClient.currentUserId = null
            
            // 2. 清除持久化存储中的凭证 (利用全局 Context)
            val ctx = RetrofitClient.appContext
            // Without appContext, the stored credentials, the toast and the restart are skipped.
            // The in-memory token is still cleared and the socket still torn down.
            if (ctx != null) {
                val prefs = ctx.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)
                prefs.edit()
                    .remove("saved_token")
                    .remove("saved_user_id")
                    .apply()
                
                // 3. 弹出提示并尝试回到首页
                Toast.makeText(ctx, reason, Toast.LENGTH_LONG).show()
                
                // 尝试在新任务中重启 MainActivity
                try {
                    val mainIntent = Intent(ctx, Class.forName("com.example.coolchatnative.MainActivity")).apply {
                        // NEW_TASK is required to start an activity from a non-Activity context.
                        // CLEAR_TASK drops the existing back stack, so the user cannot navigate
                        // back into logged-in screens. Any failure here is swallowed.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    ctx.startActivity(mainIntent)
                } catch (e: Exception) {
                    // ignore
                }
            }
            
            // 4. 彻底销毁 Socket 实例
            disconnect()
        }
    }

    /**
     * Fire-and-forget: no acknowledgement is awaited, and when disconnected the message is dropped
     * after a warning.
     */
    fun sendMessage(conversationId: String, content: String) {
        if (socket != null && socket!!.connected()) {
            val data = JSONObject().apply {
                put("conversationId", conversationId)
                put("content", content)
            }
            socket?.emit("message:send", data)
            Log.d(TAG, "通过 Socket 发送消息: $data")
        } else {
            Log.w(TAG, "Socket 未连接，无法发送消息")
        }
    }

    @Synchronized
    fun disconnect() {
        socket?.disconnect()
        socket?.off()
        socket = null
        // Clearing listeners here means screens that are still open stop receiving events until
        // they register again.
        messageListeners.clear()
        readListeners.clear()
    }
}
