/*
 * Shows a user's profile: name, email, phone, church campus, preferred service, and a
 * personal-info list built at runtime. updateUser clears that list and appends text rows, with
 * separators placed only between rows, and adds a fallback row if nothing was added. The gender,
 * marital-status and country tables map display names to codes and are read in reverse to turn
 * stored codes into names. Edit buttons reach setBottomSheetFragment through onClick, which swaps
 * in an editing fragment with fades and shared elements. The name is edited in place, and
 * committing sends a modified clone of the user to userViewModel.updateProfile.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.databinding.FragmentUserDetailsBinding
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoFieldBinding
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoSeparatorBinding
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.util.ArraysUtil
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.StringUtils
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import java.time.Instant
import java.time.ZoneId
import java.util.Collections
import java.util.Date
import java.util.Locale

class MyDetailsFragment :
    AbstractUserDetailsFragment<UserDetailsArea?>() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so any access through binding outside that
     * window throws.
     */
    private var _binding: FragmentUserDetailsBinding? = null

    /**
     * A separator goes in only when a row already exists, so the list never starts with one. For
     * example, a user with only a gender gets a single row and no separator.
     */
    private fun addSeparator() {
        if (binding.personalInfo.personalInfoFields.childCount > 0) {
            val separator = FragmentUserDetailsPersonalInfoSeparatorBinding.inflate(
                layoutInflater,
                binding.personalInfo.personalInfoFields, false
            )
            binding.personalInfo.personalInfoFields.addView(separator.root)
        }
    }

    /**
     * Null or blank text adds no row, so callers can pass lookups that may fail without checking
     * them first.
     */
    private fun addText(text: String?) {
        if (StringUtils.isNotBlank(text)) {
            val textBinding = FragmentUserDetailsPersonalInfoFieldBinding
                .inflate(layoutInflater, binding.personalInfo.personalInfoFields, false)
            textBinding.root.text = text
            binding.personalInfo.personalInfoFields.addView(textBinding.root)
        }
    }

    /**
     * The new names are set on a clone of the object getUser() returns, and the clone is what goes
     * to updateProfile. getUser() must not be null here, or the !! throws.
     */
    private fun commitUsername(v: View) {
        val firstName = binding.userFirstnameEdit.text.toString()
        val lastname = binding.lastnameEdit.text.toString()
        val newUser: User = tHubUtils.getUser()!!.clone()
        newUser.firstName = firstName
        newUser.lastName = lastname
        userViewModel.updateProfile(newUser)
        v.clearFocus()
        showInfoPanel()
    }

    /**
     * The owner must be a ChurchActivity, and label and cancel must be non-null. Each view's own
     * transitionName is used as its shared-element name. The enum name serves as both the fragment
     * tag and the back-stack entry name.
     */
    fun setBottomSheetFragment(f: Fragment, label: View?, cancel: View?) {
        val ft = (owner as ChurchActivity?)!!.supportFragmentManager.beginTransaction()
        val bottomSheetType: ChurchActivity.BOTTOM_SHEET_TYPE =
            ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE
        bottomSheetType.animation.setCustomAnimations(ft)
        val tag = bottomSheetType.name
        val inflater = TransitionInflater.from(application!!)
        val `in` = inflater.inflateTransition(R.transition.fade_in)
        val out = inflater.inflateTransition(R.transition.fade_out)
        // This fragment and f get the same fade transitions, so the outgoing and incoming screens
        // fade together while the shared elements move.
        this.enterTransition = `in`
        this.exitTransition = out
        f.enterTransition = `in`
        f.exitTransition = out
        // setCustomAnimations applies to the operations added after it, so these fades, not the
        // ones set by bottomSheetType.animation, govern the replace below.
        ft
            .setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            .setReorderingAllowed(true)
            .addSharedElement(profileImageView, "profile_image")
            .addSharedElement(userNameView, "user_name")
            .addSharedElement(churchNameView, "church_name")
            .addSharedElement(label!!, label.transitionName)
            .addSharedElement(cancel!!, cancel.transitionName)
            .replace(
                R.id.authentication_content,
                f, tag
            )
        // With the back-stack entry, pressing Back reverses the replace and brings this fragment
        // back.
        ft.addToBackStack(tag)
        ft.commit()
    }

    private val binding get() = _binding!!

    private fun saveAndClearUsernameEdit() {
        commitUsername(userNameView)
    }

    /**
     * Switches back to display mode: hides the keyboard, shows the name label and removes the edit
     * group from the layout.
     */
    private fun showInfoPanel() {
        DeviceUtil.hideSoftKeyboard(owner)
        userNameView.visibility = View.VISIBLE
        binding.userNameEdit.visibility = View.GONE
    }

    /**
     * A null church leaves the services row and edit button as they were. Otherwise both are shown
     * only if the church displays services and its services area has at least one service.
     */
    override fun updateChurch(church: Church?) {
        super.updateChurch(church)
        if (church != null) {
            // A safe cast, so a church without a services area hides the services row.
            val servicesArea = church.getAreaByType(ServicesArea.AREA_TYPE) as? ServicesArea
            if (church.isDisplayServices()
                && servicesArea != null
                && servicesArea.getServices() != null
                && servicesArea.getServices()!!.size > 0
            ) {
                // The title is looked up by the id from getChurch(), not from the church
                // parameter.
                val serviceName =
                    ServicesArea.getPreferedServiceTitle(getChurch()!!.getId())
                binding.churchInfoEditButton.visibility = View.VISIBLE
                binding.churchInfoCard.churchInfoServices.visibility = View.VISIBLE
                binding.churchInfoCard.churchInfoServices.text = serviceName
            } else {
                binding.churchInfoEditButton.visibility = View.GONE
                binding.churchInfoCard.churchInfoServices.visibility = View.GONE
            }
        }
    }

    /**
     * Names keep the order of the resource array. Index i here pairs with index i of the codes
     * array, so the two arrays must line up, and the codes array must not be longer than this one.
     */
    private val genders: List<String> by lazy {
        val genderOptions: MutableList<String> = ArrayList(
        )
        val genderNames =
            resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names)
        for (genderName in genderNames) {
            genderOptions.add(genderName.toString())
        }
        genderOptions
    }

    /**
     * Built on first use from the gender list above. A Guava HashBiMap rejects a second key mapped
     * to a value it already holds, so every code must be unique.
     */
    private val genderCodesByName: BiMap<String, String> by lazy {
        val genderOptionsByName: BiMap<String, String> = HashBiMap.create()
        val genderCodes =
            resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes)
        for (i in 0 until genderCodes.size) {
            genderOptionsByName.put(genders[i] as String, genderCodes[i].toString())
        }
        genderOptionsByName
    }

    private val maritalStatuses: List<String> by lazy {
        val maritalStatuses: MutableList<String> = ArrayList()
        val names =
            resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names)
        for (name in names) {
            maritalStatuses.add(name.toString())
        }
        maritalStatuses
    }

    /**
     * Pairs marital-status names and codes by index, under the same alignment and uniqueness rules
     * as the gender table.
     */
    private val maritalStatusCodesByName: BiMap<String, String> by lazy {
        val maritalStatusOptionsByName: BiMap<String, String> = HashBiMap.create()
        val codes =
            resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes)
        for (i in 0 until codes.size) {
            maritalStatusOptionsByName.put(maritalStatuses[i], codes[i].toString())
        }
        maritalStatusOptionsByName
    }

    /**
     * Built from every available JVM locale. Locales that share a country, such as en_US and
     * es_US, put the same name-to-code pair, so one entry remains.
     */
    private val countryCodesByName: BiMap<String, String> by lazy {
        val countryOptionsByName: BiMap<String, String> = HashBiMap.create()
        for (`object` in Locale.getAvailableLocales()) {
            countryOptionsByName.put(`object`.displayCountry, `object`.country)
        }
        countryOptionsByName
    }
    /**
     * Country display names in natural String order, which is case-sensitive and compares code
     * points.
     */
    private val countries: List<String> by lazy {
        val countries: MutableList<String> = ArrayList()
        countries.addAll(countryCodesByName.keys)
        Collections.sort(countries)
        countries
    }

    /**
     * A null user stops after the super call. Otherwise getChurch() must not be null. Rows are
     * added in this order: age, birth date, gender, marital status, address, then the fallback.
     */
    override fun updateUser(user: User?) {
        super.updateUser(user)
        if (user == null) return
        binding.coreInfo.coreInfoEmail.setText(user.email)
        binding.coreInfo.coreInfoPhone.setText(user.phoneNumber)
        binding.churchInfoCard.churchInfoCampus.text = getChurch()!!.name
        val serviceName =
            ServicesArea.getPreferedService(getChurch()!!.getId())
        if (getChurch()!!.isDisplayServices()
            && StringUtils.isNotBlank(serviceName)
        ) {
            binding.churchInfoCard.churchInfoServices.text = serviceName
            binding.churchInfoCard.churchInfoServices.visibility = View.VISIBLE
        } else {
            binding.churchInfoCard.churchInfoServices.visibility = View.GONE
        }
        // Cleared first so that repeated updates replace the rows instead of adding to them.
        binding.personalInfo.personalInfoFields.removeAllViews()
        if (user.dateOfBirth != null) {
            // Age and birth date are added back to back without addSeparator, so they read as one
            // group.
            addText(getString(R.string.activity_thub_my_details_years_old, user.age))
            // The LocalDate becomes midnight GMT as an Instant, so that it can be wrapped in the
            // Date that formatMediumDate takes. For example, 1990-05-01 becomes 1990-05-01T00:00Z.
            val date = Instant.from(
                user.dateOfBirth!!
                    .atStartOfDay(ZoneId.of("GMT"))
            )
            addText(
                getString(
                    R.string.activity_thub_my_details_born_on,
                    DateUtils.formatMediumDate(
                        application,
                        Date.from(date)
                    )
                )
            )
        }
        if (StringUtils.isNotBlank(user.gender)) {
            // A code missing from the map yields null, and then neither separator nor row is added.
            val genderName = genderCodesByName.inverse()[user.gender]
            if (StringUtils.isNotBlank(genderName)) {
                addSeparator()
                addText(genderName)
            }
        }
        if (StringUtils.isNotBlank(user.maritalStatus)) {
            addSeparator()
            var maritalStatusWithAniversary: String? =
                maritalStatusCodesByName.inverse()[user.maritalStatus]
            // With an anniversary, the status name and the formatted date are merged through one
            // format string into a single row.
            if (user.maritalAniversaryDate != null) {
                val date = Date.from(
                    Instant.from(
                        user.maritalAniversaryDate!!
                            .atStartOfDay(ZoneId.of("GMT"))
                    )
                )
                maritalStatusWithAniversary =
                    getString(
                        R.string.activity_thub_my_details_marital_status_aniversary,
                        maritalStatusWithAniversary,
                        DateUtils.formatMediumDate(application, date)
                    )
            }
            addText(maritalStatusWithAniversary)
        }
        // For US addresses, the stored state code is swapped for a name from
        // I18NUtil.usaStatesNamesByCode. Any other country keeps the raw value.
        var state = user.addressState
        if ("US" == user.addressCountryCode) {
            state = I18NUtil.usaStatesNamesByCode.get(state)
        }
        val addressLines = StringUtils.join(
            ArraysUtil.filter(
                arrayOf(
                    user.addressLine1,
                    user.addressLine2,
                    user.addressCity,
                    user.addressPostCode,
                    state,
                    countryCodesByName.inverse()[user.addressCountryCode]
                )
            ) { str: CharSequence? -> StringUtils.isNotBlank(str) },
            "\n"
        )
        if (StringUtils.isNotBlank(addressLines)) {
            addSeparator()
            addText(addressLines)
        }
        // Nothing was added above, so a single placeholder row stands in for the personal details.
        if (binding.personalInfo.personalInfoFields.childCount == 0) {
            addText(getString(R.string.activity_thub_my_details_no_info))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserDetailsBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { v: View? ->
            (owner as ChurchActivity?)!!.onBackPressed()
        }
        // All three edit buttons share this fragment as their listener, and onClick tells them
        // apart by view id.
        binding.coreInfoEditButton.setOnClickListener(this)
        binding.churchInfoEditButton.setOnClickListener(this)
        binding.personalInfoEditButton.setOnClickListener(this)
        binding.root.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}
            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {}
            override fun onTransitionTrigger(
                motionLayout: MotionLayout?, triggerId: Int, positive: Boolean,
                progress: Float
            ) {
            }
        })
        // Called after _binding is set, because updateChurch writes to binding.
        observeChurch()
        return binding.root
    }

    private fun editCoreInfoPanel() {
        setBottomSheetFragment(
            EditCoreInfoFragment(),
            binding.coreInfoLabel,
            binding.coreInfoEditButton
        )
    }

    private fun editChurchInfoPanel() {
        setBottomSheetFragment(
            EditChurchInfoFragment(),
            binding.churchInfoLabel,
            binding.churchInfoEditButton
        )
    }

    private fun editPersonalInfoPanel() {
        setBottomSheetFragment(
            EditPersonalInfoFragment(),
            binding.personalInfoLabel,
            binding.personalInfoEditButton
        )
    }

    /**
     * Fills both fields from getUser(), which must not be null. INVISIBLE rather than GONE keeps
     * the label's space in the layout while the edit group shows.
     */
    private fun editUsername(v: View) {
        val user = tHubUtils.getUser()!!
        binding.userFirstnameEdit.setText(user.firstName)
        binding.lastnameEdit.setText(user.lastName)
        userNameView.visibility = View.INVISIBLE
        binding.userNameEdit.visibility = View.VISIBLE
        DeviceUtil.focusEditText(binding.userFirstnameEdit, owner)
    }

    /**
     * Back while either name field has focus closes the editor without saving and consumes the
     * press.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.userFirstnameEdit.hasFocus() || binding.lastnameEdit.hasFocus()) {
            showInfoPanel()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userNameView.setOnClickListener { v: View -> editUsername(v) }
        // Any editor action on the last-name field commits both names. Returning true consumes the
        // action.
        binding.lastnameEdit.setOnEditorActionListener { v: TextView?, action: Int, event: KeyEvent? ->
            saveAndClearUsernameEdit()
            true
        }
        // The fragment always starts in display mode, with the name editor hidden.
        showInfoPanel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Ids other than the three edit buttons fall through to the superclass handler.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.core_info_edit_button) {
            editCoreInfoPanel()
        } else if (id == R.id.church_info_edit_button) {
            editChurchInfoPanel()
        } else if (id == R.id.personal_info_edit_button) {
            editPersonalInfoPanel()
        } else {
            super.onClick(v)
        }
    }

    companion object {
        private val TAG = MyDetailsFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * The given Bundle, including null, is set as the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle?): MyDetailsFragment {
            val fragment = MyDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
