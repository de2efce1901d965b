// Stand-in for BRV's BindingAdapter (com.github.liangjingkanji:BRV): a RecyclerView adapter over a model list whose
// item layout is chosen by the model's class, with bind, click and long-click callbacks.
package com.drake.brv

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Layout of each model class, in the order the types were added; the view type is the layout id. */
    @PublishedApi
    internal val typeLayouts = LinkedHashMap<Class<*>, Any?.(position: Int) -> Int>()
    private var bindBlock: (BindingViewHolder.() -> Unit)? = null
    private val clickBlocks = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()
    private val longClickBlocks = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()
    private var clickThrottle = 0L
    private var lastClickTime = 0L

    /** The list is kept as given (not copied), so changes made to it show after a notify call. */
    var models: List<Any?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @JvmName("setModelsFn")
    fun setModels(models: List<Any?>?) {
        this.models = models
    }

    val modelCount: Int
        get() = models?.size ?: 0

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typeLayouts[M::class.java] = { layout }
    }

    inline fun <reified M> addType(noinline block: M.(position: Int) -> Int) {
        typeLayouts[M::class.java] = { position -> block(this as M, position) }
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        bindBlock = block
    }

    fun onClick(@IdRes vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        ids.forEach { clickBlocks[it] = block }
    }

    fun @receiver:IdRes Int.onClick(block: BindingViewHolder.(viewId: Int) -> Unit) {
        onClick(this, block = block)
    }

    fun onLongClick(@IdRes vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        ids.forEach { longClickBlocks[it] = block }
    }

    /** Clicks that follow the last handled click within this many milliseconds are dropped. */
    fun setClickThrottle(throttle: Long) {
        clickThrottle = throttle
    }

    override fun getItemCount() = modelCount

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]
        val layout = model?.let { typeLayouts[it.javaClass] ?: typeLayouts.entries.firstOrNull { (type, _) -> type.isInstance(it) }?.value }
            ?: throw IllegalStateException("No type added for model ${model?.javaClass?.name} at position $position")
        return model.layout(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickBlocks.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (clickThrottle <= 0 || now - lastClickTime >= clickThrottle) {
                    lastClickTime = now
                    holder.block(id)
                }
            }
        }
        longClickBlocks.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnLongClickListener {
                holder.block(id)
                true
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.boundModel = models!![position]
        bindBlock?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @PublishedApi
        internal var boundModel: Any? = null

        /** Index of this row's model in [models]. */
        val modelPosition: Int
            get() = layoutPosition

        /** The model this row was last bound to. */
        inline fun <reified M> getModel(): M = boundModel as M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById<V>(id)!!
    }
}

/** Same as the member [BindingAdapter.addType]; callers import it by this name. */
inline fun <reified M> BindingAdapter.addType(@LayoutRes layout: Int) {
    typeLayouts[M::class.java] = { layout }
}
