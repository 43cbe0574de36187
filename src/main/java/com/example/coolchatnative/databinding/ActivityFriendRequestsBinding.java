/*
 * Binds the activity_friend_requests layout, whose LinearLayout root holds a back button and a
 * request list. inflate creates the tree and bind looks up the two children by ID. Missing either
 * child throws a NullPointerException naming the ID; when both are missing, btnBack is named
 * because it is checked first.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ActivityFriendRequestsBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, which matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView rvRequests;

  private ActivityFriendRequestsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull RecyclerView rvRequests) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rvRequests = rvRequests;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach the layout; addView does that instead, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_friend_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendRequestsBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id equal to the lookup that failed.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rvRequests;
      RecyclerView rvRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityFriendRequestsBinding((LinearLayout) rootView, btnBack, rvRequests);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
