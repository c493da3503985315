package com.sollefen.dollarup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sollefen.dollarup.adapters.ListBottomAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The click callback arrives through the constructor, so the caller supplies it when creating the
 * sheet. A sheet recreated after a configuration change has lost it and closes.
 */
class ListBottomSheetDialogFragment(private val onNavigationItemClick: (country: String?, api: String?) -> Unit = { _, _ -> }) :
    BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.list_countrys_bottom_sheet_dialog_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss()

        // The callback runs before dismiss(), so the caller gets the pick while the sheet is still
        // attached. Any pick always closes the sheet.
        val cListOther = ListBottomAdapter(requireContext()) { country, api ->
            onNavigationItemClick(country, api)
            dismiss()
        }
        // Only the countries from getCountryListOther() are listed here.
        cListOther.mutableList = CountryStore.getCountryListOther()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCalculator)
            .also { it.adapter = cListOther }
    }
}
