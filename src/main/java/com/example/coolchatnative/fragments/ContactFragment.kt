/*
 * Builds the contacts screen: one RecyclerView backed by a sectioned adapter that lists friends
 * and groups and shows a pending friend-request count. Once the view exists, it requests friends,
 * groups and friend requests concurrently on the IO dispatcher and waits for all three. It then
 * hands the results to the adapter on the main thread, and any failure is logged and shown as a
 * toast instead. Adapter clicks open the friend-request screen or a chat screen, passing
 * conversation id, name and type as intent extras.
 */
package com.example.coolchatnative.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.coolchatnative.ChatActivity
import com.example.coolchatnative.FriendRequestsActivity
import com.example.coolchatnative.adapter.ContactSectionAdapter
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.FragmentContactBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ContactFragment : Fragment() {

    private var _binding: FragmentContactBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    // 分组适配器
    private val sectionAdapter = ContactSectionAdapter(
        onFriendRequestClick = {
            startActivity(Intent(requireContext(), FriendRequestsActivity::class.java))
        },
        onFriendClick = { _, convId, name ->
            // 还没有单聊会话ID时不打开聊天界面
            if (convId != null) {
                // Private and group chats share the same extras and differ only in CONV_TYPE,
                // "private" here and "group" below.
                val intent = Intent(requireContext(), ChatActivity::class.java)
                intent.putExtra("CONV_ID", convId)
                intent.putExtra("CONV_NAME", name)
                intent.putExtra("CONV_TYPE", "private")
                startActivity(intent)
            }
        },
        onGroupClick = { convId, name ->
            val intent = Intent(requireContext(), ChatActivity::class.java)
            intent.putExtra("CONV_ID", convId)
            intent.putExtra("CONV_NAME", name)
            intent.putExtra("CONV_TYPE", "group")
            startActivity(intent)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = FragmentContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before fetching, so data submitted later renders straight into
        // this list.
        binding.rvContacts.layoutManager = LinearLayoutManager(requireContext())
        binding.rvContacts.adapter = sectionAdapter

        fetchAllData()
    }

    private fun fetchAllData() {
        // 使用 async 并行请求三个接口
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // coroutineScope makes a failed request throw here instead of cancelling the
                // launch, so the catch below can still show its toast.
                coroutineScope {
                    // All three requests start immediately, so the total wait is the slowest
                    // request rather than the sum; awaiting them in order below does not serialize
                    // them.
                    val friendsDeferred = async { RetrofitClient.apiService.getFriends() }
                    val groupsDeferred = async { RetrofitClient.apiService.getGroups() }
                    val requestsDeferred = async { RetrofitClient.apiService.getFriendRequests() }

                    // 等待三个接口全部返回数据
                    val friendsRes = friendsDeferred.await()
                    val groupsRes = groupsDeferred.await()
                    val requestsRes = requestsDeferred.await()

                    // 验证数据并提取. An error status throws, so the catch below shows its toast.
                    val friends = if (friendsRes.isSuccessful) friendsRes.body() ?: emptyList() else throw HttpException(friendsRes)
                    val groups = if (groupsRes.isSuccessful) groupsRes.body() ?: emptyList() else throw HttpException(groupsRes)
                    val requests = if (requestsRes.isSuccessful) requestsRes.body() ?: emptyList() else throw HttpException(requestsRes)

                    Log.d("ContactFragment", "好友: ${friends.size}, 群聊: ${groups.size}, 请求: ${requests.size}")

                    withContext(Dispatchers.Main) {
                        // The fragment may have been detached while the requests ran, and
                        // requireContext would then throw.
                        if (isAdded) {
                            // Only the number of friend requests reaches the adapter, not the
                            // request list itself.
                            sectionAdapter.submitData(friends, groups, requests.size)
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached for network errors as well as the HttpException thrown for an error
                // status above.
                Log.e("ContactFragment", "加载通讯录失败", e)
                withContext(Dispatchers.Main) {
                    if (isAdded) {
                        Toast.makeText(requireContext(), "加载通讯录失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view from being retained; the
        // viewLifecycleOwner scope also cancels any fetch still running.
        _binding = null
    }
}
