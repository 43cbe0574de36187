/*
 * Shows and edits the signed-in user's profile: it loads the profile, saves nickname and bio,
 * changes the password and uploads a new avatar. Each action starts a coroutine on lifecycleScope
 * with Dispatchers.IO, calls RetrofitClient.apiService, then switches to Dispatchers.Main before
 * touching any view. Every coroutine reads the shared binding, so binding must be inflated in
 * onCreate before fetchProfile runs or any listener fires. Saving and password changes disable
 * their button while the request runs and re-enable it on success, on an error response and on an
 * exception.
 */
package com.example.coolchatnative

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.coolchatnative.api.ChangePasswordRequest
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.api.UpdateProfileRequest
import com.example.coolchatnative.databinding.ActivityProfileBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityProfileBinding

    /**
     * Registered as a field initializer, so the launcher exists before the activity is started. A
     * null uri means the picker was dismissed, and nothing is uploaded.
     */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            uploadAvatar(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Inflated before fetchProfile, whose coroutine writes into these views.
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        
        // Runs on every onCreate, so the profile is fetched again whenever the activity is
        // recreated.
        fetchProfile()

        binding.layoutChangeAvatar.setOnClickListener {
            // ImageOnly limits the picker to images; the chosen uri arrives in the pickAvatar
            // callback.
            pickAvatar.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        binding.btnSaveProfile.setOnClickListener {
            // Trimming means a nickname of only spaces becomes empty and is rejected below. An
            // empty bio is allowed.
            val nick = binding.etNickname.text.toString().trim()
            val bio = binding.etBio.text.toString().trim()
            if (nick.isEmpty()) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            saveProfile(nick, bio)
        }

        // ★★★ 密码修改 ★★★
        binding.btnChangePassword.setOnClickListener {
            // The passwords are not trimmed, so spaces count toward the length. For example,
            // "abc12" (5 characters) fails the check below, while "abc123" passes.
            val oldPwd = binding.etOldPassword.text.toString()
            val newPwd = binding.etNewPassword.text.toString()
            if (oldPwd.isEmpty() || newPwd.isEmpty()) {
                Toast.makeText(this, "请填写原密码和新密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (newPwd.length < 6) {
                Toast.makeText(this, "新密码至少6位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            changePassword(oldPwd, newPwd)
        }
    }

    private fun fetchProfile() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getMyProfile()
                // A non-success response or an empty body leaves the fields unchanged and shows no
                // message. Only an exception produces the failure toast.
                if (res.isSuccessful && res.body() != null) {
                    val user = res.body()!!
                    withContext(Dispatchers.Main) {
                        binding.etNickname.setText(user.nickname)
                        // A null bio is shown as an empty field.
                        binding.etBio.setText(user.bio ?: "")
                        binding.tvUsername.setText(user.username)
                        if (!user.avatar.isNullOrEmpty()) {
                            // The stored avatar value is appended directly to SERVER_ORIGIN, so it
                            // must already be a path on that server.
                            val url = "${RetrofitClient.SERVER_ORIGIN}${user.avatar}"
                            Glide.with(this@ProfileActivity).load(url).circleCrop().into(binding.ivProfileAvatar)
                        } else {
                            // Without an avatar, a bitmap is generated from the nickname at the
                            // size 216 passed here.
                            binding.ivProfileAvatar.setImageBitmap(
                                AvatarGenerator.createAvatar(user.nickname, false, 216)
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@ProfileActivity, "加载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun saveProfile(nickname: String, bio: String) {
        // Disabling the button blocks a second submit while the request is still running.
        binding.btnSaveProfile.isEnabled = false
        binding.btnSaveProfile.text = "保存中..."

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.updateProfile(UpdateProfileRequest(nickname, bio))
                withContext(Dispatchers.Main) {
                    binding.btnSaveProfile.isEnabled = true
                    binding.btnSaveProfile.text = "保存资料"
                    // Any non-success status produces the same generic toast; the error body is
                    // not read.
                    if (res.isSuccessful) {
                        Toast.makeText(this@ProfileActivity, "资料更新成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@ProfileActivity, "更新失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.btnSaveProfile.isEnabled = true
                    binding.btnSaveProfile.text = "保存资料"
                    Toast.makeText(this@ProfileActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun changePassword(oldPwd: String, newPwd: String) {
        binding.btnChangePassword.isEnabled = false
        binding.btnChangePassword.text = "修改中..."

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.changePassword(ChangePasswordRequest(oldPwd, newPwd))
                withContext(Dispatchers.Main) {
                    binding.btnChangePassword.isEnabled = true
                    binding.btnChangePassword.text = "修改密码"
                    if (res.isSuccessful) {
                        Toast.makeText(this@ProfileActivity, "密码修改成功", Toast.LENGTH_SHORT).show()
                        // The fields are cleared only on success, so after a failure the user can
                        // correct the input and retry.
                        binding.etOldPassword.text?.clear()
                        binding.etNewPassword.text?.clear()
                    } else {
                        // The server's error body text is shown as it is. The fixed message is
                        // used only when there is no error body.
                        val error = res.errorBody()?.string() ?: "修改失败"
                        Toast.makeText(this@ProfileActivity, error, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.btnChangePassword.isEnabled = true
                    binding.btnChangePassword.text = "修改密码"
                    Toast.makeText(this@ProfileActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun uploadAvatar(uri: Uri) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // If the resolver returns no stream, the coroutine ends with no toast.
                val inputStream = applicationContext.contentResolver.openInputStream(uri) ?: return@launch
                // The whole image is read into memory before the request is built.
                val bytes = inputStream.readBytes()
                inputStream.close()

                // The part is labeled image/jpeg whatever format was actually picked.
                val reqBody = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                // The server receives the file under the form field "avatar" with the file name
                // avatar.jpg.
                val part = MultipartBody.Part.createFormData("avatar", "avatar.jpg", reqBody)

                val res = RetrofitClient.apiService.uploadAvatar(part)
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful && res.body() != null) {
                        Toast.makeText(this@ProfileActivity, "头像更新成功", Toast.LENGTH_SHORT).show()
                        val user = res.body()!!
                        // The image view is reloaded from the returned user's avatar path. If that
                        // path is empty, the previous image stays.
                        if (!user.avatar.isNullOrEmpty()) {
                            Glide.with(this@ProfileActivity).load("${RetrofitClient.SERVER_ORIGIN}${user.avatar}").circleCrop().into(binding.ivProfileAvatar)
                        }
                    } else {
                        Toast.makeText(this@ProfileActivity, "上传失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // The exception message is appended to the toast, so failures while reading
                    // the file and network failures both show up here.
                    Toast.makeText(this@ProfileActivity, "上传失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
