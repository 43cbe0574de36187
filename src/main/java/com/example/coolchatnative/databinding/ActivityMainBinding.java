/*
 * Holds typed references to the views of the activity_main layout. inflate builds the view tree
 * and passes it to bind. bind looks up each required view by id and either returns a filled
 * binding or throws with the name of the first id it could not find. getRoot returns the
 * ConstraintLayout root, the view to hand to setContentView.
 */
package com.example.coolchatnative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.coolchatnative.R;

/**
 * Binding for activity_main, with a field for each view that the code touches.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is private and reached through getRoot, while the child views
   * are public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final LinearLayout formCard;

  @NonNull
  public final View glowOrbBlue;

  @NonNull
  public final View glowOrbPurple;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FrameLayout tilNickname;

  @NonNull
  public final TextView tvSwitchMode;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull CheckBox cbRemember, @NonNull EditText etNickname, @NonNull EditText etPassword,
      @NonNull EditText etUsername, @NonNull LinearLayout formCard, @NonNull View glowOrbBlue,
      @NonNull View glowOrbPurple, @NonNull ProgressBar pbLoading, @NonNull FrameLayout tilNickname,
      @NonNull TextView tvSwitchMode) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cbRemember = cbRemember;
    this.etNickname = etNickname;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.formCard = formCard;
    this.glowOrbBlue = glowOrbBlue;
    this.glowOrbPurple = glowOrbPurple;
    this.pbLoading = pbLoading;
    this.tilNickname = tilNickname;
    this.tvSwitchMode = tvSwitchMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false lets the parent supply layout params. Attaching then
    // happens explicitly, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each failed lookup breaks out of this labeled block. Reaching the return means all eleven
    // views were found.
    missingId: {
      id = R.id.btnSubmit;
      // Searches below rootView for the id. A null result means the layout lacks this view.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cbRemember;
      CheckBox cbRemember = ViewBindings.findChildViewById(rootView, id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.formCard;
      LinearLayout formCard = ViewBindings.findChildViewById(rootView, id);
      if (formCard == null) {
        break missingId;
      }

      id = R.id.glowOrbBlue;
      View glowOrbBlue = ViewBindings.findChildViewById(rootView, id);
      if (glowOrbBlue == null) {
        break missingId;
      }

      id = R.id.glowOrbPurple;
      View glowOrbPurple = ViewBindings.findChildViewById(rootView, id);
      if (glowOrbPurple == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tilNickname;
      FrameLayout tilNickname = ViewBindings.findChildViewById(rootView, id);
      if (tilNickname == null) {
        break missingId;
      }

      id = R.id.tvSwitchMode;
      TextView tvSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchMode == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, and any other root type fails this cast.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnSubmit, cbRemember, etNickname,
          etPassword, etUsername, formCard, glowOrbBlue, glowOrbPurple, pbLoading, tilNickname,
          tvSwitchMode);
    }
    // getResourceName gives the full name, such as com.example.coolchatnative:id/btnSubmit, so the
    // message identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
