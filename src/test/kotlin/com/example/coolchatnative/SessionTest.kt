package com.example.coolchatnative

import android.content.Context
import android.os.Looper
import com.example.coolchatnative.api.RetrofitClient
import io.socket.client.IO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Forced logout: another login of the same account on the socket, or an HTTP 401. */
@RunWith(RobolectricTestRunner::class)
class SessionTest : AppTest() {
    private val prefs get() = app.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)

    @Test
    fun secondLoginOnTheSocketKicksTheFirst() {
        val me = Account.create("我自己")
        val friend = Account.create("小明")
        me.befriend(friend)
        val home = startSignedIn(me)
        waitOnline(friend)

        val other = IO.socket(RetrofitClient.SOCKET_URL, IO.Options().apply {
            transports = arrayOf("websocket")
            auth = mapOf("token" to me.token, "platform" to "app")
        })
        other.connect()
        try {
            waitUntil("kicked") { prefs.getString("saved_token", null) == null && RetrofitClient.currentToken == null }
            toastSaid("您的账号在其他设备登录")
            follow(home, MainActivity::class.java)
        } finally {
            other.disconnect()
        }
    }

    @Test
    fun connectingAgainBeforeTheSocketIsUpLeavesOneSession() {
        val me = Account.create("我自己")
        val friend = Account.create("小明")
        me.befriend(friend)
        loginAs(me)
        SocketManager.connect()
        // The first socket is not connected yet, so it is replaced. Left running, it would be a
        // second session of this app, and the server's kick of the older one would log it out.
        SocketManager.connect()
        waitOnline(friend)
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(me.token, RetrofitClient.currentToken)
    }

    @Test
    fun unauthorizedReplyClearsTheLoginAndOpensLogin() {
        signIn(Account("ghost", "x", "expired-token", "no-such-user"))
        val home = follow(launch(MainActivity::class.java), HomeActivity::class.java)
        waitUntil("401") { prefs.getString("saved_token", null) == null }
        assertNull(RetrofitClient.currentToken)
        toastSaid("登录已过期，请重新登录")
        follow(home, MainActivity::class.java)
        // Lets the 401 guard reset before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}
