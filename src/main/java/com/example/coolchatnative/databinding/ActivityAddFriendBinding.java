/*
 * Holds typed references to the views of the activity_add_friend layout. Either inflate method
 * builds the view tree and hands its root to bind. bind looks up each required child by ID and
 * passes them to the private constructor. Callers reach the tree through getRoot and reach the
 * search field, button, results list, search bar, toolbar and empty hint through the public final
 * fields. Because only bind calls the constructor, every field is non-null once an instance
 * exists. A missing view stops construction with a NullPointerException that names the absent ID.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityAddFriendBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it typed as ConstraintLayout, so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etSearchUser;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final Toolbar toolbarAddFriend;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Private, so bind is the only caller; bind has already checked each argument for null before it
   * gets here.
   */
  private ActivityAddFriendBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSearch,
      @NonNull EditText etSearchUser, @NonNull RecyclerView rvSearchResults,
      @NonNull LinearLayout searchBar, @NonNull Toolbar toolbarAddFriend,
      @NonNull TextView tvEmptyHint) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.etSearchUser = etSearchUser;
    this.rvSearchResults = rvSearchResults;
    this.searchBar = searchBar;
    this.toolbarAddFriend = toolbarAddFriend;
    this.tvEmptyHint = tvEmptyHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params for, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params for that container. Attaching is left
    // to addView below, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_add_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFriendBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the first
    // missing view in this order. For example, if both etSearchUser and tvEmptyHint are absent,
    // the error names etSearchUser.
    missingId: {
      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etSearchUser;
      EditText etSearchUser = ViewBindings.findChildViewById(rootView, id);
      if (etSearchUser == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.toolbarAddFriend;
      Toolbar toolbarAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAddFriend == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityAddFriendBinding((ConstraintLayout) rootView, btnSearch, etSearchUser,
          rvSearchResults, searchBar, toolbarAddFriend, tvEmptyHint);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
