/*
 * Binds the item_message_in layout, a ConstraintLayout, exposing an avatar, a name, text content,
 * a time and an image alongside a CardView. inflate creates the tree and hands its root to bind.
 * bind checks for all six ids before building the binding through the private constructor. The
 * instance holds only these final references and returns the root from getRoot.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemMessageInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with this id must be a CardView or a subclass; the cast on assignment in bind fails
   * otherwise.
   */
  @NonNull
  public final CardView cardInImage;

  @NonNull
  public final ImageView ivInAvatar;

  @NonNull
  public final ImageView ivInImage;

  @NonNull
  public final TextView tvInContent;

  @NonNull
  public final TextView tvInName;

  @NonNull
  public final TextView tvInTime;

  private ItemMessageInBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardInImage,
      @NonNull ImageView ivInAvatar, @NonNull ImageView ivInImage, @NonNull TextView tvInContent,
      @NonNull TextView tvInName, @NonNull TextView tvInTime) {
    this.rootView = rootView;
    this.cardInImage = cardInImage;
    this.ivInAvatar = ivInAvatar;
    this.ivInImage = ivInImage;
    this.tvInContent = tvInContent;
    this.tvInName = tvInName;
    this.tvInTime = tvInTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only. Attaching happens next, so the value handed to bind
    // is the row root in both cases.
    View root = inflater.inflate(R.layout.item_message_in, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageInBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each lookup searches rootView's descendants for the id, and the first miss breaks out. For a
    // layout missing only tvInName, cardInImage through tvInContent are found and id ends as
    // R.id.tvInName.
    missingId: {
      id = R.id.cardInImage;
      CardView cardInImage = ViewBindings.findChildViewById(rootView, id);
      if (cardInImage == null) {
        break missingId;
      }

      id = R.id.ivInAvatar;
      ImageView ivInAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivInAvatar == null) {
        break missingId;
      }

      id = R.id.ivInImage;
      ImageView ivInImage = ViewBindings.findChildViewById(rootView, id);
      if (ivInImage == null) {
        break missingId;
      }

      id = R.id.tvInContent;
      TextView tvInContent = ViewBindings.findChildViewById(rootView, id);
      if (tvInContent == null) {
        break missingId;
      }

      id = R.id.tvInName;
      TextView tvInName = ViewBindings.findChildViewById(rootView, id);
      if (tvInName == null) {
        break missingId;
      }

      id = R.id.tvInTime;
      TextView tvInTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInTime == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Calling bind on another row's root
      // fails here, or earlier on a missing id.
      return new ItemMessageInBinding((ConstraintLayout) rootView, cardInImage, ivInAvatar, ivInImage,
          tvInContent, tvInName, tvInTime);
    }
    // Runs only after a break, since the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
