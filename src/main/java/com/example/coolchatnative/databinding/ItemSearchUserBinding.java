/*
 * Provides typed handles to the item_search_user layout. It is a LinearLayout row with an avatar,
 * nickname and username texts, and an add-friend control that is a TextView. inflate creates the
 * views and passes the root to bind. bind finds each of the four children by id and throws if any
 * is absent. The binding cannot be changed once built.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemSearchUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass with this id satisfies the lookup.
   */
  @NonNull
  public final TextView btnAddFriend;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserNickname;

  @NonNull
  public final TextView tvUserUsername;

  private ItemSearchUserBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddFriend,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvUserNickname,
      @NonNull TextView tvUserUsername) {
    this.rootView = rootView;
    this.btnAddFriend = btnAddFriend;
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
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens below, so root stays the inflated row.
    View root = inflater.inflate(R.layout.item_search_user, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Checks run btnAddFriend, ivUserAvatar, tvUserNickname, then tvUserUsername. The first null
    // breaks out with id pointing at that view.
    missingId: {
      id = R.id.btnAddFriend;
      TextView btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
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

      // The cast fails with ClassCastException unless the root is a LinearLayout.
      return new ItemSearchUserBinding((LinearLayout) rootView, btnAddFriend, ivUserAvatar,
          tvUserNickname, tvUserUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
