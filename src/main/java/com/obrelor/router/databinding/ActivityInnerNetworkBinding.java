/*
 * Gives typed access to the views of the activity_inner_network layout: two toggle buttons, six
 * ClearEditText fields for addresses, mask and DNS servers, the DHCP and DNS containers, a scroll
 * view, a lease text and an included title block. inflate builds the tree and hands it to bind.
 * bind resolves the fifteen required children by ID, in field order, and builds the instance only
 * when every lookup succeeds. Otherwise it throws with the name of the first missing ID. The
 * binding only holds references and sets no text, checked state or visibility on any view, so
 * getRoot returns the ConstraintLayout exactly as inflated.
 */
package com.obrelor.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutSecondTextTitleBinding;
import com.obrelor.base.widget.ClearEditText;
import com.obrelor.router.R;

public final class ActivityInnerNetworkBinding implements ViewBinding {
  /**
   * Private, so the root is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatToggleButton btnDhcp;

  @NonNull
  public final AppCompatToggleButton btnDns;

  @NonNull
  public final ClearEditText editDnsPrimary;

  @NonNull
  public final ClearEditText editDnsSub;

  @NonNull
  public final ClearEditText editEndIp;

  @NonNull
  public final ClearEditText editIpaddr;

  @NonNull
  public final ClearEditText editMask;

  @NonNull
  public final ClearEditText editStartIp;

  @NonNull
  public final LinearLayoutCompat layoutDhcp;

  @NonNull
  public final LinearLayoutCompat layoutDns;

  @NonNull
  public final ConstraintLayout layoutRouterDhcp;

  @NonNull
  public final ConstraintLayout layoutRouterDns;

  @NonNull
  public final ScrollView layoutScroll;

  /**
   * This holds the binding of the included title layout rather than a view; the title's children
   * are reached through its own fields.
   */
  @NonNull
  public final LayoutSecondTextTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textLease;

  private ActivityInnerNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatToggleButton btnDhcp, @NonNull AppCompatToggleButton btnDns,
      @NonNull ClearEditText editDnsPrimary, @NonNull ClearEditText editDnsSub,
      @NonNull ClearEditText editEndIp, @NonNull ClearEditText editIpaddr,
      @NonNull ClearEditText editMask, @NonNull ClearEditText editStartIp,
      @NonNull LinearLayoutCompat layoutDhcp, @NonNull LinearLayoutCompat layoutDns,
      @NonNull ConstraintLayout layoutRouterDhcp, @NonNull ConstraintLayout layoutRouterDns,
      @NonNull ScrollView layoutScroll, @NonNull LayoutSecondTextTitleBinding pageTitle,
      @NonNull AppCompatTextView textLease) {
    this.rootView = rootView;
    this.btnDhcp = btnDhcp;
    this.btnDns = btnDns;
    this.editDnsPrimary = editDnsPrimary;
    this.editDnsSub = editDnsSub;
    this.editEndIp = editEndIp;
    this.editIpaddr = editIpaddr;
    this.editMask = editMask;
    this.editStartIp = editStartIp;
    this.layoutDhcp = layoutDhcp;
    this.layoutDns = layoutDns;
    this.layoutRouterDhcp = layoutRouterDhcp;
    this.layoutRouterDns = layoutRouterDns;
    this.layoutScroll = layoutScroll;
    this.pageTitle = pageTitle;
    this.textLease = textLease;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInnerNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInnerNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so parent only supplies layout params and addView
    // attaches the root by hand. Passing attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_inner_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInnerNetworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup so that, when a break leaves the block, it still names
    // the view that was not found. With btn_dhcp present but btn_dns absent, for example, the
    // message names btn_dns.
    missingId: {
      // findChildViewById searches only the views beneath rootView. An ID carried by rootView
      // itself is therefore reported missing.
      id = R.id.btn_dhcp;
      AppCompatToggleButton btnDhcp = ViewBindings.findChildViewById(rootView, id);
      if (btnDhcp == null) {
        break missingId;
      }

      id = R.id.btn_dns;
      AppCompatToggleButton btnDns = ViewBindings.findChildViewById(rootView, id);
      if (btnDns == null) {
        break missingId;
      }

      id = R.id.edit_dns_primary;
      // The generic lookup casts at this assignment. A view with this ID but of another class
      // raises ClassCastException instead of breaking to the missing-ID path.
      ClearEditText editDnsPrimary = ViewBindings.findChildViewById(rootView, id);
      if (editDnsPrimary == null) {
        break missingId;
      }

      id = R.id.edit_dns_sub;
      ClearEditText editDnsSub = ViewBindings.findChildViewById(rootView, id);
      if (editDnsSub == null) {
        break missingId;
      }

      id = R.id.edit_end_ip;
      ClearEditText editEndIp = ViewBindings.findChildViewById(rootView, id);
      if (editEndIp == null) {
        break missingId;
      }

      id = R.id.edit_ipaddr;
      ClearEditText editIpaddr = ViewBindings.findChildViewById(rootView, id);
      if (editIpaddr == null) {
        break missingId;
      }

      id = R.id.edit_mask;
      ClearEditText editMask = ViewBindings.findChildViewById(rootView, id);
      if (editMask == null) {
        break missingId;
      }

      id = R.id.edit_start_ip;
      ClearEditText editStartIp = ViewBindings.findChildViewById(rootView, id);
      if (editStartIp == null) {
        break missingId;
      }

      id = R.id.layout_dhcp;
      LinearLayoutCompat layoutDhcp = ViewBindings.findChildViewById(rootView, id);
      if (layoutDhcp == null) {
        break missingId;
      }

      id = R.id.layout_dns;
      LinearLayoutCompat layoutDns = ViewBindings.findChildViewById(rootView, id);
      if (layoutDns == null) {
        break missingId;
      }

      id = R.id.layout_router_dhcp;
      // The two router containers are ConstraintLayouts, unlike layoutDhcp and layoutDns, which
      // are LinearLayoutCompat. Each declared type must match the layout or the assignment cast
      // fails.
      ConstraintLayout layoutRouterDhcp = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouterDhcp == null) {
        break missingId;
      }

      id = R.id.layout_router_dns;
      ConstraintLayout layoutRouterDns = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouterDns == null) {
        break missingId;
      }

      id = R.id.layout_scroll;
      ScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.page_title;
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // This nested bind runs before text_lease is checked. A fault inside the included title
      // therefore surfaces first, even if text_lease is also missing.
      LayoutSecondTextTitleBinding binding_pageTitle = LayoutSecondTextTitleBinding.bind(pageTitle);

      id = R.id.text_lease;
      AppCompatTextView textLease = ViewBindings.findChildViewById(rootView, id);
      if (textLease == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new ActivityInnerNetworkBinding((ConstraintLayout) rootView, btnDhcp, btnDns,
          editDnsPrimary, editDnsSub, editEndIp, editIpaddr, editMask, editStartIp, layoutDhcp,
          layoutDns, layoutRouterDhcp, layoutRouterDns, layoutScroll, binding_pageTitle, textLease);
    }
    // getResourceName gives the package:type/entry form of the stored ID, so the exception names
    // the exact missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
