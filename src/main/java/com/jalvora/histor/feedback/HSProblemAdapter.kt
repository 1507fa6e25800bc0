/*
 * Shows each problem kind as a centred TextView and keeps the choice in the beans' isSelected
 * flags. The click handler rewrites these flags so exactly one is set. Every change redraws the
 * whole list, and the listener hears the position after the redraw is requested.
 */
package com.jalvora.histor.feedback

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.jalvora.histor.feedback.bean.HSProblemBean

/**
 * The problem kinds of the feedback screen: one is chosen at a time, and a tap tells the listener
 * its position.
 */
class HSProblemAdapter(private val context: Context, private val list: List<HSProblemBean>) :
        RecyclerView.Adapter<HSProblemAdapter.ViewHolder>() {

    interface IItemClickListener {
        fun onItemClickListener(position: Int)
    }

    private var listener: IItemClickListener? = null

    fun setOnItemClickListener(listener: IItemClickListener) {
        this.listener = listener
    }

    fun setDefault() {
        // Clears every choice, so no row is highlighted until the next tap.
        for (bean in list) bean.isSelected = false
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val tvName = TextView(context)
        tvName.gravity = Gravity.CENTER
        tvName.setPadding(0, 24, 0, 24)
        return ViewHolder(tvName)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvName.text = bean.name
        // Selected rows draw white text on blue; others draw dark grey text on light grey.
        holder.tvName.setTextColor(Color.parseColor(if (bean.isSelected) "#FFFFFF" else "#333333"))
        holder.tvName.setBackgroundColor(Color.parseColor(if (bean.isSelected) "#2F8CF0" else "#EEEEEE"))
        holder.tvName.setOnClickListener {
            // The position is the one bound last; because each tap rebinds every row, it stays
            // current.
            for (i in list.indices) list[i].isSelected = i == position
            notifyDataSetChanged()
            listener?.onItemClickListener(position)
        }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(val tvName: TextView) : RecyclerView.ViewHolder(tvName)
}
