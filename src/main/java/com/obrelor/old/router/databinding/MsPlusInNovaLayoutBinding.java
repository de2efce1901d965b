/*
 * Binds the ms_plus_in_nova_layout views to final fields: a title, a next button, a toolbar header
 * and an image. inflate hands its root to bind, which looks up four children in a fixed order and
 * wraps the header in MsCustomToolbarLayoutBinding. Only then does it call the private
 * constructor; any absent child ends in an exception naming its ID.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsPlusInNovaLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOtherTitle;

  @NonNull
  public final Button btnPlugNovaNext;

  @NonNull
  public final MsCustomToolbarLayoutBinding header;

  @NonNull
  public final ImageView ivPowerSource;

  /**
   * Arguments follow bind's lookup order, and rootView arrives already cast, so the constructor
   * itself only stores references.
   */
  private MsPlusInNovaLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOtherTitle, @NonNull Button btnPlugNovaNext,
      @NonNull MsCustomToolbarLayoutBinding header, @NonNull ImageView ivPowerSource) {
    this.rootView = rootView;
    this.addOtherTitle = addOtherTitle;
    this.btnPlugNovaNext = btnPlugNovaNext;
    this.header = header;
    this.ivPowerSource = ivPowerSource;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsPlusInNovaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsPlusInNovaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here too the layout's root, not the parent, is what bind receives, because attach is false
    // in this call.
    View root = inflater.inflate(R.layout.ms_plus_in_nova_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsPlusInNovaLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_other_title;
      TextView addOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (addOtherTitle == null) {
        break missingId;
      }

      id = R.id.btn_plug_nova_next;
      Button btnPlugNovaNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPlugNovaNext == null) {
        break missingId;
      }

      // header comes third. If it is missing, add_other_title and btn_plug_nova_next have already
      // passed and iv_power_source is never searched.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MsCustomToolbarLayoutBinding binding_header = MsCustomToolbarLayoutBinding.bind(header);

      id = R.id.iv_power_source;
      ImageView ivPowerSource = ViewBindings.findChildViewById(rootView, id);
      if (ivPowerSource == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed, so no public field is null. The root must be
      // a LinearLayout or the cast throws.
      return new MsPlusInNovaLayoutBinding((LinearLayout) rootView, addOtherTitle, btnPlugNovaNext,
          binding_header, ivPowerSource);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
