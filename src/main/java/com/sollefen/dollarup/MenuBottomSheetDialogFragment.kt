/*
 * Shows a bottom sheet whose NavigationView is filled from the menu resource passed at
 * construction. Each selected item goes to the caller's handler. The sheet closes only when that
 * handler returns true, and that same value goes back to the NavigationView. With the default
 * arguments the handler returns false for every item, so the sheet stays open.
 */
package com.sollefen.dollarup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView

class MenuBottomSheetDialogFragment(
    private val menuRes: Int = 0,
    private val onNavigationItemSelected: (MenuItem) -> Boolean = { false }
) : BottomSheetDialogFragment() {

    // Assigned in onViewCreated after the restore check, and not read anywhere else.
    private lateinit var navigationView: NavigationView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.menu_bottom_sheet_dialog_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated after a configuration change, the sheet has lost its menu and handler, so it
        // closes.
        if (savedInstanceState != null) return dismiss()

        navigationView = view.findViewById(R.id.navigation_view)
        navigationView.inflateMenu(menuRes)
        // The NavigationView treats true as a request to show the item as selected, so a handled
        // item is also marked before the sheet closes.
        navigationView.setNavigationItemSelectedListener {
            val result = onNavigationItemSelected(it)
            if (result) {
                dismiss()
            }
            result
        }
    }
}
