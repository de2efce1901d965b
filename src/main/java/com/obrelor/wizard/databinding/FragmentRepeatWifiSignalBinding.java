/*
 * Exposes the views of the fragment_repeat_wifi_signal layout as typed final fields. They include
 * buttons, a RecyclerView list, a StateLayout, a Lottie animation view, a ConstraintLayout Group,
 * two inner ConstraintLayouts and a nested text-title binding. Either inflate overload builds the
 * view tree and passes its root to bind. bind searches for fourteen ids in a fixed order and wraps
 * page_title in LayoutNormalTextTitleBinding along the way. When every search succeeds, the
 * private constructor stores the results; otherwise the first absent id is reported by resource
 * name in a NullPointerException and no instance is made.
 */
package com.obrelor.wizard.databinding;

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
import com.obrelor.base.databinding.LayoutNormalTextTitleBinding;
import com.obrelor.wizard.R;

public final class FragmentRepeatWifiSignalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatTextView, not a button class, so the layout must declare it as that type or
   * a subclass.
   */
  @NonNull
  public final AppCompatTextView btnJump;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * A ConstraintLayout Group draws nothing of its own. Changing its visibility applies to every
   * view it references, which can override visibility set on those views individually.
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

  /**
   * Only the RecyclerView reference is held here; its adapter and layout manager are not set by
   * this class.
   */
  @NonNull
  public final RecyclerView listWifi;

  /**
   * A binding over the included title view, built with LayoutNormalTextTitleBinding.bind inside
   * bind.
   */
  @NonNull
  public final LayoutNormalTextTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textHandle;

  @NonNull
  public final AppCompatTextView textSearchTip;

  @NonNull
  public final AppCompatTextView textWifiType;

  @NonNull
  public final LottieAnimationView viewLottie;

  /**
   * Argument order must match the return in bind. Several parameters share a type, such as
   * layoutHeader and layoutSearch, so a swap compiles without error but cross-wires the fields.
   */
  private FragmentRepeatWifiSignalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnJump, @NonNull AppCompatButton btnNext, @NonNull Group groupWifi,
      @NonNull AppCompatImageView imageRefresh, @NonNull LinearLayoutCompat layoutBottom,
      @NonNull ConstraintLayout layoutHeader, @NonNull ConstraintLayout layoutSearch,
      @NonNull StateLayout layoutState, @NonNull RecyclerView listWifi,
      @NonNull LayoutNormalTextTitleBinding pageTitle, @NonNull AppCompatTextView textHandle,
      @NonNull AppCompatTextView textSearchTip, @NonNull AppCompatTextView textWifiType,
      @NonNull LottieAnimationView viewLottie) {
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
  public static FragmentRepeatWifiSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with no attach, so the root's layout attributes are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeatWifiSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout root itself; the parent, if
    // any, only informs layout parameters.
    View root = inflater.inflate(R.layout.fragment_repeat_wifi_signal, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeatWifiSignalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in alphabetical order of id name. With group_wifi and view_lottie both absent,
    // the exception names group_wifi, the earlier of the two.
    missingId: {
      id = R.id.btn_jump;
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
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // Only the existence of page_title is checked here; the title's inner views are resolved by
      // LayoutNormalTextTitleBinding.bind.
      LayoutNormalTextTitleBinding binding_pageTitle = LayoutNormalTextTitleBinding.bind(pageTitle);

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

      // Casting the root to ConstraintLayout comes last, so a root of another type throws
      // ClassCastException only after all fourteen lookups succeed.
      return new FragmentRepeatWifiSignalBinding((ConstraintLayout) rootView, btnJump, btnNext,
          groupWifi, imageRefresh, layoutBottom, layoutHeader, layoutSearch, layoutState, listWifi,
          binding_pageTitle, textHandle, textSearchTip, textWifiType, viewLottie);
    }
    // id still holds the value assigned just before the failed lookup, because each break follows
    // it immediately. getResourceName gives the package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
