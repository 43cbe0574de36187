/*
 * Binds the activity_create_group layout: a toolbar, a header row, a group name container with its
 * input field, a friend list, an empty-friends hint, and a footer holding a selected-count label
 * and a create button. The no-parent inflate delegates to the three-argument inflate, which
 * inflates the layout and passes the root to bind. bind checks nine child IDs in a fixed order and
 * only then calls the private constructor. The instance therefore either holds all nine views plus
 * the ConstraintLayout root, or is never created and a NullPointerException names the first
 * missing ID.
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

public final class ActivityCreateGroupBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached through getRoot. The other views are
   * public final fields set once in the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCreateGroup;

  @NonNull
  public final EditText etGroupName;

  /**
   * The layout groups several views in LinearLayout containers: footer, groupNameContainer and
   * headerRow. Each container is bound as its own field alongside the views it holds.
   */
  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout groupNameContainer;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final RecyclerView rvFriendList;

  @NonNull
  public final Toolbar toolbarCreateGroup;

  @NonNull
  public final TextView tvEmptyFriends;

  @NonNull
  public final TextView tvSelectedCount;

  /**
   * Private constructor. Its argument order matches the order in which bind performs its lookups.
   */
  private ActivityCreateGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCreateGroup, @NonNull EditText etGroupName, @NonNull LinearLayout footer,
      @NonNull LinearLayout groupNameContainer, @NonNull LinearLayout headerRow,
      @NonNull RecyclerView rvFriendList, @NonNull Toolbar toolbarCreateGroup,
      @NonNull TextView tvEmptyFriends, @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnCreateGroup = btnCreateGroup;
    this.etGroupName = etGroupName;
    this.footer = footer;
    this.groupNameContainer = groupNameContainer;
    this.headerRow = headerRow;
    this.rvFriendList = rvFriendList;
    this.toolbarCreateGroup = toolbarCreateGroup;
    this.tvEmptyFriends = tvEmptyFriends;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and attachToParent false, so the caller decides where
    // the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself. When attachToParent is true, addView
    // does the attaching, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used in place of nested ifs. The first null lookup breaks out with id still
    // holding that view's ID, and the rest of the lookups are skipped.
    missingId: {
      id = R.id.btnCreateGroup;
      TextView btnCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGroup == null) {
        break missingId;
      }

      id = R.id.etGroupName;
      EditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.groupNameContainer;
      LinearLayout groupNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupNameContainer == null) {
        break missingId;
      }

      id = R.id.headerRow;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.rvFriendList;
      RecyclerView rvFriendList = ViewBindings.findChildViewById(rootView, id);
      if (rvFriendList == null) {
        break missingId;
      }

      id = R.id.toolbarCreateGroup;
      Toolbar toolbarCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCreateGroup == null) {
        break missingId;
      }

      id = R.id.tvEmptyFriends;
      TextView tvEmptyFriends = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFriends == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityCreateGroupBinding((ConstraintLayout) rootView, btnCreateGroup,
          etGroupName, footer, groupNameContainer, headerRow, rvFriendList, toolbarCreateGroup,
          tvEmptyFriends, tvSelectedCount);
    }
    // Builds the error text from the resource name of id. For example, a missing footer is
    // reported by its id name rather than its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
