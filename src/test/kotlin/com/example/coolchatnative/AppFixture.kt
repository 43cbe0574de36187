package com.example.coolchatnative

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.api.RetrofitClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** The stand-in server from stubs/, started once per test JVM; coolchat.server points at it. */
object StandInServer {
    fun start(): String {
        System.getProperty("coolchat.server")?.let { return it }
        val process = ProcessBuilder("node", "server.js", "0").directory(File("stubs")).redirectErrorStream(true).start()
        val firstLine = process.inputStream.bufferedReader().readLine() ?: error("the stand-in server did not start")
        Thread { process.inputStream.copyTo(java.io.OutputStream.nullOutputStream()) }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val origin = "http://127.0.0.1:" + firstLine.substringAfterLast(' ')
        System.setProperty("coolchat.server", origin)
        return origin
    }
}

/** An account made through the stand-in server's API, and calls made as it. */
class Account(val username: String, val password: String, val token: String, val id: String) {
    fun call(method: String, path: String, body: JSONObject? = null): String {
        val request = Request.Builder().url("${StandInServer.start()}/api/$path")
            .header("Authorization", "Bearer $token")
            .method(method, (body ?: JSONObject().takeIf { method == "POST" })?.toString()?.toRequestBody("application/json".toMediaType()))
            .build()
        http.newCall(request).execute().use { return it.body!!.string() }
    }

    fun befriend(other: Account): String {
        call("POST", "friends/request", JSONObject().put("to", other.id).put("message", "hi"))
        val request = JSONArray(other.call("GET", "friends/requests")).getJSONObject(0)
        return JSONObject(other.call("POST", "friends/requests/${request.getString("_id")}/accept")).getString("conversationId")
    }

    fun send(conversationId: String, content: String): JSONObject =
        JSONObject(call("POST", "conversations/$conversationId/message", JSONObject().put("content", content)))

    fun createGroup(name: String, vararg members: Account): String = JSONObject(call("POST", "conversations/group",
        JSONObject().put("name", name).put("participantIds", JSONArray(members.map { it.id })))).getString("_id")

    companion object {
        private val http = OkHttpClient()
        private val counter = AtomicInteger()

        /** A POST without a token, as register and login are; returns the status and the body. */
        fun post(path: String, json: JSONObject): Pair<Int, String> {
            val request = Request.Builder().url("${StandInServer.start()}/api/$path")
                .post(json.toString().toRequestBody("application/json".toMediaType())).build()
            http.newCall(request).execute().use { return it.code to it.body!!.string() }
        }

        fun create(nickname: String = "N${counter.get()}"): Account {
            val username = "user${System.nanoTime()}_${counter.incrementAndGet()}"
            val json = JSONObject(post("auth/register",
                JSONObject().put("username", username).put("password", "secret1").put("nickname", nickname)).second)
            return Account(username, "secret1", json.getString("token"), json.getJSONObject("user").getString("_id"))
        }
    }
}

/** Shared set-up: the server, a clean app state, and helpers that run the app's main looper. */
abstract class AppTest {
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StandInServer.start()
        stubs.AndroidKeyStoreStandIn.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
    }

    // The token stays: requests still in flight from a test keep theirs and get no 401.
    @After
    fun closeSocket() {
        SocketManager.disconnect()
        SocketManager.activeConversationId = null
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits until [friend] sees the signed-in app's socket online (its only friend is that account). */
    fun waitOnline(friend: Account) = waitUntil("socket online") {
        JSONArray(friend.call("GET", "friends")).getJSONObject(0).getString("status") == "online"
    }

    /** Saves the account's login as the app does after logging in, so the app starts signed in. */
    fun signIn(account: Account) {
        RetrofitClient.saveTokenLocally(app, account.token, account.id)
    }

    /** Signs in and starts the app from its launcher activity; returns the home screen. */
    fun startSignedIn(account: Account): HomeActivity {
        signIn(account)
        return follow(launch(MainActivity::class.java), HomeActivity::class.java)
    }

    /** Sets the login in memory too, for a screen that a test starts directly. */
    fun loginAs(account: Account) {
        signIn(account)
        RetrofitClient.appContext = app
        RetrofitClient.restoreToken(app)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity that [from] started last, as Android would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity was started")
        assertEquals(cls.name, next.component!!.className)
        return launch(cls, next)
    }

    fun chatIntent(conversationId: String, name: String, type: String = "private"): Intent =
        Intent(app, ChatActivity::class.java).putExtra("CONV_ID", conversationId)
            .putExtra("CONV_NAME", name).putExtra("CONV_TYPE", type)

    fun latestDialog(): androidx.appcompat.app.AlertDialog =
        org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    fun clickDialogButton(which: Int) = latestDialog().getButton(which).performClick()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun toastSaid(text: String) = waitUntil("toast \"$text\"") { lastToast()?.contains(text) == true }

    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 10000)
        return (0 until childCount).map { getChildAt(it) }
    }

    fun View.texts(): List<String> = when (this) {
        is TextView -> if (visibility == View.VISIBLE) listOf(text.toString()) else emptyList()
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun RecyclerView.rowWith(text: String): View? = rows().firstOrNull { row -> row.texts().any { it.contains(text) } }
}
