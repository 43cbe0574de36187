/*
 * Binds the activity_image_preview layout, a FrameLayout root holding one image view. inflate
 * builds the tree and bind finds the image by ID. The instance is created only if the image is
 * present; otherwise a NullPointerException names the missing ID.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ActivityImagePreviewBinding implements ViewBinding {
  /**
   * The FrameLayout root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFullImage;

  private ActivityImagePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivFullImage) {
    this.rootView = rootView;
    this.ivFullImage = ivFullImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView attaches only on request, and needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always reports ivFullImage.
    missingId: {
      id = R.id.ivFullImage;
      ImageView ivFullImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFullImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityImagePreviewBinding((FrameLayout) rootView, ivFullImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
