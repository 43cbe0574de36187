/*
 * Binds the activity_chat layout to typed fields: the toolbar and its title, the message list, and
 * the bottom bar with its input field and media, back and send buttons. inflate creates the tree,
 * optionally adds it to a parent, then delegates to bind. bind finds each child by ID and builds
 * the instance through the private constructor. The root layout is exposed twice, as getRoot and
 * as the chatRoot field, because the root itself carries the chatRoot ID. Any required child that
 * is absent aborts binding with a NullPointerException naming it.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as chatRoot; both are set from the one rootView
   * argument in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomInputBar;

  @NonNull
  public final ImageButton btnAddMedia;

  @NonNull
  public final ImageButton btnBackChat;

  @NonNull
  public final ImageButton btnSendMsg;

  /**
   * Not looked up among children: bind casts the root to fill it, so this field and getRoot always
   * return the same view.
   */
  @NonNull
  public final ConstraintLayout chatRoot;

  @NonNull
  public final EditText etMessageInput;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final Toolbar toolbarChat;

  @NonNull
  public final TextView tvChatTitle;

  /**
   * Only bind calls this, so every view passed in has already been found non-null.
   */
  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomInputBar, @NonNull ImageButton btnAddMedia,
      @NonNull ImageButton btnBackChat, @NonNull ImageButton btnSendMsg,
      @NonNull ConstraintLayout chatRoot, @NonNull EditText etMessageInput,
      @NonNull RecyclerView rvMessages, @NonNull Toolbar toolbarChat,
      @NonNull TextView tvChatTitle) {
    this.rootView = rootView;
    this.bottomInputBar = bottomInputBar;
    this.btnAddMedia = btnAddMedia;
    this.btnBackChat = btnBackChat;
    this.btnSendMsg = btnSendMsg;
    this.chatRoot = chatRoot;
    this.etMessageInput = etMessageInput;
    this.rvMessages = rvMessages;
    this.toolbarChat = toolbarChat;
    this.tvChatTitle = tvChatTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to place the returned root,
    // for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards keeps the binding step the
    // same in both cases. A caller that asks to attach must supply a non-null parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break exits with id set to the first view found
    // missing; the code after the block reports that ID.
    missingId: {
      id = R.id.bottomInputBar;
      LinearLayout bottomInputBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomInputBar == null) {
        break missingId;
      }

      id = R.id.btnAddMedia;
      ImageButton btnAddMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMedia == null) {
        break missingId;
      }

      id = R.id.btnBackChat;
      ImageButton btnBackChat = ViewBindings.findChildViewById(rootView, id);
      if (btnBackChat == null) {
        break missingId;
      }

      id = R.id.btnSendMsg;
      ImageButton btnSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMsg == null) {
        break missingId;
      }

      // The cast sits between lookups. If the root is not a ConstraintLayout, ClassCastException
      // is thrown here and the ID-based message below is never built.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.etMessageInput;
      EditText etMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (etMessageInput == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.toolbarChat;
      Toolbar toolbarChat = ViewBindings.findChildViewById(rootView, id);
      if (toolbarChat == null) {
        break missingId;
      }

      id = R.id.tvChatTitle;
      TextView tvChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; it yields the same object as
      // chatRoot.
      return new ActivityChatBinding((ConstraintLayout) rootView, bottomInputBar, btnAddMedia,
          btnBackChat, btnSendMsg, chatRoot, etMessageInput, rvMessages, toolbarChat, tvChatTitle);
    }
    // Only reached by a break. It converts the failed ID to its resource name, such as a
    // package:id/name string, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
