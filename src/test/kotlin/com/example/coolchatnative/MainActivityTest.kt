/*
 * Tests MainActivity, the login and registration screen, under Robolectric: fill types into its
 * fields, switching to registration first when a nickname is given, and submit presses the button.
 * The checks look at whether the activity finishes and forwards to HomeActivity, the toasts it
 * shows, the coolchat_login preferences and, through a java.util.logging handler, what OkHttp
 * logs.
 */
package com.example.coolchatnative

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * A null nickname leaves the screen in login mode; any non-null value, even an empty one,
     * clicks tvSwitchMode to go to registration.
     */
    private fun MainActivity.fill(username: String, password: String, nickname: String? = null) {
        if (nickname != null) findViewById<TextView>(R.id.tvSwitchMode).performClick()
        findViewById<EditText>(R.id.etUsername).setText(username)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<EditText>(R.id.etNickname).setText(nickname ?: "")
    }

    private fun MainActivity.submit() = findViewById<View>(R.id.btnSubmit).performClick()

    private val prefs get() = app.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)

    @Test
    fun savedTokenGoesStraightToHome() {
        signIn(Account.create())
        val main = launch(MainActivity::class.java)
        assertTrue(main.isFinishing)
        follow(main, HomeActivity::class.java)
    }

    @Test
    fun registerSavesTokenAndOpensHome() {
        val main = launch(MainActivity::class.java)
        // The nanoTime suffix gives each run a new username, so registration cannot clash with an
        // earlier account.
        main.fill("new${System.nanoTime()}", "secret1", "新用户")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tilNickname).visibility)
        main.submit()
        waitUntil("login") { main.isFinishing }
        assertFalse(prefs.getString("saved_token", null).isNullOrEmpty())
        follow(main, HomeActivity::class.java)
    }

    @Test
    fun emptyFieldsAndMissingNicknameAreRefused() {
        val main = launch(MainActivity::class.java)
        main.submit()
        assertEquals("请填写账号和密码", lastToast())
        // With the fields filled, an empty nickname in registration mode is refused by its own
        // message.
        main.fill("someone", "secret1", "")
        main.submit()
        assertEquals("注册时请填写昵称", lastToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun rememberedLoginComesBackAndWrongPasswordShowsServerError() {
        val account = Account.create()
        // StringBuffer is synchronized, since OkHttp may log from its own threads while the test
        // reads the buffer.
        val httpLog = StringBuffer()
        val logger = Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { httpLog.append(record.message).append('\n') }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        val main = launch(MainActivity::class.java)
        main.fill(account.username, "wrong-password")
        main.submit()
        toastSaid("用户名或密码错误")
        assertFalse(main.isFinishing)

        main.fill(account.username, account.password)
        main.findViewById<CheckBox>(R.id.cbRemember).isChecked = true
        main.submit()
        waitUntil("login") { main.isFinishing }
        logger.removeHandler(handler)
        assertTrue(httpLog.contains("auth/login"))
        // The request log must name the login endpoint but contain neither password nor the saved
        // token, and no preference may hold the password as plain text.
        for (secret in listOf("wrong-password", account.password, prefs.getString("saved_token", null)!!)) {
            assertFalse(secret, httpLog.contains(secret))
        }
        assertFalse(prefs.all.values.contains(account.password))

        // Dropping only the session keys keeps the remembered login, so the next launch stays on
        // this screen with username, password and the checkbox filled back in.
        prefs.edit().remove("saved_token").remove("saved_user_id").apply()
        val next = launch(MainActivity::class.java)
        assertEquals(account.username, next.findViewById<EditText>(R.id.etUsername).text.toString())
        assertEquals(account.password, next.findViewById<EditText>(R.id.etPassword).text.toString())
        assertTrue(next.findViewById<CheckBox>(R.id.cbRemember).isChecked)
    }
}
