/*
 * Tests ProfileActivity under Robolectric for a signed-in account: openProfile logs in, launches
 * the screen and waits until it shows the account's nickname and username. Edits are checked both
 * by toasts and by reading users/me from the server, password changes by logging in with the new
 * one, and the avatar by feeding a picked image back as an activity result.
 */
package com.example.coolchatnative

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AppTest() {
    private val me = Account.create("我自己")

    private fun ProfileActivity.field(id: Int) = findViewById<EditText>(id)

    private fun openProfile(): ProfileActivity {
        loginAs(me)
        val profile = launch(ProfileActivity::class.java)
        waitUntil("profile") { profile.field(R.id.etNickname).text.toString() == "我自己" }
        assertEquals(me.username, profile.findViewById<TextView>(R.id.tvUsername).text)
        return profile
    }

    @Test
    fun savesNicknameAndBioAndChangesPassword() {
        val profile = openProfile()
        profile.field(R.id.etNickname).setText("新昵称")
        profile.field(R.id.etBio).setText("热爱生活")
        profile.findViewById<View>(R.id.btnSaveProfile).performClick()
        toastSaid("资料更新成功")
        val saved = JSONObject(me.call("GET", "users/me"))
        assertEquals("新昵称", saved.getString("nickname"))
        assertEquals("热爱生活", saved.getString("bio"))
        // A second ProfileActivity must load the saved bio back from the server.
        assertEquals("热爱生活", launch(ProfileActivity::class.java).let { again ->
            waitUntil("reload") { again.field(R.id.etBio).text.isNotEmpty() }
            again.field(R.id.etBio).text.toString()
        })

        // Two refusals come first: empty fields, then a new password of five characters, below the
        // six the message asks for; the button stays enabled after them.
        val change = profile.findViewById<View>(R.id.btnChangePassword)
        change.performClick()
        assertEquals("请填写原密码和新密码", lastToast())
        profile.field(R.id.etOldPassword).setText(me.password)
        profile.field(R.id.etNewPassword).setText("short")
        change.performClick()
        assertEquals("新密码至少6位", lastToast())
        assertTrue(change.isEnabled)

        profile.field(R.id.etNewPassword).setText("longer-secret")
        change.performClick()
        toastSaid("密码修改成功")
        // The first value of the returned pair is compared to 200 as the HTTP status of a login
        // with the new password.
        val login = Account.post("auth/login", JSONObject().put("username", me.username).put("password", "longer-secret"))
        assertEquals(200, login.first)
    }

    @Test
    fun wrongOldPasswordShowsServerErrorAndAvatarUploads() {
        val profile = openProfile()
        profile.field(R.id.etOldPassword).setText("not-my-password")
        profile.field(R.id.etNewPassword).setText("longer-secret")
        profile.findViewById<View>(R.id.btnChangePassword).performClick()
        toastSaid("原密码错误")

        profile.findViewById<View>(R.id.layoutChangeAvatar).performClick()
        // The picker intent is taken from the started-for-result record so the result goes back to
        // that same request; the shadow resolver serves 32 filler bytes for the made-up content
        // uri.
        val picker = shadowOf(profile).nextStartedActivityForResult
        val uri = Uri.parse("content://com.example.coolchatnative.test/avatar.jpg")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(32) { 7 }))
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        toastSaid("头像更新成功")
        assertTrue(JSONObject(me.call("GET", "users/me")).getString("avatar").startsWith("/uploads/"))
    }
}
