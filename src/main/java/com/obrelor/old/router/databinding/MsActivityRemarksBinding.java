/*
 * Binds the ms_activity_remarks layout to final fields: two WheelView pickers, a CleanableEditText
 * and a toolbar header. inflate builds the tree and hands its root to bind. bind finds each child
 * by ID in a set order, wraps the header in MsCustomToolbarLayoutBinding, and builds the object
 * only once all four are found.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.old.router.view.LoopWheel.lib.WheelView;

public final class MsActivityRemarksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view, so code reaches the toolbar's views through this
   * object.
   */
  @NonNull
  public final MsCustomToolbarLayoutBinding header;

  @NonNull
  public final WheelView remarksDevName;

  @NonNull
  public final WheelView remarksPersonName;

  @NonNull
  public final CleanableEditText tvRemarkName;

  private MsActivityRemarksBinding(@NonNull LinearLayout rootView,
      @NonNull MsCustomToolbarLayoutBinding header, @NonNull WheelView remarksDevName,
      @NonNull WheelView remarksPersonName, @NonNull CleanableEditText tvRemarkName) {
    this.rootView = rootView;
    this.header = header;
    this.remarksDevName = remarksDevName;
    this.remarksPersonName = remarksPersonName;
    this.tvRemarkName = tvRemarkName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsActivityRemarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsActivityRemarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the value returned here is
    // always the layout's own root, which bind expects. With attach true, the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.ms_activity_remarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsActivityRemarksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MsCustomToolbarLayoutBinding binding_header = MsCustomToolbarLayoutBinding.bind(header);

      id = R.id.remarks_dev_name;
      WheelView remarksDevName = ViewBindings.findChildViewById(rootView, id);
      if (remarksDevName == null) {
        break missingId;
      }

      id = R.id.remarks_person_name;
      WheelView remarksPersonName = ViewBindings.findChildViewById(rootView, id);
      if (remarksPersonName == null) {
        break missingId;
      }

      id = R.id.tv_remark_name;
      CleanableEditText tvRemarkName = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkName == null) {
        break missingId;
      }

      return new MsActivityRemarksBinding((LinearLayout) rootView, binding_header, remarksDevName,
          remarksPersonName, tvRemarkName);
    }
    // If getResourceName cannot resolve id, it throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
