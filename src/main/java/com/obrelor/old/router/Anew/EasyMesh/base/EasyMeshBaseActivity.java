package com.obrelor.old.router.Anew.EasyMesh.base;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.TextView;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;

/**
 * Base of the EasyMesh screens: a BaseActivity that lets one tap through at a time and fits a
 * title beside its bar menu.
 */
public abstract class EasyMeshBaseActivity<T extends BasePresenter> extends BaseActivity<T> {
    private static final long CLICK_INTERVAL = 500;
    private long lastClickTime;

    /**
     * Whether a tap may start something: false for a second tap within CLICK_INTERVAL ms.
     */
    public boolean isClickFlag() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Keeps the title on one line, ending in "…" where it would run under the menu.
     */
    public void resizeTitle(TextView title, TextView menu) {
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Whether the router is reached over the local link (not through the cloud).
     */
    public boolean isLocal() {
        return NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK;
    }

    /**
     * The bar menu's text colours: grey while it is disabled.
     */
    public ColorStateList createBarMenuState() {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{getResources().getColor(com.obrelor.old.router.R.color.em_item_label_999_color),
                        getResources().getColor(com.obrelor.old.router.R.color.em_color)});
    }
}
