/*
 * Shows the user's conversation list in a RecyclerView and lets them delete a conversation, add a
 * friend or start a group chat. The conversations are fetched by the host HomeActivity and pushed
 * back in through updateListExternally, which fills masterList and hands a copy to the adapter. A
 * left swipe, or the adapter's item callback, opens showDeleteDialog. That calls executeHide,
 * which removes the row locally only after the server confirms. Each network call runs on
 * Dispatchers.IO inside the view lifecycle scope and switches to Main for toasts and dialogs. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.example.coolchatnative.fragments

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.coolchatnative.AddFriendActivity
import com.example.coolchatnative.CreateGroupActivity
import com.example.coolchatnative.HomeActivity
import com.example.coolchatnative.adapter.ConversationAdapter
import com.example.coolchatnative.api.ConversationDto
import com.example.coolchatnative.api.CreateGroupPayload
import com.example.coolchatnative.api.FriendDto
import com.example.coolchatnative.api.FriendRequestPayload
import com.example.coolchatnative.api.HideRequest
import com.example.coolchatnative.api.RetrofitClient
import com.example.coolchatnative.databinding.FragmentChatBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ChatFragment : Fragment() {

    private var _binding: FragmentChatBinding? = null
    /**
     * Non-null accessor for _binding, which onDestroyView clears; reading it outside the view's
     * lifetime throws NullPointerException.
     */
    private val binding get() = _binding!!

    // 内部维护的全量会话列表
    private val masterList = mutableListOf<ConversationDto>()

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to the
     * new RecyclerView in onViewCreated; its item callback opens the same dialog as the swipe
     * gesture.
     */
    private val convAdapter = ConversationAdapter { item -> showDeleteDialog(item) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvConversations.layoutManager = LinearLayoutManager(requireContext())
        binding.rvConversations.adapter = convAdapter

        // 在 RecyclerView 绑定左滑事件用于自定义删除
        val swipeHandler = SwipeToDeleteCallback()
        // The callback allows LEFT swipes only and no drag directions, so rows can never be
        // reordered.
        ItemTouchHelper(swipeHandler).attachToRecyclerView(binding.rvConversations)

        // ➕ Popup 菜单
        binding.btnAddMenu.setOnClickListener { v ->
            showAddMenu(v)
        }

        // On first display both this call and onResume run, so the host is asked to fetch twice;
        // later resumes, such as returning from the add-friend or create-group screens, fetch
        // once.
        fetchConversations()
    }

    override fun onResume() {
        super.onResume()
        fetchConversations()
    }

    private fun showAddMenu(v: View) {
        val popup = PopupMenu(requireContext(), v)
        // Item ids 1 and 2 are the values matched in the click listener below; group and order are
        // 0 for both.
        popup.menu.add(0, 1, 0, "添加好友")
        popup.menu.add(0, 2, 0, "发起群聊")
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> startActivity(Intent(requireContext(), AddFriendActivity::class.java))
                2 -> startActivity(Intent(requireContext(), CreateGroupActivity::class.java))
            }
            // Returning true marks every click as handled, including ids the when does not match.
            true
        }
        popup.show()
    }

    private fun showAddFriendDialog() {
        val context = requireContext()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 20dp converted to pixels; e.g. density 3.0 gives 60px horizontal and 30px vertical
            // padding.
            val pad = (20 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        
        val inputTarget = EditText(context).apply {
            hint = "输入对方账号 (精确查找)"
            inputType = InputType.TYPE_CLASS_TEXT
        }
        layout.addView(inputTarget)

        val inputMsg = EditText(context).apply {
            hint = "打个招呼的验证消息"
            inputType = InputType.TYPE_CLASS_TEXT
        }
        layout.addView(inputMsg)

        AlertDialog.Builder(context)
            .setTitle("添加好友")
            .setView(layout)
            .setPositiveButton("发送请求") { _, _ ->
                val queryStr = inputTarget.text.toString().trim()
                val sayHi = inputMsg.text.toString().trim()
                // An empty account just closes the dialog with no request; an empty greeting is
                // still sent as is.
                if (queryStr.isNotEmpty()) {
                    executeAddFriend(queryStr, sayHi)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun executeAddFriend(username: String, message: String) {
        // Tied to the view lifecycle, so the job is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 先按账号搜索用户，再发送好友请求
                val searchRes = RetrofitClient.apiService.searchUsers(username)
                val targetList = searchRes.body()
                
                // A failed search, a null body and an empty result all fall through to the
                // not-found toast.
                if (searchRes.isSuccessful && targetList != null && targetList.isNotEmpty()) {
                    // 取第一个匹配的用户
                    val first = targetList.first()
                    val payload = FriendRequestPayload(first._id, message)
                    val reqRes = RetrofitClient.apiService.sendFriendRequest(payload)
                    
                    withContext(Dispatchers.Main) {
                        if (reqRes.isSuccessful) {
                            // The toast shows the nickname if not empty, otherwise the username.
                            Toast.makeText(requireContext(), "已向 ${first.nickname.ifEmpty { first.username }} 发出请求", Toast.LENGTH_SHORT).show()
                        } else {
                            var errorMsg = "已发送或拒绝"
                            try {
                                // Expects a JSON body with an "error" string; a missing body
                                // parses as an empty string and throws, and that throw, invalid
                                // JSON or a missing field keeps the default message.
                                val json = JSONObject(reqRes.errorBody()?.string() ?: "")
                                errorMsg = json.getString("error")
                            } catch (e: Exception) {}
                            Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) { Toast.makeText(requireContext(), "茫茫人海，查无此人", Toast.LENGTH_SHORT).show() }
                }
            } catch (e: Exception) {
                // Exceptions from either request, such as I/O failures, end here with their
                // message appended to the toast.
                withContext(Dispatchers.Main) { Toast.makeText(requireContext(), "网络断流 ${e.message}", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun showCreateGroupDialog() {
        // 第一步：拉取好友列表
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.getFriends()
                withContext(Dispatchers.Main) {
                    // The whole check runs on Main because the next step builds dialog views.
                    if (res.isSuccessful && res.body() != null) {
                        val fList = res.body()!!
                        if (fList.isEmpty()) {
                            Toast.makeText(requireContext(), "您的通讯录空空如也，无法拉群", Toast.LENGTH_SHORT).show()
                        } else {
                            // Starts the two-dialog chain: name first, then member selection, then
                            // executeCreateGroup.
                            showGroupNameDialog(fList)
                        }
                    } else {
                        Toast.makeText(requireContext(), "拉取好友数据失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { Toast.makeText(requireContext(), "无网络连接", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun showGroupNameDialog(friends: List<FriendDto>) {
        val context = requireContext()
        val layout = LinearLayout(context).apply {
            val pad = (20 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, 0)
        }
        val inputName = EditText(context).apply { hint = "给这个酷群起个响亮的名字" }
        layout.addView(inputName)

        AlertDialog.Builder(context)
            .setTitle("第一步：圈划领地")
            .setView(layout)
            .setPositiveButton("下一步") { _, _ ->
                val nameStr = inputName.text.toString().trim()
                if (nameStr.isEmpty()) {
                    Toast.makeText(context, "必须要有名字", Toast.LENGTH_SHORT).show()
                    // The builder's buttons dismiss the dialog anyway, so an empty name ends the
                    // flow rather than keeping the dialog open.
                    return@setPositiveButton
                }
                showGroupSelectDialog(nameStr, friends)
            }
            .setNegativeButton("撤退", null)
            .show()
    }

    private fun showGroupSelectDialog(groupName: String, friends: List<FriendDto>) {
        // 第二轮问答：多选框
        val nicknames = friends.map { it.nickname?.ifEmpty { null } ?: it.username ?: "神秘人" }.toTypedArray()
        // All boxes start unchecked, matching the empty selectedIds.
        val checkedState = BooleanArray(friends.size) { false }
        val selectedIds = mutableSetOf<String>()

        AlertDialog.Builder(requireContext())
            .setTitle("第二步：招兵买马 ($groupName)")
            .setMultiChoiceItems(nicknames, checkedState) { _, which, isChecked ->
                val target = friends[which]
                // A set keeps ids unique; unchecking removes the id even if another entry shares
                // it.
                if (isChecked) selectedIds.add(target._id) else selectedIds.remove(target._id)
            }
            .setPositiveButton("建立契约") { _, _ ->
                if (selectedIds.isEmpty()) {
                    Toast.makeText(requireContext(), "至少得有一个外人才能算群", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // mutableSetOf is insertion-ordered, so ids are sent in the order they were first
                // checked.
                executeCreateGroup(groupName, selectedIds.toList())
            }
            .setNegativeButton("算了", null)
            .show()
    }

    private fun executeCreateGroup(name: String, friendIds: List<String>) {
        val fIds = friendIds.toMutableList()
        val myId = RetrofitClient.currentUserId
        // Your own id is added once, only when known. If currentUserId is null, the
        // group is sent with the chosen friends only.
        if (myId != null && !fIds.contains(myId)) {
            // E.g. choosing friends a and b with current id me sends [a, b, me]; if me was already
            // in the list, nothing is added.
            fIds.add(myId)
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val payload = CreateGroupPayload(name, fIds)
                val res = RetrofitClient.apiService.createGroup(payload)
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        Toast.makeText(requireContext(), "【$name】降临本界", Toast.LENGTH_SHORT).show()
                        // A refresh is requested from the host so the new group can appear in the
                        // list.
                        fetchConversations()
                    } else {
                        Toast.makeText(requireContext(), "创群矩阵垮塌了", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { Toast.makeText(requireContext(), "链路丢失", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    // 由外部传入新的会话列表并刷新
    fun updateListExternally(list: List<ConversationDto>) {
        // Replaces rather than merges: the incoming list becomes the full master copy that swipe
        // positions index into.
        masterList.clear()
        masterList.addAll(list)
        // A copy is submitted so later edits to masterList do not change the list the adapter
        // already holds.
        convAdapter.submitList(masterList.toList())
    }

    // 委托 HomeActivity 拉取会话并更新角标
    private fun fetchConversations() {
        (activity as? HomeActivity)?.fetchConversationsAndUpdateBadge()
    }

    private fun showDeleteDialog(item: ConversationDto) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("删除会话")
        builder.setMessage("请选择删除方式：")
        
        // The positive button sends type "both" and the negative sends "single"; the neutral
        // button only closes the dialog.
        builder.setPositiveButton("双向删除") { _, _ ->
            executeHide(item._id, "both")
        }
        builder.setNegativeButton("仅删本地") { _, _ ->
            executeHide(item._id, "single")
        }
        builder.setNeutralButton("取消", null)
        builder.show()
    }

    private fun executeHide(convId: String, typeStr: String) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = RetrofitClient.apiService.hideConversation(convId, HideRequest(typeStr))
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        // 从本地列表移除该会话并刷新
                        masterList.removeAll { it._id == convId }
                        // Submitting a new copy lets the adapter see the removal as a changed
                        // list.
                        convAdapter.submitList(masterList.toList())
                        Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireContext(), "删除失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not hold it while only the fragment
        // instance lives.
        _binding = null
    }

    /**
     * Inner class so that it can read masterList and call showDeleteDialog and convAdapter.
     */
    inner class SwipeToDeleteCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        private val bgPaint = Paint().apply { color = Color.parseColor("#F44336") }
        private val textPaint = Paint().apply {
            color = Color.WHITE
            textSize = 42f
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }

        /**
         * Dragging is disabled, so no move ever reaches this method.
         */
        override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // adapterPosition is -1 when the holder is detached; the range check skips that and
            // any index beyond masterList.
            val pos = viewHolder.adapterPosition
            if (pos >= 0 && pos < masterList.size) {
                // 不直接删除，而是弹出删除对话框
                val targetObj = masterList[pos]
                // The dialog only asks; the swiped row is then rebound so it slides back,
                // whichever option the user picks.
                showDeleteDialog(targetObj)
                // 刷新该项使其回到原位
                convAdapter.notifyItemChanged(pos)
            }
        }

        override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            if (dX < 0) {
                val itemView = vh.itemView
                // dX is negative for a left swipe, so right + dX is the left edge of the revealed
                // strip; e.g. right 1080 and dX -300 paint x 780 to 1080.
                val background = RectF(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                c.drawRect(background, bgPaint)
                val cy = itemView.top + itemView.height / 2f
                // Moves the baseline down by a third of the text size to roughly center the label;
                // e.g. top 0, height 200 and size 42 give cy 100 and baseline 114.
                val offsetY = cy + (textPaint.textSize / 3f)
                // x is the middle of the revealed strip: 1080 + (-300 / 2) = 930, where CENTER
                // alignment places the label.
                c.drawText("删除", itemView.right + dX / 2f, offsetY, textPaint)
            }
            // Called after the background is drawn so the default translation of the item view is
            // applied over it.
            super.onChildDraw(c, rv, vh, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
