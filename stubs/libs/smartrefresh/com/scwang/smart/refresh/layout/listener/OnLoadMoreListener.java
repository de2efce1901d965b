// Stand-in for SmartRefreshLayout's OnLoadMoreListener (refresh-layout-kernel is built on the pre-AndroidX support
// library): told when the list was pulled up at its end.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
