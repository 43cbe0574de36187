/*
 * Binds the activity_group_info layout: back button, group avatar, name, count and announcement
 * texts, a member header and member list, an add-member button, and a leave-group row with its
 * label. inflate produces the view tree and bind resolves the ten child views by ID before calling
 * the private constructor. Because construction is possible only through bind, every public field
 * is non-null once an instance exists. The root is a LinearLayout, exposed by getRoot. Any missing
 * ID ends binding with a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ActivityGroupInfoBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddMember;

  @NonNull
  public final ImageButton btnBack;

  /**
   * The LinearLayout container for the leave-group entry. tvLeaveGroup is its label, bound as a
   * separate field.
   */
  @NonNull
  public final LinearLayout itemLeaveGroup;

  @NonNull
  public final ImageView ivGroupAvatar;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvLeaveGroup;

  @NonNull
  public final TextView tvMemberHeader;

  /**
   * Private, so the non-null guarantee on these ten views depends on bind having checked each one
   * first.
   */
  private ActivityGroupInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddMember,
      @NonNull ImageButton btnBack, @NonNull LinearLayout itemLeaveGroup,
      @NonNull ImageView ivGroupAvatar, @NonNull RecyclerView rvMembers,
      @NonNull TextView tvAnnouncement, @NonNull TextView tvGroupCount,
      @NonNull TextView tvGroupName, @NonNull TextView tvLeaveGroup,
      @NonNull TextView tvMemberHeader) {
    this.rootView = rootView;
    this.btnAddMember = btnAddMember;
    this.btnBack = btnBack;
    this.itemLeaveGroup = itemLeaveGroup;
    this.ivGroupAvatar = ivGroupAvatar;
    this.rvMembers = rvMembers;
    this.tvAnnouncement = tvAnnouncement;
    this.tvGroupCount = tvGroupCount;
    this.tvGroupName = tvGroupName;
    this.tvLeaveGroup = tvLeaveGroup;
    this.tvMemberHeader = tvMemberHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. Nothing is attached, and the caller
    // places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. addView below attaches only on request, and in that case
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupInfoBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in this fixed order, and each stores its ID in id first. The first null
    // breaks out with id pointing at that view. For example, if ivGroupAvatar is missing, none of
    // the five text views after it are looked up.
    missingId: {
      id = R.id.btnAddMember;
      TextView btnAddMember = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMember == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.itemLeaveGroup;
      LinearLayout itemLeaveGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemLeaveGroup == null) {
        break missingId;
      }

      id = R.id.ivGroupAvatar;
      ImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.tvAnnouncement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tvGroupCount;
      TextView tvGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCount == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvLeaveGroup;
      TextView tvLeaveGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveGroup == null) {
        break missingId;
      }

      id = R.id.tvMemberHeader;
      TextView tvMemberHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberHeader == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all ten lookups
      // have passed.
      return new ActivityGroupInfoBinding((LinearLayout) rootView, btnAddMember, btnBack,
          itemLeaveGroup, ivGroupAvatar, rvMembers, tvAnnouncement, tvGroupCount, tvGroupName,
          tvLeaveGroup, tvMemberHeader);
    }
    // Resolves the failed ID to its resource name so the exception message is readable rather than
    // a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
