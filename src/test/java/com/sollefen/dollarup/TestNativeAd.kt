/*
 * Supplies a fixed native ad for tests that render ads: a headline, body, call to action, magenta
 * icon and an advertiser that defaults to Advertiser. Every other asset is null or empty. Every
 * action and listener method does nothing, and recordImpression reports false, so rendering code
 * sees only these assets, and clicks, impressions and mutes have no effect.
 */
package com.sollefen.dollarup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.google.android.gms.ads.MuteThisAdListener
import com.google.android.gms.ads.MuteThisAdReason
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.dynamic.ObjectWrapper

/** An ad of the test's own, as the ads SDK would deliver it: text assets and an icon. */
class TestNativeAd(private val advertiser: String? = "Advertiser") : UnifiedNativeAd() {
    /**
     * Kept as a public field so a test can compare a shown drawable with it. getIcon builds a new
     * Image on each call, but each one yields this same drawable.
     */
    val iconDrawable = ColorDrawable(Color.MAGENTA)
    override fun getHeadline() = "Headline"
    override fun getBody() = "Body"
    override fun getCallToAction() = "Install"
    /**
     * Null when the ad is constructed with null, so the same class also models an ad without an
     * advertiser.
     */
    override fun getAdvertiser() = advertiser
    override fun getIcon(): NativeAd.Image = object : NativeAd.Image() {
        override fun getDrawable() = iconDrawable
        override fun getUri() = null
        override fun getScale() = 1.0
    }
    override fun getImages() = emptyList<NativeAd.Image>()
    override fun getStarRating() = null
    override fun getStore() = null
    override fun getPrice() = null
    override fun getVideoController() = null
    override fun getAdChoicesInfo() = null
    override fun getMediationAdapterClassName() = null
    override fun isCustomMuteThisAdEnabled() = false
    override fun getMuteThisAdReasons() = emptyList<MuteThisAdReason>()
    override fun muteThisAd(reason: MuteThisAdReason?) = Unit
    override fun setMuteThisAdListener(listener: MuteThisAdListener?) = Unit
    override fun getExtras() = Bundle()
    override fun destroy() = Unit
    override fun setUnconfirmedClickListener(listener: UnconfirmedClickListener?) = Unit
    override fun cancelUnconfirmedClick() = Unit
    override fun enableCustomClickGesture() = Unit
    override fun isCustomClickGestureEnabled() = false
    override fun recordCustomClickGesture() = Unit
    override fun performClick(bundle: Bundle?) = Unit
    override fun recordImpression(bundle: Bundle?) = false
    override fun reportTouchEvent(bundle: Bundle?) = Unit
    override fun getMediaContent() = null
    override fun zzjo(): Any = ObjectWrapper.wrap(this)
    override fun zzjt(): Any? = null
    override fun getResponseInfo() = null
    override fun setOnPaidEventListener(listener: OnPaidEventListener?) = Unit
}
