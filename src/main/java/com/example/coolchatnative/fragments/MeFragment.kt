/*
 * Shows the signed-in user's profile on a tab and handles logout. The binding exists only between
 * onCreateView and onDestroyView, and onViewCreated wires the two click handlers onto it. onResume
 * fetches the profile again each time the fragment returns to the foreground. loadProfile calls
 * the API off the main thread, then switches back to fill in the name, account line and avatar.
 * logout clears the stored and in-memory login, closes the socket and restarts MainActivity in a
 * fresh task.
 */
package com.example.coolchatnative.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.coolchatnative.MainActivity
import com.example.coolchatnative.ProfileActivity
import com.example.coolchatnative.SocketManager
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.FragmentMeBinding
import com.example.coolchatnative.utils.AvatarGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "me" tab: my avatar, nickname and account, the way into ProfileActivity, and logout.
 */
class MeFragment : Fragment() {

    /**
     * Nullable backing field. It is set in onCreateView and cleared in onDestroyView, so the
     * fragment holds no views while it has no view.
     */
    private var _binding: FragmentMeBinding? = null
    /**
     * Reading binding outside the view's lifetime throws, because of the !! here.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // false, because the fragment manager adds the returned view to container itself.
        _binding = FragmentMeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.itemPersonalInfo.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }
        binding.btnLogout.setOnClickListener { logout() }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on returning from ProfileActivity, so edits there show here.
        loadProfile()
    }

    private fun loadProfile() {
        // Runs in the view's lifecycle scope, so the work is cancelled once the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getMyProfile()
                val user = res.body()
                withContext(Dispatchers.Main) {
                    // A failed response or an empty body leaves every view as it was, and nothing
                    // is shown to the user.
                    if (res.isSuccessful && user != null) {
                        // An empty nickname falls back to the username. For example, nickname ""
                        // and username "alice" shows "alice". This name is also the seed for the
                        // generated avatar below.
                        val name = user.nickname.ifEmpty { user.username }
                        binding.tvMyName.text = name
                        binding.tvMyUUID.text = "账号: ${user.username}"
                        if (!user.avatar.isNullOrEmpty()) {
                            // The server's avatar value is a path, so it is prefixed with
                            // SERVER_ORIGIN. For example, "/uploads/a.png" becomes the origin
                            // followed by that path. Glide.with(fragment) ties the load to this
                            // fragment's lifecycle.
                            Glide.with(this@MeFragment).load("${RetrofitClient.SERVER_ORIGIN}${user.avatar}")
                                .circleCrop().into(binding.ivMyAvatar)
                        } else {
                            // Without an avatar path, a 192-pixel circle is drawn, with its colour
                            // and letter taken from the same name shown in tvMyName.
                            binding.ivMyAvatar.setImageBitmap(AvatarGenerator.createAvatar(name, false, 192))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the call or from filling the views is only logged, and the
                // screen keeps its previous values.
                Log.e("MeFragment", "加载资料失败", e)
            }
        }
    }

    private fun logout() {
        // Removes both saved login keys from coolchat_login. apply() writes to disk
        // asynchronously.
        requireContext().getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)
            .edit().remove("saved_token").remove("saved_user_id").apply()
        // The in-memory copies are cleared as well as the stored ones, so the running process also
        // stops carrying the old login.
        RetrofitClient.currentToken = null
        RetrofitClient.currentUserId = null
        SocketManager.disconnect()
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task, including the one
        // hosting this fragment. Back therefore cannot return to a signed-in screen.
        startActivity(Intent(requireContext(), MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the reference to
        // the old views is dropped here.
        _binding = null
    }
}
