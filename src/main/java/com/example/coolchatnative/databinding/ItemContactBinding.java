/*
 * Holds typed references to the views of the item_contact layout, a LinearLayout row, so callers
 * reach the avatar, the three text fields and the remove control without repeated id lookups. Both
 * inflate overloads funnel into bind. bind resolves each child id once and builds the instance
 * through the private constructor. Every reference field is final and set only there, so a binding
 * stays tied to the view tree it was bound to.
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

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRemoveContact;

  @NonNull
  public final ImageView ivContactAvatar;

  @NonNull
  public final TextView tvContactExtra;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvContactSub;

  private ItemContactBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRemoveContact,
      @NonNull ImageView ivContactAvatar, @NonNull TextView tvContactExtra,
      @NonNull TextView tvContactName, @NonNull TextView tvContactSub) {
    this.rootView = rootView;
    this.btnRemoveContact = btnRemoveContact;
    this.ivContactAvatar = ivContactAvatar;
    this.tvContactExtra = tvContactExtra;
    this.tvContactName = tvContactName;
    this.tvContactSub = tvContactSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. Attaching is done by
    // hand below, so the inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Ids are checked in a fixed order and only the first absent one is reported. For example, if
    // btnRemoveContact is found but the avatar is missing, id holds R.id.ivContactAvatar when the
    // block exits.
    missingId: {
      id = R.id.btnRemoveContact;
      TextView btnRemoveContact = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveContact == null) {
        break missingId;
      }

      id = R.id.ivContactAvatar;
      ImageView ivContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivContactAvatar == null) {
        break missingId;
      }

      id = R.id.tvContactExtra;
      TextView tvContactExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvContactExtra == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvContactSub;
      TextView tvContactSub = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, so bind only suits
      // the root of this layout.
      return new ItemContactBinding((LinearLayout) rootView, btnRemoveContact, ivContactAvatar,
          tvContactExtra, tvContactName, tvContactSub);
    }
    // Reached only through a break, and turns the saved numeric id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
