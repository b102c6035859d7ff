/*
 * Edits the current user's email, phone number and phone country code. onCreateView builds, once
 * per process, a shared list of country codes in the companion object. It hands that list to a
 * dropdown adapter that draws a flag, a dialing prefix and a country name, then fills the three
 * fields from the user. commit reads the fields, sets them on a clone of the user, calls
 * super.commit and passes the clone to the view model's updateProfile. The companion list and map
 * are shared by every instance, and the adapter reads the map for each row.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.vallenor.library.R
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.BiMap
import com.jsramraj.flags.Flags
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class EditCoreInfoFragment : AbstractEditUserInfoFragment() {
    private var coreInfoEmailEditView: TextInputLayout? = null
    private var coreInfoPhoneEditView: TextInputLayout? = null
    private var coreInfoPhoneCountryCodeEditView: TextInputLayout? = null

    /**
     * Field texts are taken exactly as typed, with no trimming or validation here.
     */
    override fun commit() {
        val email = coreInfoEmailEditView!!.editText!!.text
            .toString()
        val phone = coreInfoPhoneEditView!!.editText!!.text
            .toString()
        val phoneCountryCode = coreInfoPhoneCountryCodeEditView!!.editText!!.text
            .toString()

        // Copy the existing user and the deltas into a new entity
        val newUser = getTHubUtils()!!.user!!.clone()
        newUser.email = email
        newUser.phoneNumber = phone
        newUser.phoneCountryCode = phoneCountryCode

        // Create the delta and commit the changes
        super.commit()
        getViewModel()!!.updateProfile(newUser)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The list is built only while empty, so reopening the fragment does not add duplicate
        // codes.
        if (countries.isEmpty()) {
            // The map goes from country name to country code; inverse() turns a code back into its
            // name.
            countryCodesByName = I18NUtil.getCountryCodesByName()
            countries.addAll(countryCodesByName!!.values)
            val countryCode = Locale.US.country
            val regionCountryCode = I18NUtil.getRegionCountryCode(
                I18NUtil.getCurrentCountry(application))
            val regionCountry = countryCodesByName!!.inverse()[regionCountryCode]
            // The US and region codes are taken out so that sorting does not place them, and they
            // are reinserted near the top below.
            countries.remove(countryCode)
            countries.remove(regionCountryCode)
            // Sort the country codes by their country names
            Collections.sort(countries) { s1: String, s2: String ->
                val map: BiMap<String, String> = countryCodesByName!!.inverse()
                map[s1]!!.compareTo(map[s2]!!)
            }
            // Index 1, not 0, so the first alphabetical entry stays on top. A region of GB over
            // sorted [AF, AL, …] ends as [AF, GB, US, AL, …] after the next insert.
            countries.add(1, Locale.US.country)

            // Add the region's country after the first entry when it is known and not the US
            if (regionCountry != null && countryCode != regionCountryCode) {
                countries.add(1, regionCountryCode)
            }
        }

        val view = super.onCreateView(inflater,
            container,
            savedInstanceState,
            R.layout.fragment_user_details_core_info_edit,
            R.id.core_info_edit_button)

        coreInfoEmailEditView = view.findViewById(R.id.core_info_edit_email)
        coreInfoPhoneEditView = view.findViewById(R.id.core_info_edit_phone)
        coreInfoPhoneCountryCodeEditView = view.findViewById(R.id.core_info_edit_phone_country_code)
        // The cast to an autocomplete view is what lets the country list be attached as its
        // adapter.
        val dropdownEditText =
            coreInfoPhoneCountryCodeEditView!!.editText as AppCompatAutoCompleteTextView?
        val adapter = CountryFlagAdapter(requireActivity(),
            R.layout.dropdownitem_single_line,
            countries)
        dropdownEditText!!.setAdapter(adapter)

        // Load the existing user data into the fields
        val user = getTHubUtils()!!.user!!
        coreInfoEmailEditView!!.editText!!.setText(user.email)
        coreInfoPhoneEditView!!.editText!!.setText(user.phoneNumber)
        val countryEditText =
            coreInfoPhoneCountryCodeEditView!!.editText as AutoCompleteTextView
        // Passing false sets the text without filtering, so the dropdown is not opened by loading
        // the saved code.
        countryEditText.setText(user.phoneCountryCode, false)
        return view
    }

    /**
     * Passes 0 as the text view id, so it relies on its own getView override to bind rows.
     */
    private class CountryFlagAdapter(context: Context, resource: Int, objects: List<String>) :
        ArrayAdapter<String>(context,
            resource,
            0,
            objects) {

        private val mInflater: LayoutInflater

        override fun getItem(position: Int): String? {
            return super.getItem(position)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Reuses a recycled row when one is given and inflates a new row only otherwise.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dropdownitem_country_flag,
                    parent,
                    false)
            }

            val flag = convertView!!.findViewById<ImageView>(R.id.flag)!!
            val name = convertView.findViewById<TextView>(R.id.name)!!
            val countryCode = getItem(position)
            // A code with no name in the map, or a blank name, gets an empty row with no flag.
            val country = countryCodesByName!!.inverse()[countryCode]
            if (StringUtils.isNotBlank(country)) {
                try {
                    flag.setImageDrawable(Flags.forCountry(countryCode))
                    // A prefix P and name N are shown as "(P) N".
                    name.text =
                        java.lang.String.format("(%1\$s) %2\$s",
                            I18NUtil.getPhonePrefixForCountry(countryCode),
                            country)
                } catch (e: Exception) {
                    e.printStackTrace()
                    flag.setImageDrawable(null)
                    name.text = ""
                }
            } else {
                flag.setImageDrawable(null)
                name.text = ""
            }
            return convertView
        }

        init {
            mInflater = LayoutInflater.from(context)
            // Flags is initialised with the application context before any row is drawn.
            Flags.init(context.applicationContext)
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = EditCoreInfoFragment::class.java.simpleName
        /**
         * Held statically, so the list is filled once and reused by later instances.
         */
        val countries: MutableList<String> = ArrayList()
        var countryCodesByName: BiMap<String, String>? = null
    }
}
