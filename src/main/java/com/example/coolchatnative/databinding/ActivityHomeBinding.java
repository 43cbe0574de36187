/*
 * Binds the activity_home layout: a fragment container, and a bottom navigation bar with chat,
 * contact and me labels plus a chat badge. Both inflate methods end in bind, which finds the six
 * children by ID and passes them with the ConstraintLayout root to the private constructor. The
 * layout IDs use underscores while the fields use camel case. An error message therefore shows the
 * underscored name, for example nav_chat_badge for the navChatBadge field.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * The ConstraintLayout root, returned by getRoot without a cast by the caller.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomNavContainer;

  /**
   * Bound like any other child view. This binding only holds the reference and adds nothing else
   * to the container.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView navChat;

  @NonNull
  public final TextView navChatBadge;

  @NonNull
  public final TextView navContact;

  @NonNull
  public final TextView navMe;

  /**
   * Only bind constructs instances, after confirming all six children exist.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomNavContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView navChat, @NonNull TextView navChatBadge, @NonNull TextView navContact,
      @NonNull TextView navMe) {
    this.rootView = rootView;
    this.bottomNavContainer = bottomNavContainer;
    this.fragmentContainer = fragmentContainer;
    this.navChat = navChat;
    this.navChatBadge = navChatBadge;
    this.navContact = navContact;
    this.navMe = navMe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching happens through addView,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the underscored resource ID. That ID is what gets reported
    // if the lookup returns null.
    missingId: {
      id = R.id.bottom_nav_container;
      LinearLayout bottomNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nav_chat;
      TextView navChat = ViewBindings.findChildViewById(rootView, id);
      if (navChat == null) {
        break missingId;
      }

      id = R.id.nav_chat_badge;
      TextView navChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (navChatBadge == null) {
        break missingId;
      }

      id = R.id.nav_contact;
      TextView navContact = ViewBindings.findChildViewById(rootView, id);
      if (navContact == null) {
        break missingId;
      }

      id = R.id.nav_me;
      TextView navMe = ViewBindings.findChildViewById(rootView, id);
      if (navMe == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityHomeBinding((ConstraintLayout) rootView, bottomNavContainer,
          fragmentContainer, navChat, navChatBadge, navContact, navMe);
    }
    // Converts the failed ID to its resource name, which carries the underscored layout name, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
