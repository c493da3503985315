/*
 * Converts an amount typed into any of four fields into the other three. The calculation goes
 * through USD, using per-USD rates that are read from default shared preferences on every call.
 * Each textChange method parses the text and publishes one CalculatorModel, leaving the edited
 * field null. The rate readers also set the currency symbols, so a rate must be read before its
 * symbol is used.
 */
package com.sollefen.dollarup.ui.calculator

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.sollefen.dollarup.modelo.CalculatorModel
import com.sollefen.dollarup.modelo.VeModel

class CalculatorViewModel(application: Application) : AndroidViewModel(application) {

    private val pref: SharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())

    private val _liveCalculator by lazy { MutableLiveData<CalculatorModel>() }
    val liveCalculator: LiveData<CalculatorModel> get() = _liveCalculator

    /**
     * These are set only by vesPrefs, currencys and currencys2; reading one before its reader has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var symbolVe: String
    private lateinit var symbolCurr: String
    private lateinit var symbolCurr2: String

    private fun vesPrefs() : Double {
        symbolVe = pref.getString("KEY_SUFFIX_VE", VeModel.DolarToday._name)!!

        // A missing or non-numeric stored rate, including the comma-formatted default, yields 0.0.
        return  pref.getString(VeModel.valueOf(symbolVe).key, "0,00")?.toDoubleOrNull()
            ?: 0.0
    }

    private fun currencys() : Double{
        symbolCurr = pref.getString("KEY_CHOICE_CURRENCY", "EUR")!!

        // The key is built from the chosen code, so EUR reads KEY_EUR_YADIO; a missing or
        // non-numeric value yields 0.0.
        return pref.getString("KEY_" + symbolCurr + "_YADIO", "0.00")?.toDoubleOrNull() ?:0.0
    }
    private fun currencys2() : Double{
        symbolCurr2 = pref.getString("KEY_CHOICE_CURRENCY2", "COP")!!

        return pref.getString("KEY_" + symbolCurr2 + "_YADIO", "0.00")?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Rates are units per USD, so each one is multiplied by the typed amount. Null or non-numeric
     * text, such as "1,5", publishes nothing.
     */
    fun textChangeUsd(editable: CharSequence?){
        editable.toString().toDoubleOrNull()?.let {
            // Named arguments are evaluated in the order written, so currencys() and currencys2()
            // run before symbolCurr and symbolCurr2 are read.
            _liveCalculator.value = CalculatorModel(
                usd = null,
                 curr1 = currencys()*it,
                ves = vesPrefs()*it,
                curr2 = currencys2()*it,
                symbolCurr1 = symbolCurr,
                symbolCurr2 = symbolCurr2
            )
        }
    }

    fun textChangeCurr1(editable: CharSequence?){
        editable.toString().toDoubleOrNull()?.let {
            // For example, a rate of 0.9 and an input of 9 give usd 10.0, and the other fields
            // become 10 times their rates. A 0.0 rate makes cal Infinity or NaN instead of
            // throwing.
            val cal = (it / currencys())
            _liveCalculator.value = CalculatorModel(
                usd = cal,
                curr1 = null,
                ves = vesPrefs()*cal,
                curr2 = currencys2()*cal,
                symbolCurr1 = symbolCurr,
                symbolCurr2 = symbolCurr2
            )
        }
    }

    fun textChangeVes(editable: CharSequence?){
        editable.toString().toDoubleOrNull()?.let {
            // This takes the same path keyed on the ves rate; curr1 and curr2 are both derived
            // from cal, so both symbols are set before use.
            val cal = (it / vesPrefs())
            _liveCalculator.value = CalculatorModel(
                usd = cal,
                curr1 = currencys()*cal,
                ves = null,
                curr2 = currencys2()*cal,
                symbolCurr1 = symbolCurr,
                symbolCurr2 = symbolCurr2

            )
        }
    }

    fun textChangeCurr2(editable: CharSequence?){
        editable.toString().toDoubleOrNull()?.let {
            val cal = (it / currencys2())
            _liveCalculator.value = CalculatorModel(
                usd = cal,
                curr1 = currencys()*cal,
                ves = vesPrefs()*cal,
                curr2 = null,
                symbolCurr1 = symbolCurr,
                symbolCurr2 = symbolCurr2
            )
        }
    }


}
