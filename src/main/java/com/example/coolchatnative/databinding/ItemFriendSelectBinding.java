/*
 * Maps the item_friend_select layout, a LinearLayout row, onto typed fields: a FrameLayout
 * container, an avatar, nickname text, a check-mark text and a separate circle view. Callers get
 * an instance from inflate, or from bind on an existing root. bind does every id lookup up front,
 * so later access needs no searching. A failed lookup aborts binding with an exception naming the
 * absent id.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemFriendSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as FrameLayout, so the view with this id must be a FrameLayout or a subclass.
   * Otherwise bind throws ClassCastException when assigning it.
   */
  @NonNull
  public final FrameLayout checkboxContainer;

  @NonNull
  public final ImageView ivFriendAvatar;

  @NonNull
  public final TextView tvCheckMark;

  @NonNull
  public final TextView tvFriendNickname;

  /**
   * Held as a plain View, so any view type with this id is accepted.
   */
  @NonNull
  public final View viewCheckCircle;

  private ItemFriendSelectBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout checkboxContainer, @NonNull ImageView ivFriendAvatar,
      @NonNull TextView tvCheckMark, @NonNull TextView tvFriendNickname,
      @NonNull View viewCheckCircle) {
    this.rootView = rootView;
    this.checkboxContainer = checkboxContainer;
    this.ivFriendAvatar = ivFriendAvatar;
    this.tvCheckMark = tvCheckMark;
    this.tvFriendNickname = tvFriendNickname;
    this.viewCheckCircle = viewCheckCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's XML layout_ attributes are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the parent when it attaches. Passing false here and adding manually below
    // keeps root as the inflated view instead.
    View root = inflater.inflate(R.layout.item_friend_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Five lookups run in order. On the first null, the labelled break skips construction with id
    // left at that view's id.
    missingId: {
      id = R.id.checkboxContainer;
      FrameLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
        break missingId;
      }

      id = R.id.ivFriendAvatar;
      ImageView ivFriendAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFriendAvatar == null) {
        break missingId;
      }

      id = R.id.tvCheckMark;
      TextView tvCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckMark == null) {
        break missingId;
      }

      id = R.id.tvFriendNickname;
      TextView tvFriendNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendNickname == null) {
        break missingId;
      }

      id = R.id.viewCheckCircle;
      View viewCheckCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckCircle == null) {
        break missingId;
      }

      return new ItemFriendSelectBinding((LinearLayout) rootView, checkboxContainer, ivFriendAvatar,
          tvCheckMark, tvFriendNickname, viewCheckCircle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
