/*
 * Drives a currency calculator screen with four amount fields: USD, a first chosen currency, VES
 * and a second chosen currency. When a field gains focus it is cleared and given a TextWatcher
 * that forwards its edits to the matching CalculatorViewModel method. When it loses focus, that
 * watcher is removed. The view model's LiveData result is written back into the fields and kept in
 * rootData, which the share button later reads to build a preview dialog that is screenshotted and
 * shared. Chips open bottom sheets to pick a VES rate source or a currency; those picks and the
 * collapsed state of a header panel are saved in SharedPreferences and restored by loadPreferences
 * when the view is created.
 */
package com.sollefen.dollarup.ui.calculator

import android.animation.LayoutTransition
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.ListBottomSheetDialogFragment
import com.sollefen.dollarup.MenuBottomSheetDialogFragment
import com.sollefen.dollarup.R
import com.sollefen.dollarup.modelo.CalculatorModel
import com.sollefen.dollarup.modelo.VeModel
import com.sollefen.dollarup.modelo.YadioModel
import com.sollefen.dollarup.util.CurrencyFormat
import com.sollefen.dollarup.util.LastUpdateServer
import com.sollefen.dollarup.util.ViewScreenShot
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Acts as its own click listener, so the header, toggle icon and three chips (including their
 * close icons) all go through one onClick that dispatches on the view id.
 */
class CalculatorFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView before any observer or watcher can use it, so every later access
     * sees an initialised value.
     */
    private lateinit var calculatorViewModel: CalculatorViewModel
    /**
     * Last item emitted by liveCalculator; stays null until the first emission, and while null the
     * share dialog is shown without filling in any values.
     */
    var rootData: CalculatorModel? = null
    /**
     * Only one watcher is held at a time: each focus gain replaces it, and any focus loss removes
     * whatever is stored here from the field losing focus.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Wraps a formatted String in an Editable so it can be passed to setText on the input fields.
     */
    private val toEditable = { text: String -> Editable.Factory.getInstance().newEditable(text) }
    /**
     * Lazily fetched so the preferences are only obtained on first use; the same store holds the
     * choice keys written here and the rate values read by key.
     */
    private val prefs: SharedPreferences by lazy { DollarUp.instance.mPref() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model outlives a recreated view as long as the
        // fragment itself lives.
        calculatorViewModel = ViewModelProvider(this).get(CalculatorViewModel::class.java)
        return inflater.inflate(R.layout.fragment_calculator, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the current time, formatted by LastUpdateServer.getMonth, as the calculator's date
        // line.
        view.findViewById<TextView>(R.id.textViewCalDate).apply {
            this.text = LastUpdateServer.getMonth(System.currentTimeMillis())
        }

        // Each of the four fields routes focus changes to changeFocus, which attaches or removes
        // the watcher for that specific field.
        view.findViewById<TextInputEditText>(R.id.txtUsd).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                changeFocus(view.findViewById<TextInputEditText>(R.id.txtUsd), hasFocus)
            }
        view.findViewById<TextInputEditText>(R.id.txtCurr1).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                changeFocus(view.findViewById<TextInputEditText>(R.id.txtCurr1), hasFocus)
            }
        view.findViewById<TextInputEditText>(R.id.txtVes).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                changeFocus(view.findViewById<TextInputEditText>(R.id.txtVes), hasFocus)
            }
        view.findViewById<TextInputEditText>(R.id.txtCurr2).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                changeFocus(view.findViewById<TextInputEditText>(R.id.txtCurr2), hasFocus)
            }
        // Runs here rather than in onCreateView because it looks everything up through view, which
        // is only set once onCreateView has returned; earlier, every safe call would silently do
        // nothing.
        loadPreferences()

        // Observing with viewLifecycleOwner stops updates when the view is destroyed. Each field
        // is rewritten only when its value in the item is non-null, so null values leave the
        // current text in place.
        calculatorViewModel.liveCalculator.observe(viewLifecycleOwner, { item ->

            item.usd?.let { num ->
                view.findViewById<TextInputEditText>(R.id.txtUsd)
                    .setText(toEditable.invoke(CurrencyFormat.toFormatTwo.invoke(num)))

            }

            // Chosen currencies are formatted with their own symbol through formatGenerit, while
            // USD and VES use the fixed two-decimal formatter.
            item.curr1?.let { num ->
                view.findViewById<TextInputEditText>(R.id.txtCurr1)
                    .setText(
                        toEditable.invoke(
                            CurrencyFormat.formatGenerit(
                                item.symbolCurr1,
                                num
                            )
                        )
                    )

            }

            item.ves?.let { num ->
                view.findViewById<TextInputEditText>(R.id.txtVes)
                    .setText(toEditable.invoke(CurrencyFormat.toFormatTwo.invoke(num)))

            }

            item.curr2?.let { num ->
                view.findViewById<TextInputEditText>(R.id.txtCurr2)
                    .setText(toEditable.invoke(CurrencyFormat.formatGenerit(item.symbolCurr2, num)))

            }

            // Saved after the fields are written, so the share dialog pairs these numbers with the
            // texts now on screen.
            rootData = item

        })

        // Header container and toggle icon both lead to hideAndshowIndicator through onClick.
        view.findViewById<View>(R.id.layoutCalIndicador).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.imageViewCalToggle).setOnClickListener(this)
        view.findViewById<Chip>(R.id.chipVes).setOnClickListener(this)
        view.findViewById<Chip>(R.id.chipVes).setOnCloseIconClickListener(this)
        view.findViewById<Chip>(R.id.chipCurr1).setOnCloseIconClickListener(this)
        view.findViewById<Chip>(R.id.chipCurr1).setOnClickListener(this)
        view.findViewById<Chip>(R.id.chipCurr2).setOnCloseIconClickListener(this)
        view.findViewById<Chip>(R.id.chipCurr2).setOnClickListener(this)

        // Hooks the activity's floating action button each time this view is created, replacing
        // any earlier click listener on it.
        bottomShareClick()
    }

    /**
     * Opens a menu of VES rate sources; the picked item id goes to onOptionVeMenuChange, whose
     * Boolean tells whether the id was handled.
     */
    private fun bottomSheetVe() {
        val bottomSheet = MenuBottomSheetDialogFragment(
            R.menu.ve_calculator_bottom_sheet_menu,
            { item: MenuItem ->
                onOptionVeMenuChange(item.itemId)
            })

        bottomSheet.show(parentFragmentManager, null)
    }

    private fun bottomSheetCurr1() {
        // key must be non-null and the name of a YadioModel constant, or key!! and valueOf throw.
        // The pick clears the field, sets the hint and flags, labels textViewCal2 with key and
        // title, and stores key for loadPreferences to restore.
        val bottomSheet = ListBottomSheetDialogFragment { key: String?, title: String? ->

            view?.findViewById<TextInputEditText>(R.id.txtCurr1)?.let { it.text?.clear() }
            view?.findViewById<TextInputLayout>(R.id.textFieldCurrency1)
                ?.apply { hint = key }
            YadioModel.valueOf(key!!).flag?.let { flagBase ->
                view?.findViewById<Chip>(R.id.chipCurr1)?.setChipIconResource(flagBase)
                view?.findViewById<ImageView>(R.id.imageViewCal2)?.setImageResource(flagBase)
            }
            // After a pick, the label shows the currency title, whereas loadPreferences fills the
            // same label with the formatted stored rate.
            val s = "$key\n$title"
            view?.findViewById<TextView>(R.id.textViewCal2)?.let { it.text = s }
            prefs.edit { this.putString("KEY_CHOICE_CURRENCY", key) }

        }
        bottomSheet.show(parentFragmentManager, null)

    }

    private fun bottomSheetCurr2() {
        // Mirrors bottomSheetCurr1 for the second currency, writing its own views and the
        // KEY_CHOICE_CURRENCY2 preference.
        val bottomSheet = ListBottomSheetDialogFragment { key: String?, title: String? ->


            view?.findViewById<TextInputEditText>(R.id.txtCurr2)?.let { it.text?.clear() }
            view?.findViewById<TextInputLayout>(R.id.textFieldCurrency2)
                ?.apply { hint = key }
            YadioModel.valueOf(key!!).flag?.let { flagBase ->
                view?.findViewById<Chip>(R.id.chipCurr2)?.setChipIconResource(flagBase)
                view?.findViewById<ImageView>(R.id.imageViewCal4)?.setImageResource(flagBase)
            }
            val s = "$key\n$title"
            view?.findViewById<TextView>(R.id.textViewCal4)?.let { it.text = s }
            prefs.edit { this.putString("KEY_CHOICE_CURRENCY2", key) }

        }
        bottomSheet.show(parentFragmentManager, null)

    }

    /**
     * On focus gain, the field's id is compared with each field's id looked up from view; if view
     * is null, no branch matches and no watcher is attached. On focus loss, the stored watcher is
     * detached and focus is cleared.
     */
    private fun changeFocus(editText: EditText, hasFocus: Boolean) {
        if (hasFocus) {
            // Clearing happens before the watcher is attached, so this emptying is not sent to the
            // view model.
            editText.text?.clear()
            when (editText.id) {
                view?.findViewById<TextInputEditText>(R.id.txtUsd)?.id -> {
                    textWatcher = object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            return
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            return
                        }

                        // The Editable is passed as is, including when empty, so the view model
                        // decides how to treat blank input.
                        override fun afterTextChanged(s: Editable?) {
                            calculatorViewModel.textChangeUsd(s)
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
                view?.findViewById<TextInputEditText>(R.id.txtCurr1)?.id -> {
                    textWatcher = object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            return
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            return
                        }

                        // Edits in the first chosen currency field go to textChangeCurr1.
                        override fun afterTextChanged(s: Editable?) {
                            calculatorViewModel.textChangeCurr1(s)
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
                view?.findViewById<TextInputEditText>(R.id.txtVes)?.id -> {
                    textWatcher = object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            return
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            return
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Edits in the VES field go to textChangeVes.
                            calculatorViewModel.textChangeVes(s)
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
                view?.findViewById<TextInputEditText>(R.id.txtCurr2)?.id -> {
                    textWatcher = object :
                        TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            return
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            return
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Edits in the second chosen currency field go to textChangeCurr2.
                            calculatorViewModel.textChangeCurr2(s)
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
            }
        } else {
            // If no field has gained focus yet, nothing is stored and losing focus does nothing.
            textWatcher?.let {
                editText.removeTextChangedListener(it)
                editText.clearFocus()
            }
        }


    }

    /**
     * Maps a menu id to a VeModel source and returns true when handled. For example, option_bcv
     * calls setupOptionVe with BCV's key, name and flag and yields true, after which the
     * also-block clears the VES field; unknown ids yield false and leave the field untouched.
     */
    private fun onOptionVeMenuChange(itemId: Int) = when (itemId) {
        R.id.option_dolartoday -> {
            setupOptionVe(
                VeModel.DolarToday.key,
                VeModel.DolarToday._name,
                VeModel.DolarToday.flagBase
            )

            true
        }

        R.id.option_airtm -> {
            setupOptionVe(VeModel.Airtm.key, VeModel.Airtm._name, VeModel.Airtm.flagBase)
            true
        }

        R.id.option_bcv -> {
            setupOptionVe(VeModel.BCV.key, VeModel.BCV._name, VeModel.BCV.flagBase)
            true
        }



        R.id.option_localbitcoins -> {

            setupOptionVe(
                VeModel.LocalBitcoins.key,
                VeModel.LocalBitcoins._name, VeModel.LocalBitcoins.flagBase
            )
            true
        }

        R.id.option_monitordolar -> {
            setupOptionVe(
                VeModel.MonitorDolar.key,
                VeModel.MonitorDolar._name,
                VeModel.MonitorDolar.flagBase
            )
            true
        }

        R.id.option_yadio -> {

            setupOptionVe(
                VeModel.Yadio.key,
                VeModel.Yadio._name,
                VeModel.Yadio.flagBase
            )
            true
        }

        else -> {
            false
        }
    }.also { changed ->
        if (changed) {
            // Clearing VES after a source change drops an amount that was entered under the
            // previous rate.
            view?.findViewById<TextInputEditText>(R.id.txtVes)
                ?.let {
                    if (it.text != null) {
                        view?.findViewById<TextInputEditText>(R.id.txtVes)?.text?.clear()
                    }
                }
        }


    }

    /**
     * The suffix is stored under KEY_SUFFIX_VE, and loadPreferences passes it to VeModel.valueOf,
     * so it must match a VeModel constant name for the restore to succeed.
     */
    private fun setupOptionVe(key: String, suffix: String, idDrawable: Int?) {

        prefs.edit {
            this.putString("KEY_SUFFIX_VE", suffix)
        }
        view?.findViewById<Chip>(R.id.chipVes)?.apply {
            this.text = suffix
        }
        idDrawable?.let {
            view?.findViewById<Chip>(R.id.chipVes)?.setChipIconResource(it)
        }
        val s = "VES\n" + CurrencyFormat
            .toFormatTwo((prefs.getString(key, VeModel.DolarToday.key)!!.toDoubleOrNull() ?: 0.0))
        view?.findViewById<TextView>(R.id.textViewCal3)?.let { it.text = s }

    }

    /**
     * Each view's visibility is flipped on its own, so they stay in step only because
     * loadPreferences first sets all of them from the same saved value.
     */
    private fun hideAndshowIndicator() {
        val contentHide: ConstraintLayout? = view?.findViewById(R.id.contentHideCal)
        contentHide?.visibility =
            if (contentHide?.visibility == VISIBLE) {
                // Hiding the panel switches the icon to "expand more", and showing it switches to
                // "expand less", matching what loadPreferences sets on start.
                view?.findViewById<ImageView>(R.id.imageViewCalToggle)
                    ?.setImageResource(R.drawable.ic_baseline_expand_more_24)
                GONE
            } else {
                view?.findViewById<ImageView>(R.id.imageViewCalToggle)
                    ?.setImageResource(R.drawable.ic_baseline_expand_less_24)
                VISIBLE
            }

        view?.findViewById<ImageView>(R.id.imageViewCal1)?.apply {
            this.visibility =
                if (this.visibility == VISIBLE) {
                    GONE
                } else {
                    VISIBLE
                }
        }
        view?.findViewById<TextView>(R.id.textViewCal1)?.apply {
            this.visibility =
                if (this.visibility == VISIBLE) {
                    GONE
                } else {
                    VISIBLE
                }
        }
        // Turns on CHANGING transitions so the card animates its size as the panel collapses or
        // expands, with no start delay on CHANGE_DISAPPEARING.
        view?.findViewById<ConstraintLayout>(R.id.contentBodyCardCal)?.apply {
            this.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            this.layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)

        }


        // Saves the panel's new visibility; if the view is gone, GONE is saved, so the panel
        // starts collapsed next time.
        prefs.edit {
            putInt(
                "KEY_VIEWVISIBILITY_CONTENTHIDECAL",
                view?.findViewById<ConstraintLayout>(R.id.contentHideCal)?.visibility ?: GONE
            )
        }
    }

    /**
     * Restores the saved UI state in four steps: panel visibility, VES source, first currency,
     * second currency. A panel with no saved state defaults to VISIBLE.
     */
    private fun loadPreferences() {

        val contentViewVisibility = prefs.getInt("KEY_VIEWVISIBILITY_CONTENTHIDECAL", VISIBLE)
        val contentHide: ConstraintLayout? = view?.findViewById(R.id.contentHideCal)
        view?.findViewById<ImageView>(R.id.imageViewCal1)?.apply {
            this.visibility = contentViewVisibility
        }
        view?.findViewById<TextView>(R.id.textViewCal1)?.apply {
            this.visibility = contentViewVisibility
        }
        if (contentViewVisibility == VISIBLE) {
            view?.findViewById<ImageView>(R.id.imageViewCalToggle)
                ?.setImageResource(R.drawable.ic_baseline_expand_less_24)
        } else {
            view?.findViewById<ImageView>(R.id.imageViewCalToggle)
                ?.setImageResource(R.drawable.ic_baseline_expand_more_24)
        }
        contentHide?.visibility = contentViewVisibility

        // VES VALUE
        val veValueFinder =
            prefs.getString("KEY_SUFFIX_VE", VeModel.DolarToday._name)!!
        // An unknown stored suffix makes valueOf throw, so only names written by setupOptionVe or
        // the default can be restored.
        VeModel.valueOf(veValueFinder).also { veData ->
            veData.flagBase?.let { flagBase ->
                view?.findViewById<Chip>(R.id.chipVes)?.setChipIconResource(flagBase)
            }
            view?.findViewById<Chip>(R.id.chipVes)?.text = veData._name
            // Stored rates missing or not parseable as numbers display as 0.00.
            val s = "VES\n" + CurrencyFormat
                .toFormatTwo((prefs.getString(veData.key, "0.00")!!.toDoubleOrNull() ?: 0.00))
            view?.findViewById<TextView>(R.id.textViewCal3)?.let { it.text = s }
        }

        // Currency 1
        val choiceCurrency =
            prefs.getString("KEY_CHOICE_CURRENCY", "EUR")
        view?.findViewById<TextInputLayout>(R.id.textFieldCurrency1)
            ?.apply { hint = choiceCurrency }

        YadioModel.valueOf(choiceCurrency!!).also { data ->
            data.flag?.let { flagBase ->
                view?.findViewById<Chip>(R.id.chipCurr1)?.setChipIconResource(flagBase)
                view?.findViewById<ImageView>(R.id.imageViewCal2)?.setImageResource(flagBase)


            }
            // The rate key is built from the symbol; for example, symbol "COP" gives
            // "KEY_COP_YADIO", read as text and parsed, with 0.00 used when it is absent or not
            // numeric.
            val s =
                "${data.symbol}\n" + CurrencyFormat
                    .formatGenerit(
                        data.symbol,
                        prefs.getString(
                            "KEY_" + data.symbol + "_YADIO",
                            "0.00"
                        )!!.toDoubleOrNull() ?: 0.00
                    )
            view?.findViewById<TextView>(R.id.textViewCal2)?.let {
                it.text = s
            }
        }

        // Falls back to "COP" when no second currency has been picked.
        val choiceCurrency2 =
            prefs.getString("KEY_CHOICE_CURRENCY2", "COP")

        view?.findViewById<TextInputLayout>(R.id.textFieldCurrency2)?.apply {
            hint = choiceCurrency2
        }

        YadioModel.valueOf(choiceCurrency2!!).also { data ->
            data.flag?.let { flagBase ->
                view?.findViewById<Chip>(R.id.chipCurr2)?.setChipIconResource(flagBase)
                view?.findViewById<ImageView>(R.id.imageViewCal4)?.setImageResource(flagBase)
            }
            val s =
                "${data.symbol}\n" + CurrencyFormat
                    .formatGenerit(
                        data.symbol,
                        prefs.getString(
                            "KEY_" + data.symbol + "_YADIO",
                            "0.00"
                        )!!.toDoubleOrNull() ?: 0.00
                    )
            view?.findViewById<TextView>(R.id.textViewCal4)?.let {
                it.text = s
            }
        }

    }

    /**
     * A null view or any unlisted id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewCalToggle, R.id.layoutCalIndicador -> {
                hideAndshowIndicator()
            }
            R.id.chipCurr1 -> {
                bottomSheetCurr1()
            }
            R.id.chipCurr2 -> {
                bottomSheetCurr2()
            }
            R.id.chipVes -> {
                bottomSheetVe()
            }
            else -> Unit
        }
    }

    /**
     * A new dialog and layout are built on every tap, so the preview always reflects the current
     * rootData and on-screen labels.
     */
    private fun bottomShareClick() {

        requireActivity().findViewById<FloatingActionButton>(R.id.floatingActionButton2)
            .setOnClickListener {

                val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                builder.setTitle(resources.getString(R.string.preview))
                // Inflated with no parent because the AlertDialog becomes its container through
                // setView.
                val v = layoutInflater.inflate(R.layout.custom_dialog, null)

                rootData?.let { data ->

                    v.findViewById<TextView>(R.id.textView_alertDate).apply {
                        this.text =
                            LastUpdateServer.getMonth(System.currentTimeMillis())
                    }
                    // USD falls back to parsing the field text when the item has no USD value; see
                    // formatAlertDialog.
                    v.findViewById<TextView>(R.id.tvAlert_usd).apply {
                        this.text =
                            formatAlertDialog(
                                data.usd,
                                view?.findViewById(R.id.txtUsd),
                                "USD"
                            )
                    }
                    // Both symbolCurr1 and its flag must be non-null here, or the !! operators
                    // throw while the dialog is being built.
                    v.findViewById<ImageView>(R.id.ivAlert_curr1).apply {
                        this.setImageResource(
                            YadioModel.valueOf(data.symbolCurr1!!).flag!!
                        )
                    }
                    // divisa is a string resource id resolved through the dialog layout's
                    // resources to give the currency's display name.
                    v.findViewById<TextView>(R.id.tvAlert_titleCurr1).apply {
                        this.text =
                            v.resources.getString(YadioModel.valueOf(data.symbolCurr1!!).divisa)
                    }
                    v.findViewById<TextView>(R.id.tvAlert_curr1).apply {
                        this.text = formatAlertDialog(
                            data.curr1,
                            view?.findViewById(R.id.txtCurr1),
                            data.symbolCurr1
                        )
                    }
                    v.findViewById<TextView>(R.id.tvAlertSymbol_curr1).apply {
                        this.text = data.symbolCurr1
                    }
                    v.findViewById<TextView>(R.id.tvAlert_ves).apply {
                        this.text = formatAlertDialog(
                            data.ves,
                            view?.findViewById(R.id.txtVes),
                            "VES"
                        )
                    }
                    // The VES subtitle copies the chip text, which holds the current rate source
                    // name.
                    v.findViewById<TextView>(R.id.tvAlert_vesSub).apply {
                        this.text =
                            view?.findViewById<Chip>(R.id.chipVes)?.text
                    }
                    v.findViewById<ImageView>(R.id.ivAlert_curr2).apply {
                        this.setImageResource(
                            YadioModel.valueOf(data.symbolCurr2!!).flag!!
                        )
                    }
                    v.findViewById<TextView>(R.id.tvAlert_titleCurr2).apply {
                        this.text =
                            v.resources.getString(YadioModel.valueOf(data.symbolCurr2!!).divisa)
                    }
                    v.findViewById<TextView>(R.id.tvAlertSymbol_curr2).apply {
                        this.text = data.symbolCurr2

                    }
                    v.findViewById<TextView>(R.id.tvAlert_Curr2).apply {
                        this.text = formatAlertDialog(
                            data.curr2,
                            view?.findViewById(R.id.txtCurr2),
                            data.symbolCurr2
                        )
                    }
                    // These three lines copy the rate labels shown on the calculator card so the
                    // preview carries the same rates.
                    v.findViewById<TextView>(R.id.tvAlert_hit2).apply {
                        this.text =
                            view?.findViewById<TextView>(R.id.textViewCal2)?.text
                    }
                    v.findViewById<TextView>(R.id.tvAlert_hit3).apply {

                        this.text =
                            view?.findViewById<TextView>(R.id.textViewCal3)?.text

                    }
                    v.findViewById<TextView>(R.id.tvAlert_hit4).apply {

                        this.text =
                            view?.findViewById<TextView>(R.id.textViewCal4)?.text

                    }
                }

                builder.setView(v)
                // On confirm, only the content_share_cal part of the dialog layout is captured,
                // and the resulting file is handed to shareImage in the callback.
                builder.setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                    ViewScreenShot.take(
                        v.findViewById<ConstraintLayout>(R.id.content_share_cal),
                        requireContext()
                    ) { file ->
                        ViewScreenShot.shareImage(requireContext(), file)
                    }
                }

                builder.show()

            }


    }

    /**
     * When the item has no value for a field but the field holds text, that text is parsed as a
     * Double and formatted for the field's currency code. Otherwise the field's text is returned
     * as shown, which is "null" when the field is absent.
     */
    fun formatAlertDialog(data: Double?, viewEditText: EditText?, code: String?): String {

        // For example, data null, field text "12.5" and code "EUR" gives formatGenerit("EUR",
        // 12.5). When data is non-null, the field text is returned instead, which the observer has
        // already formatted from that same value.
        return if ((data == null) && viewEditText?.text?.isNotEmpty()!!) {
            CurrencyFormat.formatGenerit(code, (viewEditText.text.toString().toDouble()))
        } else {
            viewEditText?.text.toString()

        }


    }
}
