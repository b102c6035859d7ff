/*
 * Lets the user edit their personal details: birth date, gender, marital status and anniversary
 * date, and postal address. onCreateView first fills the option lists for gender, marital status
 * and country, then finds the fields and fills them from the current user. The country list and
 * its name-to-code map live in the companion object, so all instances share them and they are
 * built only once per process. Both date fields use a two-digit-year text format, which the picker
 * dialog and commit parse back into dates. commit reads the fields, turns display names back into
 * codes, and sends a modified clone of the user to the view model, so onCreateView must have run
 * first.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.DialogFragment

import com.vallenor.library.R
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.jsramraj.flags.Flags

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class EditPersonalInfoFragment : AbstractEditUserInfoFragment() {
	private var personalInfoBirthDateEditView: TextInputLayout? = null
	private var personalInfoGenderEditView: TextInputLayout? = null
	private var personalInfoMaritalStatusEditView: TextInputLayout? = null
	private var personalInfoMaritalStatusDateEditView: TextInputLayout? = null
	private var personalInfoAddress1EditView: TextInputLayout? = null
	private var personalInfoAddress2EditView: TextInputLayout? = null
	private var personalInfoCityEditView: TextInputLayout? = null
	private var personalInfoZipEditView: TextInputLayout? = null
	private var personalInfoStateEditView: TextInputLayout? = null
	private var personalInfoCountryEditView: TextInputLayout? = null
	/**
	 * Maps each gender display name to its code. The inverse map turns the user's stored code into
	 * the text shown in the field. Codes must be unique, because a BiMap put throws when a value
	 * is already bound to another key.
	 */
	private val genderCodesByName: BiMap<String,String> = HashBiMap.create()
	/**
	 * Gender display names in resource order; this list backs the gender dropdown.
	 */
	private val genders: MutableList<String> = ArrayList()
	private val maritalStatusCodesByName: BiMap<String, String> = HashBiMap.create()
	private val maritalStatuses: MutableList<String> = ArrayList()

	/**
	 * Shows each country name next to its flag. It finds the flag by looking up the name's code in
	 * the shared countryCodesByName, so that map must be set before any row is drawn.
	 */
	private class CountryFlagAdapter internal constructor(
		context: Context,
		resource: Int,
		objects: List<String>
	) : ArrayAdapter<String?>(context, resource, 0, objects) {
		private val mInflater = LayoutInflater.from(context)

		init {
			// Runs every time an adapter is created, always with the application context.
			Flags.init(context.applicationContext)
		}

		override fun getItem(position: Int): String? {
			return super.getItem(position)
		}

		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			var convertView = convertView
			// A recycled row is reused; a new row is inflated only when none is passed in.
			if (null == convertView) {
				convertView = mInflater.inflate(
					R.layout.dropdownitem_country_flag,
					parent,
					false
				)
			}
			val flag = convertView!!.findViewById<ImageView>(R.id.flag)!!
			val text = convertView.findViewById<TextView>(R.id.name)!!
			val countryName = getItem(position)
			// The code is null for a blank name or a name that is not in the map.
			val code = countryCodesByName!![countryName]
			// A blank entry gets an empty row with no flag.
			if (StringUtils.isNotBlank(countryName)) {
				try {
					flag.setImageDrawable(Flags.forCountry(code))
					text.text = countryName
				} catch (e: Exception) {
					e.printStackTrace()
				}
			} else {
				flag.setImageDrawable(null)
				text.text = ""
			}
			return convertView
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		if (DEBUG) Log.d(TAG, "onCreateView()")

		// These lists are instance fields, so they fill once per fragment instance. Names and
		// codes are paired by index, and the loop runs over the codes, so the names array must be
		// at least as long as the codes array.
		if (genders.isEmpty()) {
			val genderCodes = resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes)
			val genderNames = resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names)
			for (i in genderCodes.indices) {
				genders.add(genderNames[i].toString())
				genderCodesByName.put(genderNames[i].toString(), genderCodes[i].toString())
			}
		}

		if (maritalStatuses.isEmpty()) {
			val maritalStatusCodes = resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes)
			val maritalStatusNames = resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names)
			for (i in maritalStatusCodes.indices) {
				maritalStatuses.add(maritalStatusNames[i].toString())
				maritalStatusCodesByName.put(maritalStatusNames[i].toString(),
					maritalStatusCodes[i].toString()
				)
			}
		}

		// Builds the shared country list only once. The USA and the user's own country are
		// removed, the rest is sorted, and both are inserted at index 1. Example: the sorted list
		// [Afghanistan, Albania, …] with own country Canada becomes [Afghanistan, Canada, United
		// States, Albania, …]. At least one country must remain after the removals, or add(1, …)
		// throws.
		if (countries.isEmpty()) {
			countryCodesByName = I18NUtil.getCountryCodesByName()

			(countries as MutableList<String>).addAll(countryCodesByName!!.keys)
			val usa = Locale.US.displayCountry
			val myCountryAbbr = I18NUtil.getRegionCountryCode(I18NUtil.getCurrentCountry(application))
			// This is null when the device's country code is not in the map; remove(null) then
			// does nothing.
			val myCountry = countryCodesByName!!.inverse()[myCountryAbbr]
			(countries as MutableList<String>).remove(usa)
			(countries as MutableList<String>).remove(myCountry)
			Collections.sort(countries)
			// The user's own country and the USA are placed right after the first entry
			(countries as MutableList<String>).add(1, usa)
			// Skipping the insert when the user is in the USA keeps the USA from being listed
			// twice.
			if (myCountry != null && usa != myCountry)
				(countries as MutableList<String>).add(1, myCountry)
		}
		val v = super.onCreateView(
			inflater,
			container,
			savedInstanceState,
			R.layout.fragment_user_details_personal_info_edit,
			R.id.personal_info_edit_button
		)
		personalInfoBirthDateEditView = v.findViewById(R.id.personal_info_edit_birthdate)
		personalInfoGenderEditView = v.findViewById(R.id.personal_info_edit_gender)
		personalInfoMaritalStatusEditView = v.findViewById(R.id.personal_info_edit_maritalstatus)
		personalInfoMaritalStatusDateEditView = v.findViewById(R.id.personal_info_edit_maritalstatusdate)
		personalInfoAddress1EditView = v.findViewById(R.id.personal_info_edit_address)
		personalInfoAddress2EditView = v.findViewById(R.id.personal_info_edit_address2)
		personalInfoCityEditView = v.findViewById(R.id.personal_info_edit_city)
		personalInfoZipEditView = v.findViewById(R.id.personal_info_edit_zip)
		personalInfoStateEditView = v.findViewById(R.id.personal_info_edit_state)
		personalInfoCountryEditView = v.findViewById(R.id.personal_info_edit_country)
		// Each date field's end icon opens a picker tied to that field.
		personalInfoBirthDateEditView!!.setEndIconOnClickListener { showDatePickerDialog(personalInfoBirthDateEditView) }

		val genderAutoComplete = personalInfoGenderEditView!!.editText as AppCompatAutoCompleteTextView?
		val genderAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
			requireActivity(),
			R.layout.dropdownitem_single_line,
			0,
			genders
		)
		genderAutoComplete!!.setAdapter(genderAdapter)

		val maritalStatusAutoComplete = personalInfoMaritalStatusEditView!!.editText as AppCompatAutoCompleteTextView?
		val maritalStatusAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
			requireActivity(),
			R.layout.dropdownitem_single_line,
			0,
			maritalStatuses
		)
		maritalStatusAutoComplete!!.setAdapter(maritalStatusAdapter)
		personalInfoMaritalStatusDateEditView!!.setEndIconOnClickListener { showDatePickerDialog(personalInfoMaritalStatusDateEditView) }
		val stateAutoComplete = personalInfoStateEditView!!.editText as AppCompatAutoCompleteTextView?
		val countryAutoComplete = personalInfoCountryEditView!!.editText as AppCompatAutoCompleteTextView?
		val countryAdapter = CountryFlagAdapter(
			requireActivity(),
			R.layout.dropdownitem_country_flag,
			countries
		)
		countryAutoComplete!!.setAdapter(countryAdapter)
		// Picking a country switches the state field between the US state dropdown and free text.
		countryAutoComplete.onItemClickListener =
			OnItemClickListener { parent, view, position, id ->
				val countryName: String? = countryAdapter.getItem(position)
				val country = countryCodesByName!![countryName]
				setUsaStatesAdapter(country)
			}
		// A current user is required here; it is not null-checked.
		val user = getTHubUtils()!!.user!!
		if (null != user.dateOfBirth) {
			// The LocalDate is turned into a Date at GMT midnight so that setInputLayoutDate,
			// which also formats in GMT, shows the same calendar day. Example: 1970-12-28 is shown
			// as 12-28-70.
			val d = Date.from(
				Instant.from(
					user.dateOfBirth!!.atStartOfDay(
						ZoneId.of(
							"GMT"
						)
					)
				)
			)
			setInputLayoutDate(d, personalInfoBirthDateEditView)
		} else {
			personalInfoBirthDateEditView!!.editText!!.setText(null as String?)
		}
		(personalInfoGenderEditView!!.editText as AutoCompleteTextView?)!!.setText(
			genderCodesByName!!.inverse()
				.get(user.gender), false
		)
		(personalInfoMaritalStatusEditView!!.editText as AutoCompleteTextView?)!!.setText(
			maritalStatusCodesByName!!.inverse().get(
				user.maritalStatus
			), false
		)
		if (null != user.maritalAniversaryDate) {
			val d = Date.from(
				Instant.from(
					user.maritalAniversaryDate!!.atStartOfDay(
						ZoneId.of(
							"GMT"
						)
					)
				)
			)
			setInputLayoutDate(d, personalInfoMaritalStatusDateEditView)
		} else {
			personalInfoMaritalStatusDateEditView!!.editText!!.setText(null as String?)
		}
		personalInfoAddress1EditView!!.editText!!.setText(user.addressLine1)
		personalInfoAddress2EditView!!.editText!!.setText(user.addressLine2)
		personalInfoCityEditView!!.editText!!.setText(user.addressCity)
		personalInfoZipEditView!!.editText!!.setText(user.addressPostCode)
		// Runs before the state text is set, so the state field already has the right adapter and
		// focus mode.
		setUsaStatesAdapter(user.addressCountryCode)

		// For the US, the stored state code is shown as its full name; for other countries the
		// stored text is shown as is. Passing false to setText keeps the dropdown from filtering
		// or popping up.
		val state = ("US" == user.addressCountryCode)
		stateAutoComplete!!.setText(
			if (state)
				I18NUtil.usaStatesNamesByCode
					.get(user.addressState)
			else
				user.addressState, false
		)

		// The country code is shown as its name; a code missing from the map gives empty text.
		countryAutoComplete.setText(
			countryCodesByName!!.inverse().get(
				user.addressCountryCode
			), false
		)
		personalInfoBirthDateEditView!!.requestFocus()
		return v
	}

	/**
	 * Formats dates with the same MM-dd-yy pattern that the picker and commit parse. The GMT zone
	 * matches the GMT-midnight Dates built by callers, so the shown day does not shift.
	 */
	private fun setInputLayoutDate(bd: Date?, inputLayout: TextInputLayout?) {
		val format: DateFormat =
			SimpleDateFormat("MM-dd-yy", Locale.US)
		format.timeZone = TimeZone.getTimeZone("GMT")
		inputLayout!!.editText!!.setText(format.format(bd))
	}

	/**
	 * For the US, the state field becomes a read-only dropdown of sorted state names. For other
	 * countries it becomes free text with no adapter and no end icon.
	 */
	private fun setUsaStatesAdapter(countryCode: String?) {
		val stateAutoComplete = personalInfoStateEditView!!.editText as AutoCompleteTextView?
		val usa = "US" == countryCode
		if (usa) {
			val states: MutableList<String> = ArrayList(I18NUtil.usaStatesNamesByCode.values)
			Collections.sort(states)
			val adapter = ArrayAdapter(
				requireActivity(),
				R.layout.dropdownitem_single_line,
				0,
				states
			)
			stateAutoComplete!!.setAdapter(adapter)
			stateAutoComplete.setCursorVisible(false)
			stateAutoComplete.setFocusable(false)
			stateAutoComplete.setFocusableInTouchMode(false)
			personalInfoStateEditView!!.endIconMode =
				TextInputLayout.END_ICON_DROPDOWN_MENU
		} else {
			stateAutoComplete!!.setAdapter(null)
			stateAutoComplete.setCursorVisible(true)
			stateAutoComplete.setFocusable(true)
			stateAutoComplete.setFocusableInTouchMode(true)
			personalInfoStateEditView!!.endIconMode =
				TextInputLayout.END_ICON_NONE
		}
	}

	private fun showDatePickerDialog(v: TextInputLayout?) {
		val newFragment: DialogFragment = DatePickerFragment(this, v)
		newFragment.show(getParentFragmentManager(), "datePicker")
	}

	/**
	 * The owning fragment and the target field are passed in through the constructor. The null
	 * defaults give the no-argument constructor that the system uses when it recreates the dialog.
	 */
	class DatePickerFragment(
		private val fragment: EditPersonalInfoFragment? = null,
		private val textInputLayout: TextInputLayout? = null
	) : DialogFragment(), DatePickerDialog.OnDateSetListener {
		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			// A picker restored by the system has lost its field, so it closes.
			if (textInputLayout == null) return super.onCreateDialog(savedInstanceState).also { dismiss() }
			val calendar = Calendar.getInstance()
			val text =
				if (textInputLayout!!.editText!!.text != null) textInputLayout.editText!!.text.toString() else null
			var dd: Int
			var mm: Int
			var yy: Int
			if (text != null && text.isNotEmpty()) {
				try {
					val dtfo = DateTimeFormatter.ofPattern("MM-dd-yy")
					// With the yy pattern, years parse into 2000–2099. Example: "12-28-70" gives
					// 2070, and if the current year is earlier, the code below moves it to 1970.
					val t = dtfo.parse(text)
					yy = t.get(ChronoField.YEAR)
					if (yy > calendar.get(Calendar.YEAR)) {
						yy -= 100  // Must not allow a future year so change pivot year from 2057 to 1957, for example.
					}
					mm = t.get(ChronoField.MONTH_OF_YEAR)
					dd = t.get(ChronoField.DAY_OF_MONTH)
				} catch (e: Exception) {
					// Text that is not a date opens the picker on today's date.
					yy = -1
					mm = 0
					dd = 1
				}
			} else {
				yy = -1
				mm = 0
				dd = 1
			}
			if (yy == -1) {
				yy = calendar[Calendar.YEAR]
				// mm is 1-based here, Calendar.MONTH is 0-based
				mm = calendar[Calendar.MONTH] + 1
				dd = calendar[Calendar.DAY_OF_MONTH]
			}
			// DatePickerDialog takes a 0-based month, so 1 is subtracted.
			val dpd = DatePickerDialog(
				requireActivity(),
				this,
				yy,
				mm - 1,
				dd
			)
			// Setting the maximum date to now stops the user from picking a future date.
			dpd.datePicker.maxDate = calendar.timeInMillis
			return dpd
		}

		/**
		 * The picker's month is 0-based, hence month + 1. The date is built at GMT midnight to
		 * match the GMT formatter in setInputLayoutDate.
		 */
		override fun onDateSet(
			view: DatePicker,
			year: Int,
			month: Int,
			day: Int
		) {
			if (DEBUG) Log.d(TAG, "onDateSet() year: $year, month: $month, day: $day")
			val date = Date.from(
				Instant.from(
					LocalDate.of(year, month + 1, day)
						.atStartOfDay(ZoneId.of("GMT"))
				)
			)
			fragment!!.setInputLayoutDate(date, textInputLayout)
		}
	}

	/**
	 * Reads every field and fills a clone of the current user. If either date fails to parse, it
	 * shows an error and returns before saving anything, so the clone is thrown away. If parsing
	 * succeeds, super.commit runs and then updateProfile gets the clone.
	 */
	override fun commit() {
		val birthDate = personalInfoBirthDateEditView!!.editText!!.text.toString()
		val gender = personalInfoGenderEditView!!.editText!!.text.toString()
		val maritalStatus = personalInfoMaritalStatusEditView!!.editText!!.text.toString()
		val maritalStatusDate = personalInfoMaritalStatusDateEditView!!.editText!!.text.toString()
		val address1 = personalInfoAddress1EditView!!.editText!!.text.toString()
		val address2 = personalInfoAddress2EditView!!.editText!!.text.toString()
		val city = personalInfoCityEditView!!.editText!!.text.toString()
		val zip = personalInfoZipEditView!!.editText!!.text.toString()
		val state = personalInfoStateEditView!!.editText!!.text.toString()
		val country = personalInfoCountryEditView!!.editText!!.text.toString()
		val user = getTHubUtils()!!.user!!.clone()

		try {
			if (StringUtils.isNotBlank(birthDate)) {
				val dtfo = DateTimeFormatter.ofPattern("MM-dd-yy")
				// Parsing with the yy pattern gives years 2000–2099. An unparseable string throws
				// and goes to the catch below. Unlike the picker, which compares only the year,
				// this compares the whole date with today, so a day later in the current year also
				// moves back a century.
				var ld = LocalDate.parse(birthDate, dtfo)
				if (ld.isAfter(LocalDate.now()))
					ld = ld.minusYears(100) // Should be 100 because dates are 2 digit dates, like 12-28-70, so any 70-99 date occurred in the last century, not next.
				user.dateOfBirth = ld
			}
		} catch (e: Exception) {
			e.printStackTrace()
			showParseError(
				"Invalid Date of Birth",
				"The date provided is not valid."
			)
			return
		}
		// A blank field or a name that is not in the map gives a null code.
		user.gender = genderCodesByName!![gender]
		user.maritalStatus = maritalStatusCodesByName!![maritalStatus]
		try {
			if (StringUtils.isNotBlank(maritalStatusDate)) {
				val dtfo = DateTimeFormatter.ofPattern("MM-dd-yy")
				// This follows the same parse and century rule as the birth date.
				var ld = LocalDate.parse(maritalStatusDate, dtfo)
				if (ld.isAfter(LocalDate.now()))
					ld = ld.minusYears(100) // Should be 100 because dates are 2 digit dates, like 12-28-70, so any 70-99 date occurred in the last century, not next.
				user.maritalAniversaryDate = ld
			}
		} catch (e: Exception) {
			e.printStackTrace()
			showParseError(
				"Invalid Marital Status Aniversary date",
				"The date provided is not valid."
			)
			return
		}
		user.addressLine1 = address1
		user.addressLine2 = address2
		user.addressCity = city
		user.addressPostCode = zip
		// The country field holds the country name; compare its code
		user.addressState =
			if ("US" == countryCodesByName!![country]) I18NUtil.usaStatesNamesByCode.inverse()[state] else state
		// A blank country or a name not in the map gives a null code.
		user.addressCountryCode = countryCodesByName!![country]
		super.commit()
		getViewModel()!!.updateProfile(user)
	}

	companion object {
		private val TAG = EditPersonalInfoFragment::class.java.simpleName
		private const val DEBUG = false
		/**
		 * This is shared by every instance. It stays null until the first onCreateView, and both
		 * the flag adapter and commit read it.
		 */
		var countryCodesByName: BiMap<String, String>? = null
		/**
		 * This is declared as a read-only List, but it is cast to MutableList in onCreateView;
		 * that works only because the object is an ArrayList.
		 */
		var countries: List<String> = ArrayList()
	}
}
