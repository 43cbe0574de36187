/*
 * Gives typed access to the item_friend_request layout, a LinearLayout root holding an accept
 * Button, an avatar image and two text views. inflate builds the views and delegates to bind. bind
 * resolves the four children by id and constructs the binding only when all of them are present.
 * The fields are final, so one instance stays tied to a single view tree.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemFriendRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout's view with this id must be a Button or a subclass. Otherwise the implicit cast on
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button btnAccept;

  @NonNull
  public final ImageView ivReqAvatar;

  @NonNull
  public final TextView tvReqMessage;

  @NonNull
  public final TextView tvReqName;

  private ItemFriendRequestBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccept,
      @NonNull ImageView ivReqAvatar, @NonNull TextView tvReqMessage,
      @NonNull TextView tvReqName) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.ivReqAvatar = ivReqAvatar;
    this.tvReqMessage = tvReqMessage;
    this.tvReqName = tvReqName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only. It is added to by hand below when requested, which
    // keeps root as the returned view.
    View root = inflater.inflate(R.layout.item_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendRequestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The four lookups run in declaration order, and the exception names only the first missing
    // view. A layout lacking both tvReqMessage and tvReqName therefore reports tvReqMessage.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.ivReqAvatar;
      ImageView ivReqAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReqAvatar == null) {
        break missingId;
      }

      id = R.id.tvReqMessage;
      TextView tvReqMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReqMessage == null) {
        break missingId;
      }

      id = R.id.tvReqName;
      TextView tvReqName = ViewBindings.findChildViewById(rootView, id);
      if (tvReqName == null) {
        break missingId;
      }

      return new ItemFriendRequestBinding((LinearLayout) rootView, btnAccept, ivReqAvatar,
          tvReqMessage, tvReqName);
    }
    // Reached only by a break out of the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
