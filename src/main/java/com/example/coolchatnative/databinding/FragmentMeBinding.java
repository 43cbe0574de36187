/*
 * Holds the LinearLayout root of the fragment_me layout and five of its child views, so MeFragment
 * can reach them without its own lookups. inflate reads the layout without attaching it, adds it
 * to the parent only when asked, and then passes the root to bind. bind finds each child id in a
 * fixed order and builds the binding only when every one is found. Otherwise it throws a
 * NullPointerException that names the first id it could not find.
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

/**
 * Binding for fragment_me, with a field for each view that the code touches.
 */
public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView itemPersonalInfo;

  @NonNull
  public final ImageView ivMyAvatar;

  @NonNull
  public final TextView tvMyName;

  @NonNull
  public final TextView tvMyUUID;

  /**
   * Private, so bind is the only way an instance is built, and so every field is non-null once an
   * object exists.
   */
  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogout,
      @NonNull TextView itemPersonalInfo, @NonNull ImageView ivMyAvatar, @NonNull TextView tvMyName,
      @NonNull TextView tvMyUUID) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.itemPersonalInfo = itemPersonalInfo;
    this.ivMyAvatar = ivMyAvatar;
    this.tvMyName = tvMyName;
    this.tvMyUUID = tvMyUUID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same view that bind cast to LinearLayout, and MeFragment returns it from
    // onCreateView.
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to produce LayoutParams
    // from, so they are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to addView below. With attachToRoot true, inflate would return the
    // parent, and bind would then search and cast the parent instead of the layout root.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id it was looking for.
    // The code after the block therefore reports that exact view, and when several are absent it
    // reports the first one in this order, starting with btnLogout.
    missingId: {
      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.itemPersonalInfo;
      TextView itemPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalInfo == null) {
        break missingId;
      }

      id = R.id.ivMyAvatar;
      ImageView ivMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAvatar == null) {
        break missingId;
      }

      id = R.id.tvMyName;
      TextView tvMyName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyName == null) {
        break missingId;
      }

      id = R.id.tvMyUUID;
      TextView tvMyUUID = ViewBindings.findChildViewById(rootView, id);
      if (tvMyUUID == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new FragmentMeBinding((LinearLayout) rootView, btnLogout, itemPersonalInfo, ivMyAvatar,
          tvMyName, tvMyUUID);
    }
    // getResourceName turns the int id into its "package:type/name" form, so the message names the
    // view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
