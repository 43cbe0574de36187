/*
 * Holds typed references into the item_message_out layout. It is a ConstraintLayout holding the
 * outgoing bubble, an avatar, a CardView and image, a sending ProgressBar, a failure icon, and
 * text for content, read status and time. inflate builds the tree, and bind resolves all nine
 * children by id before the private constructor stores them in final fields. Callers then drive
 * the row through these fields; the binding itself keeps no state beyond them.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

public final class ItemMessageOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with this id must be a LinearLayout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout bubbleOut;

  @NonNull
  public final CardView cardOutImage;

  @NonNull
  public final ImageView ivOutAvatar;

  @NonNull
  public final ImageView ivOutImage;

  @NonNull
  public final ImageView ivSendFailed;

  /**
   * Must be a ProgressBar or a subclass, for the same reason.
   */
  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final TextView tvOutContent;

  @NonNull
  public final TextView tvOutReadStatus;

  @NonNull
  public final TextView tvOutTime;

  private ItemMessageOutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bubbleOut,
      @NonNull CardView cardOutImage, @NonNull ImageView ivOutAvatar,
      @NonNull ImageView ivOutImage, @NonNull ImageView ivSendFailed,
      @NonNull ProgressBar pbSending, @NonNull TextView tvOutContent,
      @NonNull TextView tvOutReadStatus, @NonNull TextView tvOutTime) {
    this.rootView = rootView;
    this.bubbleOut = bubbleOut;
    this.cardOutImage = cardOutImage;
    this.ivOutAvatar = ivOutAvatar;
    this.ivOutImage = ivOutImage;
    this.ivSendFailed = ivSendFailed;
    this.pbSending = pbSending;
    this.tvOutContent = tvOutContent;
    this.tvOutReadStatus = tvOutReadStatus;
    this.tvOutTime = tvOutTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root's layout_ attributes are not applied, and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the right layout params while keeping root
    // as the returned view.
    View root = inflater.inflate(R.layout.item_message_out, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Nine lookups run in order, and any null jumps past the return with id naming that view. If
    // both pbSending and tvOutTime were absent, only pbSending is reported, since it is checked
    // first.
    missingId: {
      id = R.id.bubbleOut;
      LinearLayout bubbleOut = ViewBindings.findChildViewById(rootView, id);
      if (bubbleOut == null) {
        break missingId;
      }

      id = R.id.cardOutImage;
      CardView cardOutImage = ViewBindings.findChildViewById(rootView, id);
      if (cardOutImage == null) {
        break missingId;
      }

      id = R.id.ivOutAvatar;
      ImageView ivOutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivOutAvatar == null) {
        break missingId;
      }

      id = R.id.ivOutImage;
      ImageView ivOutImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOutImage == null) {
        break missingId;
      }

      id = R.id.ivSendFailed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
        break missingId;
      }

      id = R.id.pbSending;
      ProgressBar pbSending = ViewBindings.findChildViewById(rootView, id);
      if (pbSending == null) {
        break missingId;
      }

      id = R.id.tvOutContent;
      TextView tvOutContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOutContent == null) {
        break missingId;
      }

      id = R.id.tvOutReadStatus;
      TextView tvOutReadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOutReadStatus == null) {
        break missingId;
      }

      id = R.id.tvOutTime;
      TextView tvOutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOutTime == null) {
        break missingId;
      }

      // The cast demands a ConstraintLayout root; any other type throws ClassCastException.
      return new ItemMessageOutBinding((ConstraintLayout) rootView, bubbleOut, cardOutImage,
          ivOutAvatar, ivOutImage, ivSendFailed, pbSending, tvOutContent, tvOutReadStatus,
          tvOutTime);
    }
    // Only reached by a break. The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
