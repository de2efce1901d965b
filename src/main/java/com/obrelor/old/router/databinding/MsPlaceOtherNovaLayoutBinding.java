/*
 * Binds the ms_place_other_nova_layout views to final fields: a title text, a next button and a
 * toolbar header. inflate passes the new root to bind, which looks them up in that order and wraps
 * the header in MsCustomToolbarLayoutBinding last. It throws, naming the first ID not found.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsPlaceOtherNovaLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOtherTitle;

  @NonNull
  public final Button btnPlaceNovaNext;

  @NonNull
  public final MsCustomToolbarLayoutBinding header;

  private MsPlaceOtherNovaLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOtherTitle, @NonNull Button btnPlaceNovaNext,
      @NonNull MsCustomToolbarLayoutBinding header) {
    this.rootView = rootView;
    this.addOtherTitle = addOtherTitle;
    this.btnPlaceNovaNext = btnPlaceNovaNext;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsPlaceOtherNovaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, which the caller must add to a window or container through
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsPlaceOtherNovaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView. False with a parent still uses that
    // parent for the root's layout params.
    View root = inflater.inflate(R.layout.ms_place_other_nova_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsPlaceOtherNovaLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_other_title;
      TextView addOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (addOtherTitle == null) {
        break missingId;
      }

      id = R.id.btn_place_nova_next;
      Button btnPlaceNovaNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceNovaNext == null) {
        break missingId;
      }

      // The header is looked up last here, so a layout missing both btn_place_nova_next and header
      // reports only btn_place_nova_next.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MsCustomToolbarLayoutBinding binding_header = MsCustomToolbarLayoutBinding.bind(header);

      return new MsPlaceOtherNovaLayoutBinding((LinearLayout) rootView, addOtherTitle,
          btnPlaceNovaNext, binding_header);
    }
    // The message joins the fixed prefix with the resource name of the missing ID, so a log shows
    // which of the three views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
