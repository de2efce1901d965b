/*
 * Binds the views of the ms_activity_add_new_nova layout to final fields so callers skip repeated
 * lookups. Both inflate overloads build the tree and hand its root to bind. bind finds each
 * required child by ID in a fixed order and builds the object only when all are found. The header
 * child is wrapped in its own MsCustomToolbarImgMenuBinding.
 */
package com.obrelor.old.router.databinding;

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

import com.obrelor.old.router.R;

public final class MsActivityAddNewNovaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MsCustomToolbarImgMenuBinding header;

  @NonNull
  public final ImageView ivConnectHelp;

  @NonNull
  public final LinearLayout routerTipLayout;

  @NonNull
  public final TextView tvSupport;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTvtip;

  @NonNull
  public final View viewCircle;

  private MsActivityAddNewNovaBinding(@NonNull LinearLayout rootView,
      @NonNull MsCustomToolbarImgMenuBinding header, @NonNull ImageView ivConnectHelp,
      @NonNull LinearLayout routerTipLayout, @NonNull TextView tvSupport, @NonNull TextView tvTips,
      @NonNull TextView tvTvtip, @NonNull View viewCircle) {
    this.rootView = rootView;
    this.header = header;
    this.ivConnectHelp = ivConnectHelp;
    this.routerTipLayout = routerTipLayout;
    this.tvSupport = tvSupport;
    this.tvTips = tvTips;
    this.tvTvtip = tvTvtip;
    this.viewCircle = viewCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsActivityAddNewNovaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsActivityAddNewNovaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params that suit it
    // without adding the view. The add happens below only if asked. With attachToParent true,
    // parent must not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.ms_activity_add_new_nova, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsActivityAddNewNovaBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found.
    // For example, if iv_connect_help is absent, header has already passed, id holds
    // R.id.iv_connect_help, and the message names that resource.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MsCustomToolbarImgMenuBinding binding_header = MsCustomToolbarImgMenuBinding.bind(header);

      id = R.id.iv_connect_help;
      ImageView ivConnectHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectHelp == null) {
        break missingId;
      }

      id = R.id.router_tip_layout;
      LinearLayout routerTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (routerTipLayout == null) {
        break missingId;
      }

      id = R.id.tv_support;
      TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvSupport == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_tvtip;
      TextView tvTvtip = ViewBindings.findChildViewById(rootView, id);
      if (tvTvtip == null) {
        break missingId;
      }

      id = R.id.view_circle;
      View viewCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewCircle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // raises ClassCastException here.
      return new MsActivityAddNewNovaBinding((LinearLayout) rootView, binding_header, ivConnectHelp,
          routerTipLayout, tvSupport, tvTips, tvTvtip, viewCircle);
    }
    // The numeric ID becomes its full resource name for the message, and the exception stops
    // construction before any field could be null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
