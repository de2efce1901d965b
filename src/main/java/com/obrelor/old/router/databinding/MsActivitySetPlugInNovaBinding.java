/*
 * Binds the ms_activity_set_plug_in_nova layout, whose root is a RelativeLayout, to final fields
 * for a toolbar header, an image and a next button. inflate builds the tree, and bind fetches the
 * three children by ID in order. It wraps the header in MsCustomToolbarImgMenuBinding and fails on
 * the first child that is absent.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsActivitySetPlugInNovaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MsCustomToolbarImgMenuBinding header;

  @NonNull
  public final ImageView ivPowerSource;

  @NonNull
  public final Button plugInNext;

  private MsActivitySetPlugInNovaBinding(@NonNull RelativeLayout rootView,
      @NonNull MsCustomToolbarImgMenuBinding header, @NonNull ImageView ivPowerSource,
      @NonNull Button plugInNext) {
    this.rootView = rootView;
    this.header = header;
    this.ivPowerSource = ivPowerSource;
    this.plugInNext = plugInNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsActivitySetPlugInNovaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsActivitySetPlugInNovaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ms_activity_set_plug_in_nova, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsActivitySetPlugInNovaBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still readable after a break; it
    // always holds the ID of the lookup that failed.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MsCustomToolbarImgMenuBinding binding_header = MsCustomToolbarImgMenuBinding.bind(header);

      id = R.id.iv_power_source;
      ImageView ivPowerSource = ViewBindings.findChildViewById(rootView, id);
      if (ivPowerSource == null) {
        break missingId;
      }

      id = R.id.plug_in_next;
      Button plugInNext = ViewBindings.findChildViewById(rootView, id);
      if (plugInNext == null) {
        break missingId;
      }

      // Reached only if header, iv_power_source and plug_in_next were all found. The cast then
      // fails with ClassCastException if the root is not a RelativeLayout.
      return new MsActivitySetPlugInNovaBinding((RelativeLayout) rootView, binding_header,
          ivPowerSource, plugInNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
