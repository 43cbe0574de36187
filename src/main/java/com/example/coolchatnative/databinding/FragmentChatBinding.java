/*
 * Binds the add-menu TextView and the conversation RecyclerView of fragment_chat to fields. bind
 * checks both ids and throws with the missing id's name if either is absent.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

/**
 * Binding for fragment_chat, with a field for each view that the code touches.
 */
public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddMenu;

  @NonNull
  public final RecyclerView rvConversations;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddMenu,
      @NonNull RecyclerView rvConversations) {
    this.rootView = rootView;
    this.btnAddMenu = btnAddMenu;
    this.rvConversations = rvConversations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here. The addView below runs only when attachToParent is true, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // After a break this still holds the id that failed, which the error message reports.
    int id;
    missingId: {
      // btnAddMenu is checked first, so if both views are missing the error names it.
      id = R.id.btnAddMenu;
      TextView btnAddMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMenu == null) {
        break missingId;
      }

      id = R.id.rvConversations;
      RecyclerView rvConversations = ViewBindings.findChildViewById(rootView, id);
      if (rvConversations == null) {
        break missingId;
      }

      // Succeeds only when the root of fragment_chat is a LinearLayout.
      return new FragmentChatBinding((LinearLayout) rootView, btnAddMenu, rvConversations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
