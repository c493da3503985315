/*
 * Collects exchange rates from six parsers and a native ad into LiveData that the home screen
 * observes. startParse starts one IO coroutine that calls each parser's result in a fixed order,
 * and each callback publishes its DataModel to its own LiveData. starAds builds an ad loader whose
 * loaded ad is published to loadAds.
 */
package com.sollefen.dollarup.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sollefen.dollarup.CountryStore
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.DataCountry
import com.sollefen.dollarup.modelo.DataModel
import com.sollefen.dollarup.parse.ParseAirtm
import com.sollefen.dollarup.parse.ParseBcv
import com.sollefen.dollarup.parse.ParseDolarToday
import com.sollefen.dollarup.parse.ParseLocalBitcoins
import com.sollefen.dollarup.parse.ParseMonitorDolar
import com.sollefen.dollarup.parse.ParseYadio
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application

    /**
     * Each MutableLiveData is created on first read, usually when its public LiveData getter is
     * first observed, and lives as long as the ViewModel.
     */
    private val _usdToday by lazy { MutableLiveData<DataModel>() }
    private val _usdBcv by lazy { MutableLiveData<DataModel>() }
    private val _usdMonitorDolar by lazy { MutableLiveData<DataModel>() }
    private val _usdLbtc by lazy { MutableLiveData<DataModel>() }
    private val _usdAirtm by lazy { MutableLiveData<DataModel>() }
    private val _usdYadio by lazy { MutableLiveData<DataModel>() }
    private val _visibility by lazy { MutableLiveData<Boolean>() }
    private val _loadAds by lazy { MutableLiveData<UnifiedNativeAd>() }

    val usdToday: LiveData<DataModel>
        get() = _usdToday

    val usdBcv: LiveData<DataModel>
        get() = _usdBcv

    val usdMonitorDolar: LiveData<DataModel>
        get() = _usdMonitorDolar

    val usdLbtc: LiveData<DataModel>
        get() = _usdLbtc

    val usdAirtm: LiveData<DataModel>
        get() = _usdAirtm

    val usdYadio: LiveData<DataModel>
        get() = _usdYadio

    val visibility: LiveData<Boolean>
        get() = _visibility

    val loadAds: LiveData<UnifiedNativeAd>
        get() = _loadAds

    /**
     * CountryStore.listAll() is called again on every read, so the list is not cached here.
     */
    val listStore: List<DataCountry> get() = CountryStore.listAll()

    fun startParse() {
        // The parsers are started one after another from a single coroutine, and each is passed
        // the Application as its context.
        viewModelScope.launch(Dispatchers.IO) {
            ParseDolarToday.result(app) {
                // The flag is set to true and back to false inside the same callback around the
                // new value, so it ends every update as false.
                _visibility.value = true
                _usdToday.value = it
                _visibility.value = false
            }
            ParseYadio.result(app) {
                _visibility.value = true
                _usdYadio.value = it
                _visibility.value = false

            }
            // This callback leaves visibility unchanged, unlike the other five.
            ParseMonitorDolar.result(app) {
                _usdMonitorDolar.value = it
            }
            ParseLocalBitcoins.result(app) {
                _visibility.value = true
                _usdLbtc.value = it
                _visibility.value = false
            }
            ParseBcv.result(app) {
                _visibility.value = true
                _usdBcv.value = it
                _visibility.value = false
            }
            ParseAirtm.result(app) {
                _visibility.value = true
                _usdAirtm.value = it
                _visibility.value = false
            }
        }
    }

    fun starAds() {
        // The ads SDK is called on the main thread, whichever thread calls starAds.
        viewModelScope.launch {
            // The ad unit id comes from a string resource, so each build can point at a different
            // unit.
            val builder =
                AdLoader.Builder(app.applicationContext, app.getString(R.string.native_ad_unit_id))
            // Each ad that loads replaces the previous value of loadAds.
            builder.forUnifiedNativeAd { unifiedNativeAd ->
                _loadAds.value = unifiedNativeAd
            }
            val adLoader = builder.withAdListener(object : AdListener() {
                // A failure is only logged with its error code, and loadAds keeps whatever value
                // it had before.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.d("TAG", "onAdFailedToLoad: AdsError!! $errorCode")
                }
            }).build()
            // Each call to starAds sends one ad request.
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }
}
