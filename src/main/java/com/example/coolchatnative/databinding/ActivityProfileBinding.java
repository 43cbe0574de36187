/*
 * Gives typed access to the views of activity_profile: the profile and password fields, the avatar
 * and the buttons. Both inflate overloads end in bind, which checks every required id in turn and
 * throws on the first absent one. A binding object therefore exists only when all ten views are
 * present. The root is a LinearLayout.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Binding for activity_profile, with a field for each view that the code touches.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnSaveProfile;

  @NonNull
  public final EditText etBio;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final LinearLayout layoutChangeAvatar;

  @NonNull
  public final TextView tvUsername;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnChangePassword, @NonNull Button btnSaveProfile, @NonNull EditText etBio,
      @NonNull EditText etNewPassword, @NonNull EditText etNickname,
      @NonNull EditText etOldPassword, @NonNull ImageView ivProfileAvatar,
      @NonNull LinearLayout layoutChangeAvatar, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangePassword = btnChangePassword;
    this.btnSaveProfile = btnSaveProfile;
    this.etBio = etBio;
    this.etNewPassword = etNewPassword;
    this.etNickname = etNickname;
    this.etOldPassword = etOldPassword;
    this.ivProfileAvatar = ivProfileAvatar;
    this.layoutChangeAvatar = layoutChangeAvatar;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params here. Adding to it happens below and only
    // on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the error after the block can name the missing view.
    int id;
    // A break from any check skips the constructor call and lands on the error below.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnSaveProfile;
      Button btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = R.id.etBio;
      EditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etOldPassword;
      EditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.layoutChangeAvatar;
      LinearLayout layoutChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeAvatar == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be one, and a different root type
      // throws ClassCastException.
      return new ActivityProfileBinding((LinearLayout) rootView, btnBack, btnChangePassword,
          btnSaveProfile, etBio, etNewPassword, etNickname, etOldPassword, ivProfileAvatar,
          layoutChangeAvatar, tvUsername);
    }
    // Turns the numeric id into its readable resource name for the message, such as
    // com.example.coolchatnative:id/etBio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
