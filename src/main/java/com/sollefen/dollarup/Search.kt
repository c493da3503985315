/*
 * Links a toolbar search action to a RecyclerView adapter. Expanding the menu item sets up its
 * SearchView, reports the search as visible, and starts listening for text. Each change in the
 * query is passed to the adapter's filter, but only if the adapter implements Filterable.
 * Collapsing reports the search as hidden and filters with null.
 */
package com.sollefen.dollarup

import android.text.InputType
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

class Search constructor(private val adapter: RecyclerView.Adapter<*>?, private val iSearchVisibility: (Boolean) -> Unit) :
    MenuItem.OnActionExpandListener,
    androidx.appcompat.widget.SearchView.OnQueryTextListener {
    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        // The item's action view must be an androidx SearchView.
        val searchView = item?.actionView as androidx.appcompat.widget.SearchView
        searchView.let {
            it.inputType = InputType.TYPE_CLASS_TEXT
            it.imeOptions = EditorInfo.IME_ACTION_DONE
            it.queryHint = DollarUp.instance.resources.getText(R.string.search_currency)
            iSearchVisibility(true)
            // The listener is attached again on every expand, replacing the previous one.
            it.setOnQueryTextListener(this)
        }
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        iSearchVisibility(false)
        // The adapter's filter decides what a null constraint means, so it controls whether the
        // full list comes back.
        if (adapter is Filterable) adapter.filter?.filter(null)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (adapter is Filterable) adapter.filter?.filter(newText)
        // Returning false lets the SearchView also run its default handling, such as showing
        // suggestions.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting adds nothing, since the list is already filtered as each character is typed.
        return false
    }
}
