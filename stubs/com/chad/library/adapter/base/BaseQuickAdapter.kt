// Stand-in for BaseRecyclerViewAdapterHelper 3.x, which is not served here: the members the app
// calls. Rows come from [data] through convert; while data is empty the empty view is the one row.
package com.chad.library.adapter.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(id: Int, text: CharSequence): BaseViewHolder {
        itemView.findViewById<TextView>(id).text = text
        return this
    }
}

@SuppressLint("NotifyDataSetChanged")
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int, val data: MutableList<T>) :
    RecyclerView.Adapter<VH>() {
    private var emptyView: View? = null
    private var itemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private val showsEmpty get() = data.isEmpty() && emptyView != null

    protected abstract fun convert(holder: VH, item: T)

    fun setList(list: Collection<T>) {
        if (list !== data) {
            data.clear()
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        itemClick = listener
    }

    override fun getItemCount() = if (showsEmpty) 1 else data.size
    override fun getItemViewType(position: Int) = if (showsEmpty) EMPTY else 0
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Unlike the library, which creates the VH subclass reflectively, this stub always creates a
     * plain BaseViewHolder and casts it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        if (viewType == EMPTY) FrameLayout(parent.context)
        else LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
    ) as VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        val view = emptyView
        if (holder.itemViewType == EMPTY && view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            (holder.itemView as FrameLayout).run { removeAllViews(); addView(view) }
            return
        }
        convert(holder, data[position])
        holder.itemView.setOnClickListener { itemClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }

    private companion object {
        const val EMPTY = 0x10000555
    }
}
