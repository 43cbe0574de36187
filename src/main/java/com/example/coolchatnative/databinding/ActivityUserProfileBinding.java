/*
 * Binds the six views of activity_user_profile to fields: the back button, two action rows, the
 * avatar and two name texts. inflate creates the tree and bind verifies each id in order. bind
 * returns the binding when all are found and otherwise throws a NullPointerException naming the
 * first missing one.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

/**
 * Binding for activity_user_profile, with a field for each view that the code touches.
 */
public final class ActivityUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView itemClearChat;

  @NonNull
  public final TextView itemSendMessage;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserNickname;

  @NonNull
  public final TextView tvUserUsername;

  private ActivityUserProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView itemClearChat, @NonNull TextView itemSendMessage,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvUserNickname,
      @NonNull TextView tvUserUsername) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.itemClearChat = itemClearChat;
    this.itemSendMessage = itemSendMessage;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserNickname = tvUserNickname;
    this.tvUserUsername = tvUserUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is neither given container
    // layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the explicit addView below, and a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the code after the block knows which view was absent.
    int id;
    // Six lookups run in declaration order, and the first missing view ends the block early.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.itemClearChat;
      TextView itemClearChat = ViewBindings.findChildViewById(rootView, id);
      if (itemClearChat == null) {
        break missingId;
      }

      id = R.id.itemSendMessage;
      TextView itemSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemSendMessage == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvUserNickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      id = R.id.tvUserUsername;
      TextView tvUserUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUserUsername == null) {
        break missingId;
      }

      // The layout's root has to be a LinearLayout for this cast to succeed.
      return new ActivityUserProfileBinding((LinearLayout) rootView, btnBack, itemClearChat,
          itemSendMessage, ivUserAvatar, tvUserNickname, tvUserUsername);
    }
    // Builds the error from the id's resource name, for example
    // com.example.coolchatnative:id/ivUserAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
