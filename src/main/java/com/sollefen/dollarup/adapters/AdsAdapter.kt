/*
 * Shows native ads in a RecyclerView, one row per ad. Every row comes from the same unified native
 * ad layout and is held by a UnifiedNativeAdViewHolder. That holder's bind wires the row's asset
 * views into the ad view and fills them. Row count and contents are read straight from adsList, so
 * rows show whatever that list holds when they are bound.
 */
package com.sollefen.dollarup.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.R
import com.sollefen.dollarup.base.BaseViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdsAdapter(private val context: Context): RecyclerView.Adapter<BaseViewHolder<*>>() {

    class UnifiedNativeAdViewHolder(itemView: View) : BaseViewHolder<UnifiedNativeAd>(itemView) {
        override fun bind(item: UnifiedNativeAd, position: Int) {
            itemView.apply {
                // The asset views are registered with the ad view and filled before the ad is
                // attached to it, so clicks and impressions on them are tracked.
                val adView = findViewById<UnifiedNativeAdView>(R.id.native_adView)
                adView.headlineView = findViewById(R.id.ad_headline)
                adView.bodyView = findViewById(R.id.ad_body)
                adView.callToActionView = findViewById(R.id.ad_call_to_action)
                adView.iconView = findViewById(R.id.ad_icon)
                adView.advertiserView = findViewById(R.id.ad_advertiser)

                // Every asset is optional. A null one clears its view, so a recycled row shows
                // nothing of the ad it held before.
                findViewById<TextView>(R.id.ad_headline).text = item.headline
                findViewById<TextView>(R.id.ad_body).text = item.body
                findViewById<Button>(R.id.ad_call_to_action).text = item.callToAction
                findViewById<ImageView>(R.id.ad_icon).setImageDrawable(item.icon?.drawable)
                findViewById<TextView>(R.id.ad_advertiser).text = item.advertiser
                adView.setNativeAd(item)
            }
        }
    }

    /**
     * The also block calls notifyDataSetChanged only once, while the adapter is being built. Later
     * assignments or edits to the list do not notify the RecyclerView by themselves.
     */
    var adsList: MutableList<UnifiedNativeAd> = mutableListOf<UnifiedNativeAd>().also {
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored: every row uses the ad layout, so every holder created here is a
     * UnifiedNativeAdViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_native_unified,parent,false)
        return UnifiedNativeAdViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // A holder of any other type throws IllegalArgumentException. Since onCreateViewHolder
        // only makes one holder type, that branch is not reached.
        when(holder){
                is UnifiedNativeAdViewHolder -> {
                        holder.bind(adsList[position],position)
                }
            else -> {
                throw IllegalArgumentException("error al buscar onBind")
            }
        }
    }

    override fun getItemCount(): Int {
        return adsList.size
    }
}
