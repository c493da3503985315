/*
 * Renders DataCountry entries as either a logo/title row or an average row, chosen for each
 * position from the entry's nameCountry. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the entry at that
 * position to the holder. setListAverage swaps the whole list and then refreshes every row.
 */
package com.sollefen.dollarup.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.R
import com.sollefen.dollarup.base.BaseViewHolder
import com.sollefen.dollarup.modelo.DataCountry

class AverageAdapter(val context: Context): RecyclerView.Adapter<BaseViewHolder<*>>() {
    companion object {
        private const val FROM_VIEW = 1
        private const val AVG_VIEW = 2

        /**
         * Rows whose symbol equals one of these two strings exactly show the tv_excluir_bcv label.
         */
        private const val BCV = "VESB"
        private const val MONITOR_DOLAR = "VESM"
    }

    inner class AverageViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView){
        override fun bind(item: DataCountry, position: Int) {
            itemView.apply {
                findViewById<TextView>(R.id.tv_indicator_avg).text = item.infCountry
                findViewById<TextView>(R.id.tv_currency_avg).text = item.currency
                findViewById<TextView>(R.id.tv_date_avg).text = item.date
                // setImageResource takes a resource id, so imageUrl holds an Int id here. When it
                // is null, the view keeps its current image.
                if (item.imageUrl != null){
                    findViewById<ImageView>(R.id.iv_average).setImageResource(item.imageUrl)
                }

                val tvExcluirBcv = findViewById<TextView>(R.id.tv_excluir_bcv)
                tvExcluirBcv.visibility =
                    if (item.symbol == BCV || item.symbol == MONITOR_DOLAR){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }

                val tvPorcentAvg = findViewById<TextView>(R.id.tv_porcent_avg)
                // The sign picks the colour and prefix. For example, 1.5 gives "+1.50%" in green,
                // and -0.256 gives "-0.26%" in red because the format keeps the minus. Exactly 0
                // gives "0.00%" in gray. A tiny positive value such as 0.001 still shows "+0.00%"
                // in green.
                tvPorcentAvg.text = if(item.updown > 0) {
                    tvPorcentAvg.setTextColor(Color.GREEN)
                    "+" + String.format("%.2f",item.updown) + "%"
                }else if(item.updown < 0){
                    tvPorcentAvg.setTextColor(Color.RED)
                    String.format("%.2f",item.updown) + "%"
                }else{
                    tvPorcentAvg.setTextColor(Color.GRAY)
                    "0.00%"
                }
            }
        }
    }

    /**
     * Binds nothing: the logo/title row shows only what logo_title_row's layout holds.
     */
    inner class LogoViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView){
        override fun bind(item: DataCountry, position: Int) {
        }

    }

    private var listAverage: MutableList<DataCountry> = mutableListOf()

      /**
       * Keeps the caller's list itself, not a copy. Any later edits the caller makes appear only
       * after another notify.
       */
      fun setListAverage(list: MutableList<DataCountry>){
        listAverage = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = when(viewType){
        FROM_VIEW ->{
            val view = LayoutInflater.from(context).inflate(R.layout.logo_title_row,parent,false)
           LogoViewHolder(view)
        }
        AVG_VIEW ->{
            val view = LayoutInflater.from(context).inflate(R.layout.avg_row,parent,false)
            AverageViewHolder(view)
        }
        else ->{
            throw IllegalArgumentException("error id view type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when(holder){
            is AverageViewHolder-> holder.bind(listAverage[position],position)
            is LogoViewHolder-> holder.bind(listAverage[position],position)
            else -> {
                throw IllegalArgumentException("error al buscar onBind")
            }
        }
    }

    /**
     * An entry with nameCountry "from" gets FROM_VIEW. Any other name, including null, gets
     * AVG_VIEW.
     */
    override fun getItemViewType(position: Int): Int  = when(listAverage[position].nameCountry){
        "from" -> FROM_VIEW
        else -> AVG_VIEW
    }

    override fun getItemCount(): Int {
        return listAverage.size
    }
}
