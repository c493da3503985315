/*
 * Inflates the average screen and fills it once, in onViewCreated. The list is a new list made of
 * a placeholder "from" row followed by the same row objects that CountryStore shares. The average
 * does not come from those rows. It is computed from the USD rates stored in preferences under
 * each VeModel key.
 */
package com.sollefen.dollarup.ui.average

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.CountryStore
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.adapters.AverageAdapter
import com.sollefen.dollarup.modelo.DataCountry
import com.sollefen.dollarup.modelo.VeModel
import com.sollefen.dollarup.util.CurrencyFormat

/**
 * Lists the Venezuelan sources under a "from" row and shows the average of their stored rates,
 * leaving out BCV and MonitorDolar, whose rows carry the exclusion note.
 */
class AverageVeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_average, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val averageAdapter = AverageAdapter(requireContext())
        // The "from" row comes first, so the six sources sit at adapter positions 1 to 6 in
        // CountryStore's order. The list is new, but its elements are the shared row objects.
        averageAdapter.setListAverage((listOf(DataCountry("from")) + CountryStore.getCountryListVe()).toMutableList())
        view.findViewById<RecyclerView>(R.id.recyclerViewAverage).adapter = averageAdapter

        val pref = DollarUp.instance.mPref()
        // mapNotNull drops a key that is missing or not a number, so that key is not counted in
        // the division. With the stored 38, 40, 37 and 41, the average is 156 / 4 = 39. If no key
        // parses, average() of an empty list gives NaN.
        val average = VeModel.values().filter { it != VeModel.BCV && it != VeModel.MonitorDolar }
            .mapNotNull { pref.getString(it.key, null)?.toDoubleOrNull() }.average()
        view.findViewById<TextView>(R.id.textViewAverage).text =
            getString(R.string.base_text, CurrencyFormat.formatGenerit("VES", average))
    }
}
