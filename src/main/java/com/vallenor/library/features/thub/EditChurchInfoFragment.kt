/*
 * Lets the user choose a preferred church service from a spinner and saves that choice.
 * updateChurch fills the spinner from the church's "services" area and preselects the stored
 * preferred service by title. When there is nothing to show, it hides the spinner and the cancel
 * button. onItemSelected records the spinner position, and commit reads that position back to
 * store the service. onCreateView must run before updateChurch, because updateChurch dereferences
 * the spinner with !!.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import com.vallenor.library.R
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service

class EditChurchInfoFragment : AbstractEditUserInfoFragment(),
                               AdapterView.OnItemSelectedListener {
    private var churchInfoServiceEditView: Spinner? = null
    private var servicesArea: ServicesArea? = null
    private var services: List<Service>? = null
    /**
     * Index into services; it stays -1 until the user picks a row or the stored preferred title is
     * matched.
     */
    private var selectedService = -1

    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)
        if (newChurch != null) {
            servicesArea = newChurch.getAreaByType("services") as ServicesArea?

            if (newChurch.isDisplayServices &&
                servicesArea != null && servicesArea!!.services != null && servicesArea!!.services!!
                    .isNotEmpty()
            ) {
                services = servicesArea!!.services
                val preferredService = ServicesArea.getPreferedServiceTitle(getChurch()!!
                    .id)
                val adapter = ServicesAdapter(requireContext(), services!!)
                churchInfoServiceEditView!!.adapter = adapter
                churchInfoServiceEditView!!
                    .onItemSelectedListener = this
                // Picks the first service whose title equals the stored one. With titles [A, B, C]
                // and preferred B, selectedService becomes 1 and the spinner shows row 1. If no
                // title matches, selectedService keeps its previous value.
                if (preferredService != null) {
                    var i = 0
                    for (service in services!!) {
                        if (preferredService == service.title) {
                            selectedService = i
                            churchInfoServiceEditView!!.setSelection(i)
                            break
                        }
                        i++
                    }
                }
            } else {
                // With services null, commit's services?.get yields null, so nothing is saved.
                services = null
                getCancelButton()!!.visibility = View.GONE
                churchInfoServiceEditView!!.visibility = View.GONE
            }
        }
    }

    override fun commit() {
        showWaitSpinner()
        // The stored title is compared so that re-saving an unchanged choice makes no repository
        // call.
        val oldPreferredService = ServicesArea.getPreferedServiceTitle(getChurch()!!.id)
        val selectedService = services?.get(this.selectedService)
        if (selectedService != null && selectedService.title != oldPreferredService) {
            AppsUserDataRepository.setPreferredService(getChurch()!!.id,
                selectedService)
        }
        hideWaitSpinner()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater,
            container,
            savedInstanceState,
            R.layout.fragment_user_details_church_info_edit,
            R.id.church_info_edit_button)

        churchInfoServiceEditView = view.findViewById(R.id.church_info_edit_services)
        return view
    }

    /**
     * Shows each service as a title plus a day and time line. getView inflates a fresh row on
     * every call instead of reusing the passed view.
     */
    class ServicesAdapter(applicationContext: Context,
                          private val services: List<Service>) : BaseAdapter() {
        private val infalter: LayoutInflater
        override fun getCount(): Int {
            return services.size
        }

        override fun getItem(i: Int): Service {
            return services[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            val view = infalter.inflate(R.layout.spinneritem_services, null)
            val title = view.findViewById<TextView>(R.id.title)!!
            val time = view.findViewById<TextView>(R.id.time)!!
            val service = getItem(i)
            title.text = service.title
            // Equal start and end times print only one time. For example, Sunday from 9:00 to 9:00
            // gives "Sunday @ 9:00", while 9:00 to 10:30 gives "Sunday @ 9:00 - 10:30".
            val timeText: String =
                if (service.startTime == service.endTime) java.lang.String.format("%1\$s @ %2\$s",
                    service.day,
                    service.startTime) else java.lang.String.format(
                    "%1\$s @ %2\$s - %3\$s",
                    service.day,
                    service.startTime,
                    service.endTime)
            time.text = timeText
            return view
        }

        init {
            infalter = LayoutInflater.from(applicationContext)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        selectedService = position
    }

    /**
     * When the spinner reports no selection, it is moved back to the first service.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        churchInfoServiceEditView!!.setSelection(0)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = EditChurchInfoFragment::class.java.simpleName
    }
}
