/*
 * Holds typed references to the named child views of the activity_router_main layout, so callers
 * can skip repeated id lookups. A caller uses one of the two inflate methods, or calls bind on a
 * view tree that already exists. Both paths end in bind, which looks up each required child by id
 * in a fixed order. It builds an instance through the private constructor only when every lookup
 * succeeds. The first absent child stops the lookups and raises a NullPointerException naming that
 * id's resource name.
 */
package com.obrelor.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.base.widget.DottedLineView;
import com.obrelor.router.R;

/**
 * Implements ViewBinding so code written against any binding can reach the root through getRoot.
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * each instance stays tied to the one tree it was bound to.
 */
public final class ActivityRouterMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot. bind fills it by casting the passed
   * view to ConstraintLayout, so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRefresh;

  /**
   * DottedLineView is a widget from the base module; bind only requires that a view of this type
   * exists under the id.
   */
  @NonNull
  public final DottedLineView dashLine;

  /**
   * Typed as plain View, so bind accepts any view class under this id; the same holds for
   * netSolidDivideLine and solidLine.
   */
  @NonNull
  public final View divideLineNetInfo;

  /**
   * Like the three Group fields after it, this is a ConstraintLayout Group helper that lays out
   * nothing itself. Setting a Group's visibility applies it to every view the Group references in
   * the XML, so callers can switch a whole section at once.
   */
  @NonNull
  public final Group groupClose;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupNormal;

  @NonNull
  public final Group groupOnline;

  @NonNull
  public final AppCompatImageView imageExpanderStatus;

  @NonNull
  public final AppCompatImageView imageNoWifi;

  @NonNull
  public final AppCompatImageView imageOffline;

  @NonNull
  public final AppCompatImageView imageRepeatNode;

  @NonNull
  public final AppCompatImageView imageUpperNode;

  @NonNull
  public final AppCompatImageView ivNetError;

  @NonNull
  public final AppCompatImageView ivNetLeft;

  @NonNull
  public final AppCompatImageView ivNetRight;

  @NonNull
  public final NestedScrollView layoutContent;

  @NonNull
  public final ConstraintLayout layoutDeviceStatus;

  @NonNull
  public final ConstraintLayout layoutExampleTerminal;

  @NonNull
  public final ConstraintLayout layoutExpand;

  @NonNull
  public final ConstraintLayout layoutFunction;

  @NonNull
  public final LinearLayoutCompat layoutNetError;

  @NonNull
  public final ConstraintLayout layoutNetInfo;

  @NonNull
  public final ConstraintLayout layoutNetInfoChild;

  @NonNull
  public final LinearLayoutCompat layoutStateOffline;

  @NonNull
  public final ConstraintLayout layoutTimeout;

  @NonNull
  public final LinearLayoutCompat layoutWorkMode;

  @NonNull
  public final RecyclerView listExample;

  @NonNull
  public final RecyclerView listFunction;

  @NonNull
  public final RecyclerView listRepeatFunction;

  @NonNull
  public final DottedLineView netDashDivideLine;

  @NonNull
  public final View netSolidDivideLine;

  /**
   * Holds the nested binding for the included title layout rather than the raw view. bind builds
   * it by passing the found include view to LayoutNormalImageTitleBinding.bind.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final RelativeLayout rlNetStatus;

  @NonNull
  public final View solidLine;

  @NonNull
  public final AppCompatTextView textAllTerminal;

  @NonNull
  public final AppCompatTextView textCheck;

  @NonNull
  public final AppCompatTextView textDownNode;

  @NonNull
  public final AppCompatTextView textErrTip;

  @NonNull
  public final AppCompatTextView textError;

  @NonNull
  public final AppCompatTextView textExpanderStatus;

  @NonNull
  public final AppCompatTextView textExpanderType;

  @NonNull
  public final AppCompatTextView textFunction;

  @NonNull
  public final AppCompatTextView textGoSet;

  @NonNull
  public final AppCompatTextView textMoreFunction;

  @NonNull
  public final AppCompatTextView textNetClose;

  @NonNull
  public final AppCompatTextView textNetDown;

  @NonNull
  public final AppCompatTextView textNetError;

  @NonNull
  public final AppCompatTextView textNetNormal;

  @NonNull
  public final AppCompatTextView textNetStatus;

  @NonNull
  public final AppCompatTextView textNetUp;

  @NonNull
  public final AppCompatTextView textSetting;

  @NonNull
  public final AppCompatTextView textTerminal;

  @NonNull
  public final AppCompatTextView textTerminalEmpty;

  @NonNull
  public final AppCompatTextView textTimeOpen;

  @NonNull
  public final AppCompatTextView textTology;

  @NonNull
  public final AppCompatTextView textUpNode;

  @NonNull
  public final ConstraintLayout topStatusLayout;

  /**
   * Only stores references and performs no lookups or checks, so each argument must already be a
   * non-null child found by bind. bind passes the arguments by position in field order, so adding
   * or removing a view means changing the field, this parameter list and the call in bind
   * together.
   */
  private ActivityRouterMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnRefresh, @NonNull DottedLineView dashLine,
      @NonNull View divideLineNetInfo, @NonNull Group groupClose, @NonNull Group groupError,
      @NonNull Group groupNormal, @NonNull Group groupOnline,
      @NonNull AppCompatImageView imageExpanderStatus, @NonNull AppCompatImageView imageNoWifi,
      @NonNull AppCompatImageView imageOffline, @NonNull AppCompatImageView imageRepeatNode,
      @NonNull AppCompatImageView imageUpperNode, @NonNull AppCompatImageView ivNetError,
      @NonNull AppCompatImageView ivNetLeft, @NonNull AppCompatImageView ivNetRight,
      @NonNull NestedScrollView layoutContent, @NonNull ConstraintLayout layoutDeviceStatus,
      @NonNull ConstraintLayout layoutExampleTerminal, @NonNull ConstraintLayout layoutExpand,
      @NonNull ConstraintLayout layoutFunction, @NonNull LinearLayoutCompat layoutNetError,
      @NonNull ConstraintLayout layoutNetInfo, @NonNull ConstraintLayout layoutNetInfoChild,
      @NonNull LinearLayoutCompat layoutStateOffline, @NonNull ConstraintLayout layoutTimeout,
      @NonNull LinearLayoutCompat layoutWorkMode, @NonNull RecyclerView listExample,
      @NonNull RecyclerView listFunction, @NonNull RecyclerView listRepeatFunction,
      @NonNull DottedLineView netDashDivideLine, @NonNull View netSolidDivideLine,
      @NonNull LayoutNormalImageTitleBinding pageTitle, @NonNull RelativeLayout rlNetStatus,
      @NonNull View solidLine, @NonNull AppCompatTextView textAllTerminal,
      @NonNull AppCompatTextView textCheck, @NonNull AppCompatTextView textDownNode,
      @NonNull AppCompatTextView textErrTip, @NonNull AppCompatTextView textError,
      @NonNull AppCompatTextView textExpanderStatus, @NonNull AppCompatTextView textExpanderType,
      @NonNull AppCompatTextView textFunction, @NonNull AppCompatTextView textGoSet,
      @NonNull AppCompatTextView textMoreFunction, @NonNull AppCompatTextView textNetClose,
      @NonNull AppCompatTextView textNetDown, @NonNull AppCompatTextView textNetError,
      @NonNull AppCompatTextView textNetNormal, @NonNull AppCompatTextView textNetStatus,
      @NonNull AppCompatTextView textNetUp, @NonNull AppCompatTextView textSetting,
      @NonNull AppCompatTextView textTerminal, @NonNull AppCompatTextView textTerminalEmpty,
      @NonNull AppCompatTextView textTimeOpen, @NonNull AppCompatTextView textTology,
      @NonNull AppCompatTextView textUpNode, @NonNull ConstraintLayout topStatusLayout) {
    // The fields are final, so these references cannot be rebound after construction; binding a
    // different tree needs a new instance from bind.
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.dashLine = dashLine;
    this.divideLineNetInfo = divideLineNetInfo;
    this.groupClose = groupClose;
    this.groupError = groupError;
    this.groupNormal = groupNormal;
    this.groupOnline = groupOnline;
    this.imageExpanderStatus = imageExpanderStatus;
    this.imageNoWifi = imageNoWifi;
    this.imageOffline = imageOffline;
    this.imageRepeatNode = imageRepeatNode;
    this.imageUpperNode = imageUpperNode;
    this.ivNetError = ivNetError;
    this.ivNetLeft = ivNetLeft;
    this.ivNetRight = ivNetRight;
    this.layoutContent = layoutContent;
    this.layoutDeviceStatus = layoutDeviceStatus;
    this.layoutExampleTerminal = layoutExampleTerminal;
    this.layoutExpand = layoutExpand;
    this.layoutFunction = layoutFunction;
    this.layoutNetError = layoutNetError;
    this.layoutNetInfo = layoutNetInfo;
    this.layoutNetInfoChild = layoutNetInfoChild;
    this.layoutStateOffline = layoutStateOffline;
    this.layoutTimeout = layoutTimeout;
    this.layoutWorkMode = layoutWorkMode;
    this.listExample = listExample;
    this.listFunction = listFunction;
    this.listRepeatFunction = listRepeatFunction;
    this.netDashDivideLine = netDashDivideLine;
    this.netSolidDivideLine = netSolidDivideLine;
    this.pageTitle = pageTitle;
    this.rlNetStatus = rlNetStatus;
    this.solidLine = solidLine;
    this.textAllTerminal = textAllTerminal;
    this.textCheck = textCheck;
    this.textDownNode = textDownNode;
    this.textErrTip = textErrTip;
    this.textError = textError;
    this.textExpanderStatus = textExpanderStatus;
    this.textExpanderType = textExpanderType;
    this.textFunction = textFunction;
    this.textGoSet = textGoSet;
    this.textMoreFunction = textMoreFunction;
    this.textNetClose = textNetClose;
    this.textNetDown = textNetDown;
    this.textNetError = textNetError;
    this.textNetNormal = textNetNormal;
    this.textNetStatus = textNetStatus;
    this.textNetUp = textNetUp;
    this.textSetting = textSetting;
    this.textTerminal = textTerminal;
    this.textTerminalEmpty = textTerminalEmpty;
    this.textTimeOpen = textTimeOpen;
    this.textTology = textTology;
    this.textUpNode = textUpNode;
    this.topStatusLayout = topStatusLayout;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout, so callers get the concrete
   * root type without a cast. The value is the same view that was passed to bind, or the freshly
   * inflated root on the inflate paths.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout_ attributes on the XML root get no parent to build
   * layout params from and are not applied. The returned tree stays detached until the caller adds
   * it somewhere.
   */
  @NonNull
  public static ActivityRouterMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent null with attachToParent false is the only combination here that accepts a null
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouterMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so LayoutInflater can create layout params that suit it, but never attaches
    // here. With attachment, LayoutInflater would return the parent instead of the inflated root,
    // so the attachment is done by hand below.
    View root = inflater.inflate(R.layout.activity_router_main, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind then throws for a missing child, a root added above stays in parent; the exception
    // does not undo the addView.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a ConstraintLayout holding all the ids below, whether it was
   * just inflated or built elsewhere. Nothing is cached, so each call repeats every lookup and
   * returns a new instance.
   */
  @NonNull
  public static ActivityRouterMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call while id still holds
    // the id that failed. The label has the same name as the String declared after the block,
    // which Java allows because labels and variables live in separate namespaces.
    missingId: {
      // Lookups run in field order, so when several views are missing, the error names the first
      // one in this sequence. For example, with btn_refresh present but dash_line and group_close
      // absent, id stops at R.id.dash_line.
      id = R.id.btn_refresh;
      // findChildViewById is generic, and its result is cast to the declared local type at this
      // assignment. A view whose class differs from the XML type fails here with
      // ClassCastException, not through the null path.
      AppCompatButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.dash_line;
      DottedLineView dashLine = ViewBindings.findChildViewById(rootView, id);
      if (dashLine == null) {
        break missingId;
      }

      id = R.id.divide_line_net_info;
      View divideLineNetInfo = ViewBindings.findChildViewById(rootView, id);
      if (divideLineNetInfo == null) {
        break missingId;
      }

      id = R.id.group_close;
      Group groupClose = ViewBindings.findChildViewById(rootView, id);
      if (groupClose == null) {
        break missingId;
      }

      id = R.id.group_error;
      Group groupError = ViewBindings.findChildViewById(rootView, id);
      if (groupError == null) {
        break missingId;
      }

      id = R.id.group_normal;
      Group groupNormal = ViewBindings.findChildViewById(rootView, id);
      if (groupNormal == null) {
        break missingId;
      }

      id = R.id.group_online;
      Group groupOnline = ViewBindings.findChildViewById(rootView, id);
      if (groupOnline == null) {
        break missingId;
      }

      id = R.id.image_expander_status;
      AppCompatImageView imageExpanderStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageExpanderStatus == null) {
        break missingId;
      }

      id = R.id.image_no_wifi;
      AppCompatImageView imageNoWifi = ViewBindings.findChildViewById(rootView, id);
      if (imageNoWifi == null) {
        break missingId;
      }

      id = R.id.image_offline;
      AppCompatImageView imageOffline = ViewBindings.findChildViewById(rootView, id);
      if (imageOffline == null) {
        break missingId;
      }

      id = R.id.image_repeat_node;
      AppCompatImageView imageRepeatNode = ViewBindings.findChildViewById(rootView, id);
      if (imageRepeatNode == null) {
        break missingId;
      }

      id = R.id.image_upper_node;
      AppCompatImageView imageUpperNode = ViewBindings.findChildViewById(rootView, id);
      if (imageUpperNode == null) {
        break missingId;
      }

      id = R.id.iv_net_error;
      AppCompatImageView ivNetError = ViewBindings.findChildViewById(rootView, id);
      if (ivNetError == null) {
        break missingId;
      }

      id = R.id.iv_net_left;
      AppCompatImageView ivNetLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNetLeft == null) {
        break missingId;
      }

      id = R.id.iv_net_right;
      AppCompatImageView ivNetRight = ViewBindings.findChildViewById(rootView, id);
      if (ivNetRight == null) {
        break missingId;
      }

      id = R.id.layout_content;
      NestedScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_device_status;
      ConstraintLayout layoutDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceStatus == null) {
        break missingId;
      }

      id = R.id.layout_example_terminal;
      ConstraintLayout layoutExampleTerminal = ViewBindings.findChildViewById(rootView, id);
      if (layoutExampleTerminal == null) {
        break missingId;
      }

      id = R.id.layout_expand;
      ConstraintLayout layoutExpand = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpand == null) {
        break missingId;
      }

      id = R.id.layout_function;
      ConstraintLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.layout_net_error;
      LinearLayoutCompat layoutNetError = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetError == null) {
        break missingId;
      }

      id = R.id.layout_net_info;
      ConstraintLayout layoutNetInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetInfo == null) {
        break missingId;
      }

      id = R.id.layout_net_info_child;
      ConstraintLayout layoutNetInfoChild = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetInfoChild == null) {
        break missingId;
      }

      id = R.id.layout_state_offline;
      LinearLayoutCompat layoutStateOffline = ViewBindings.findChildViewById(rootView, id);
      if (layoutStateOffline == null) {
        break missingId;
      }

      id = R.id.layout_timeout;
      ConstraintLayout layoutTimeout = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeout == null) {
        break missingId;
      }

      id = R.id.layout_work_mode;
      LinearLayoutCompat layoutWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutWorkMode == null) {
        break missingId;
      }

      id = R.id.list_example;
      RecyclerView listExample = ViewBindings.findChildViewById(rootView, id);
      if (listExample == null) {
        break missingId;
      }

      id = R.id.list_function;
      RecyclerView listFunction = ViewBindings.findChildViewById(rootView, id);
      if (listFunction == null) {
        break missingId;
      }

      id = R.id.list_repeat_function;
      RecyclerView listRepeatFunction = ViewBindings.findChildViewById(rootView, id);
      if (listRepeatFunction == null) {
        break missingId;
      }

      id = R.id.net_dash_divide_line;
      DottedLineView netDashDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (netDashDivideLine == null) {
        break missingId;
      }

      id = R.id.net_solid_divide_line;
      View netSolidDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (netSolidDivideLine == null) {
        break missingId;
      }

      id = R.id.page_title;
      // The include is first found as a plain View, so a missing include takes the same null path
      // as every other child.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates straight out of this method instead of
      // going through the missingId path below.
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.rl_net_status;
      RelativeLayout rlNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlNetStatus == null) {
        break missingId;
      }

      id = R.id.solid_line;
      View solidLine = ViewBindings.findChildViewById(rootView, id);
      if (solidLine == null) {
        break missingId;
      }

      id = R.id.text_all_terminal;
      AppCompatTextView textAllTerminal = ViewBindings.findChildViewById(rootView, id);
      if (textAllTerminal == null) {
        break missingId;
      }

      id = R.id.text_check;
      AppCompatTextView textCheck = ViewBindings.findChildViewById(rootView, id);
      if (textCheck == null) {
        break missingId;
      }

      id = R.id.text_down_node;
      AppCompatTextView textDownNode = ViewBindings.findChildViewById(rootView, id);
      if (textDownNode == null) {
        break missingId;
      }

      id = R.id.text_err_tip;
      AppCompatTextView textErrTip = ViewBindings.findChildViewById(rootView, id);
      if (textErrTip == null) {
        break missingId;
      }

      id = R.id.text_error;
      AppCompatTextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_expander_status;
      AppCompatTextView textExpanderStatus = ViewBindings.findChildViewById(rootView, id);
      if (textExpanderStatus == null) {
        break missingId;
      }

      id = R.id.text_expander_type;
      AppCompatTextView textExpanderType = ViewBindings.findChildViewById(rootView, id);
      if (textExpanderType == null) {
        break missingId;
      }

      id = R.id.text_function;
      AppCompatTextView textFunction = ViewBindings.findChildViewById(rootView, id);
      if (textFunction == null) {
        break missingId;
      }

      id = R.id.text_go_set;
      AppCompatTextView textGoSet = ViewBindings.findChildViewById(rootView, id);
      if (textGoSet == null) {
        break missingId;
      }

      id = R.id.text_more_function;
      AppCompatTextView textMoreFunction = ViewBindings.findChildViewById(rootView, id);
      if (textMoreFunction == null) {
        break missingId;
      }

      id = R.id.text_net_close;
      AppCompatTextView textNetClose = ViewBindings.findChildViewById(rootView, id);
      if (textNetClose == null) {
        break missingId;
      }

      id = R.id.text_net_down;
      AppCompatTextView textNetDown = ViewBindings.findChildViewById(rootView, id);
      if (textNetDown == null) {
        break missingId;
      }

      id = R.id.text_net_error;
      AppCompatTextView textNetError = ViewBindings.findChildViewById(rootView, id);
      if (textNetError == null) {
        break missingId;
      }

      id = R.id.text_net_normal;
      AppCompatTextView textNetNormal = ViewBindings.findChildViewById(rootView, id);
      if (textNetNormal == null) {
        break missingId;
      }

      id = R.id.text_net_status;
      AppCompatTextView textNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (textNetStatus == null) {
        break missingId;
      }

      id = R.id.text_net_up;
      AppCompatTextView textNetUp = ViewBindings.findChildViewById(rootView, id);
      if (textNetUp == null) {
        break missingId;
      }

      id = R.id.text_setting;
      AppCompatTextView textSetting = ViewBindings.findChildViewById(rootView, id);
      if (textSetting == null) {
        break missingId;
      }

      id = R.id.text_terminal;
      AppCompatTextView textTerminal = ViewBindings.findChildViewById(rootView, id);
      if (textTerminal == null) {
        break missingId;
      }

      id = R.id.text_terminal_empty;
      AppCompatTextView textTerminalEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textTerminalEmpty == null) {
        break missingId;
      }

      id = R.id.text_time_open;
      AppCompatTextView textTimeOpen = ViewBindings.findChildViewById(rootView, id);
      if (textTimeOpen == null) {
        break missingId;
      }

      id = R.id.text_tology;
      AppCompatTextView textTology = ViewBindings.findChildViewById(rootView, id);
      if (textTology == null) {
        break missingId;
      }

      id = R.id.text_up_node;
      AppCompatTextView textUpNode = ViewBindings.findChildViewById(rootView, id);
      if (textUpNode == null) {
        break missingId;
      }

      // Last lookup; once it passes, every local handed to the constructor is non-null.
      id = R.id.top_status_layout;
      ConstraintLayout topStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (topStatusLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the root is a ConstraintLayout,
      // and binding_pageTitle is passed in place of the raw include view.
      return new ActivityRouterMainBinding((ConstraintLayout) rootView, btnRefresh, dashLine,
          divideLineNetInfo, groupClose, groupError, groupNormal, groupOnline, imageExpanderStatus,
          imageNoWifi, imageOffline, imageRepeatNode, imageUpperNode, ivNetError, ivNetLeft,
          ivNetRight, layoutContent, layoutDeviceStatus, layoutExampleTerminal, layoutExpand,
          layoutFunction, layoutNetError, layoutNetInfo, layoutNetInfoChild, layoutStateOffline,
          layoutTimeout, layoutWorkMode, listExample, listFunction, listRepeatFunction,
          netDashDivideLine, netSolidDivideLine, binding_pageTitle, rlNetStatus, solidLine,
          textAllTerminal, textCheck, textDownNode, textErrTip, textError, textExpanderStatus,
          textExpanderType, textFunction, textGoSet, textMoreFunction, textNetClose, textNetDown,
          textNetError, textNetNormal, textNetStatus, textNetUp, textSetting, textTerminal,
          textTerminalEmpty, textTimeOpen, textTology, textUpNode, topStatusLayout);
    }
    // Reached only through break, with id holding the lookup that returned null. getResourceName
    // turns that id into a name of the form package:type/entry, for example ending in
    // id/text_up_node when the text_up_node lookup failed. It throws Resources.NotFoundException
    // if the id is unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning keeps bind's NonNull contract: it never returns a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
