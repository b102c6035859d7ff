/*
 * Shows a church's About Us screen, filled in by updateChurch each time it receives a non-null
 * church: banner, name, a two-line address, an optional static map, and call, services and website
 * buttons. onCreateView inflates the binding and onDestroyView clears it, so updateChurch must
 * only run while the view exists. onAttach creates a main-looper handler that updateChurch uses to
 * add a GMapV2Fragment to mapContainer after a delay. onMapReady then centres a fixed map on the
 * church, and onClick passes button taps to the owning activity.
 */
package com.vallenor.library.features

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentAboutUsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.util.maps.GMapV2Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions

class AboutUsFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    GMapV2Fragment.OnGoogleMapFragmentListener, View.OnClickListener {
    private var _binding: FragmentAboutUsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside that window.
     */
    private val binding: FragmentAboutUsBinding
        get() = _binding!!

    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)
        if (newChurch != null) {

            // Prefers the About Us banner and falls back to the general banner when the About Us
            // URL is blank.
            var bannerURL = newChurch.getAboutUsURL()
            if (StringUtils.isBlank(bannerURL)) {
                bannerURL = newChurch.getBannerURL()
            }
            val bannerHelper = BannerHelper(owner!!)
            bannerHelper.setBanner(this, binding.getRoot(), bannerURL)

            binding.churchName.setTextColor(newChurch.getThemeColor())
            binding.churchName.text = newChurch.getName()

            val churchAddress = StringBuilder()
            if (StringUtils.isNotBlank(newChurch.getAddress1())) {
                churchAddress.append(newChurch.getAddress1())
            }
            // The newline is added even when address1 is blank, so the result always has two
            // lines, e.g. no street with city A and state B gives "\nA, B".
            churchAddress.append("\n")

            // Only non-blank parts are collected, so join never yields empty slots like "A, , C";
            // a city plus a country gives "City, Country".
            val addressParts = ArrayList<String?>()
            if (StringUtils.isNotBlank(newChurch.getCity())) {
                addressParts.add(newChurch.getCity())
            }
            if (StringUtils.isNotBlank(newChurch.getState())) {
                addressParts.add(newChurch.getState())
            }
            if (StringUtils.isNotBlank(newChurch.getPostalCode())) {
                addressParts.add(newChurch.getPostalCode())
            }
            if (StringUtils.isNotBlank(newChurch.getCountry())) {
                addressParts.add(newChurch.getCountry())
            }
            churchAddress.append(StringUtils.join(addressParts, ", "))
            binding.churchAddress.text = churchAddress.toString()

            // The map area appears only for a physical address with coordinates. Its height is set
            // to the banner height so both match.
            if (!newChurch.isNoPhysicalAddress() && newChurch.getLatLng() != null) {
                binding.mapContainer.visibility = View.VISIBLE
                val lp = binding.mapContainer.layoutParams
                lp.height = bannerHelper.getBannerHeight()
                binding.mapContainer.layoutParams = lp
            } else {
                binding.mapContainer.visibility = View.GONE
            }

            // Listeners are set even when a button ends up hidden; onClick only fires for visible
            // buttons.
            binding.callButton.setOnClickListener(this)
            if (StringUtils.isNotBlank(newChurch.getPhone())) {
                val d = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
                binding.callButton.setIcon(d)
                binding.callButton.visibility = View.VISIBLE
            } else {
                binding.callButton.visibility = View.GONE
            }

            binding.servicesButton.setOnClickListener(this)
            // The nullable cast only tolerates a missing area; a non-null area of another class
            // would throw here.
            val servicesArea = newChurch.getAreaByType("services") as ServicesArea?
            if (servicesArea != null && newChurch.isDisplayServices()) {
                binding.servicesButton.text  = servicesArea.getTitle()
                val icon = servicesArea.getIcon()
                // mutate() gives this button its own drawable state, so changes to it do not reach
                // other users of the same icon. The icon must not be null.
                val d = icon!!.getDrawable(Icon.SIZE.ABOUT_US_BUTTON).mutate()
                binding.servicesButton.setIcon(d)
                binding.servicesButton.visibility = View.VISIBLE
            } else {
                binding.servicesButton.visibility = View.GONE
            }

            binding.websiteButton.setOnClickListener(this)
            if (StringUtils.isNotBlank(newChurch.getWebsite())) {
                val d = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
                binding.websiteButton.setIcon(d)
                binding.websiteButton.visibility = View.VISIBLE
            } else {
                binding.websiteButton.visibility = View.GONE
            }

            if (StringUtils.isNotBlank(newChurch.getDescription())) {
                // The description is HTML and is rendered as styled text; a blank description
                // clears any earlier text.
                binding.churchDescription.text = Utils.fromHtml(newChurch.getDescription())
            } else {
                binding.churchDescription.text = null
            }

            // This checks only the coordinates, so a church flagged with no physical address still
            // gets the map fragment added to its hidden container.
            if (newChurch.getLatLng() != null) {
                // Load the map shortly after the view is laid out
                mHandler!!.postDelayed({
                    // isAdded skips the transaction if the fragment was detached during the 250 ms
                    // delay. commitAllowingStateLoss avoids an exception if state was already
                    // saved.
                    if (isAdded()) {
                        val mapFragment = GMapV2Fragment()
                        childFragmentManager.beginTransaction()
                            .replace(R.id.mapContainer, mapFragment)
                            .commitAllowingStateLoss()
                    }
                }, 250)
            }
        }
    }

    /**
     * Exists only from onAttach to onDetach; updateChurch dereferences it with !!, so it needs an
     * attached fragment.
     */
    private var mHandler: Handler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.callButton -> owner!!.callChurch(v)
            R.id.servicesButton -> {
                // The services area is looked up again from the current church rather than kept
                // from updateChurch.
                owner!!.selectRightSubArea(getChurch()!!.getAreaByType("services"), null)
            }
            R.id.websiteButton -> {
                owner!!.goUrl(getChurch()!!.getWebsite(), areaId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAboutUsBinding.inflate(inflater, container, false)
        observeChurch()
        return _binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Once this is null, any later updateChurch call that has coordinates would throw at
        // mHandler!!.
        mHandler = null
        super.onDetach()
    }

    /**
     * A null map is ignored. Otherwise the map is made static with gestures and zoom controls off,
     * marked with the church icon and centred at street-level zoom 18.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            val mUiSettings = map.getUiSettings()
            mUiSettings.setAllGesturesEnabled(false)
            mUiSettings.setZoomControlsEnabled(false)

            // Assumes a church is still present when the map finishes loading.
            val location = getChurch()!!.getLatLng()
            val marker = MarkerOptions().position(location)
            map.addMarker(marker.icon(VectorBitmapUtil.getBitmapDescriptor(owner!!, R.drawable.ic_map_marker)))

            val camPos = CameraPosition.Builder().target(location)
                .zoom(18.0f).build()
            map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos))
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs a view of this area each time the fragment starts, so returning to the screen
        // counts again.
        Stats.logArea(getChurch(), area)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AboutUsFragment::class.java.getSimpleName()
    }
}
