/*
 * Binds the item_section_header layout, a LinearLayout with a title and a count text view. inflate
 * builds the view, and bind looks up both children by id, throwing a NullPointerException that
 * names the first one missing.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSectionCount;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSectionCount, @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.tvSectionCount = tvSectionCount;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gets matching layout params. The manual addView below keeps
    // root as the returned view.
    View root = inflater.inflate(R.layout.item_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // tvSectionCount is checked before tvSectionTitle, so if both are missing the message names
    // tvSectionCount.
    missingId: {
      id = R.id.tvSectionCount;
      TextView tvSectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionCount == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemSectionHeaderBinding((LinearLayout) rootView, tvSectionCount, tvSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
