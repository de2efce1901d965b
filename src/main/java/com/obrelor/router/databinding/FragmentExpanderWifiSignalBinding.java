/*
 * Gives typed, final references to the fourteen views of the fragment_expander_wifi_signal layout.
 * Among them are a RecyclerView list, a StateLayout, a Lottie animation view, a ConstraintLayout
 * Group, header, search and bottom sections, buttons, text views and an included title bar.
 * inflate loads the layout and passes its root to bind. bind resolves the children by id in a
 * fixed order and constructs the object only when each one exists. The first missing id is
 * reported in a NullPointerException. getRoot returns the ConstraintLayout to attach, and the
 * public fields give direct access to each view.
 */
package com.obrelor.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.drake.statelayout.StateLayout;
import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.router.R;

public final class FragmentExpanderWifiSignalBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from casting bind's argument, which must therefore be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnJump;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * A ConstraintLayout Group is a helper with no drawing of its own. Visibility set on it applies
   * to all the views it references, which makes it a single switch for those views.
   */
  @NonNull
  public final Group groupWifi;

  @NonNull
  public final AppCompatImageView imageRefresh;

  @NonNull
  public final LinearLayoutCompat layoutBottom;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final StateLayout layoutState;

  @NonNull
  public final RecyclerView listWifi;

  /**
   * Binding of the included title layout; its inner views are read through this object.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textHandle;

  @NonNull
  public final AppCompatTextView textSearchTip;

  @NonNull
  public final AppCompatTextView textWifiType;

  @NonNull
  public final LottieAnimationView viewLottie;

  /**
   * Private, so the only way to obtain an instance is bind, which checks every argument for null
   * first.
   */
  private FragmentExpanderWifiSignalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnJump, @NonNull AppCompatButton btnNext,
      @NonNull Group groupWifi, @NonNull AppCompatImageView imageRefresh,
      @NonNull LinearLayoutCompat layoutBottom, @NonNull ConstraintLayout layoutHeader,
      @NonNull ConstraintLayout layoutSearch, @NonNull StateLayout layoutState,
      @NonNull RecyclerView listWifi, @NonNull LayoutNormalImageTitleBinding pageTitle,
      @NonNull AppCompatTextView textHandle, @NonNull AppCompatTextView textSearchTip,
      @NonNull AppCompatTextView textWifiType, @NonNull LottieAnimationView viewLottie) {
    this.rootView = rootView;
    this.btnJump = btnJump;
    this.btnNext = btnNext;
    this.groupWifi = groupWifi;
    this.imageRefresh = imageRefresh;
    this.layoutBottom = layoutBottom;
    this.layoutHeader = layoutHeader;
    this.layoutSearch = layoutSearch;
    this.layoutState = layoutState;
    this.listWifi = listWifi;
    this.pageTitle = pageTitle;
    this.textHandle = textHandle;
    this.textSearchTip = textSearchTip;
    this.textWifiType = textWifiType;
    this.viewLottie = viewLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpanderWifiSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result is unattached and has no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpanderWifiSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout parameters that suit it. false makes the call return
    // the layout root itself, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.fragment_expander_wifi_signal, parent, false);
    // When true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpanderWifiSignalBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.btn_jump;
      // findChildViewById walks rootView's descendants and returns null when the id is absent. The
      // sequence of lookups fixes which id is reported: if btn_next and view_lottie are both
      // missing, btn_next is named.
      AppCompatTextView btnJump = ViewBindings.findChildViewById(rootView, id);
      if (btnJump == null) {
        break missingId;
      }

      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.group_wifi;
      Group groupWifi = ViewBindings.findChildViewById(rootView, id);
      if (groupWifi == null) {
        break missingId;
      }

      id = R.id.image_refresh;
      AppCompatImageView imageRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imageRefresh == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayoutCompat layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_search;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layout_state;
      StateLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.list_wifi;
      RecyclerView listWifi = ViewBindings.findChildViewById(rootView, id);
      if (listWifi == null) {
        break missingId;
      }

      id = R.id.page_title;
      // The included title layout is located as a generic View and then wrapped by its binding
      // class in the next statement.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_handle;
      AppCompatTextView textHandle = ViewBindings.findChildViewById(rootView, id);
      if (textHandle == null) {
        break missingId;
      }

      id = R.id.text_search_tip;
      AppCompatTextView textSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (textSearchTip == null) {
        break missingId;
      }

      id = R.id.text_wifi_type;
      AppCompatTextView textWifiType = ViewBindings.findChildViewById(rootView, id);
      if (textWifiType == null) {
        break missingId;
      }

      id = R.id.view_lottie;
      LottieAnimationView viewLottie = ViewBindings.findChildViewById(rootView, id);
      if (viewLottie == null) {
        break missingId;
      }

      // Only reached when all fourteen lookups found their views.
      return new FragmentExpanderWifiSignalBinding((ConstraintLayout) rootView, btnJump, btnNext,
          groupWifi, imageRefresh, layoutBottom, layoutHeader, layoutSearch, layoutState, listWifi,
          binding_pageTitle, textHandle, textSearchTip, textWifiType, viewLottie);
    }
    // Reached solely through a break, with id set to the first missing id. getResourceName
    // converts it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
