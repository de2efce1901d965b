/*
 * Generic RecyclerView adapter base that holds an ArrayList of items of type D, a context and a
 * LayoutInflater for subclasses. Binding runs in two steps, subclass bindView and then click
 * wiring for the whole row, and update swaps the list and redraws every row.
 */
package com.obrelor.old.router.view.recycleviewUtils.New;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Description：RecyclerViewBaseAdapter
 */

public abstract class RecyclerViewBaseAdapter<T extends RecyclerView.ViewHolder, D>
        extends RecyclerView.Adapter<T> {

    /**
     * TAG
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 数据源
     */
    protected ArrayList<D> datas;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 布局填充器
     */
    protected LayoutInflater mLayoutInflater;

    /**
     * 构造方法
     *
     * @param datas   资源数据
     * @param context 上下文
     */
    public RecyclerViewBaseAdapter(ArrayList<D> datas, Context context) {
        //初始化资源数据
        this.datas = datas;
        //初始化上下文
        this.mContext = context;
        //初始化布局填充器
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 点击事件回调接口
     */
    public interface ItemOnClickListener {
        void ItemClick(View view, int position);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * 点击事件回调接口
     */
    protected ItemOnClickListener itemOnClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so subclasses that add fixed rows on top still get a valid
        // base count.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // bindView runs first, then a new row click listener replaces any left from an earlier
        // bind of the recycled holder.
        bindView(holder, position);
        bindClick(holder, position);
    }

    protected abstract void bindView(T holder, int position);

    protected void click(T holder) {
    }

    /**
     * 设置点击事件
     */
    protected void bindClick(T holder, int position) {
        // The position is captured at bind time; the click hook runs only when an item listener is
        // set, and only after that listener has been notified.
        holder.itemView.setOnClickListener
                (view -> {
                    if (itemOnClickListener != null) {
                        itemOnClickListener.ItemClick(holder.itemView, position);
                        click(holder);
                    }
                });
    }


    /**
     * 替换原始数据源并刷新
     *
     * @param datas 新的数据源
     */
    public void update(ArrayList<D> datas) {
        // Stores the given list reference itself and rebinds every row.
        this.datas = datas;
        notifyDataSetChanged();
    }


}
