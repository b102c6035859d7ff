/*
 * Base bottom sheet dialog fragment that, on attach, caches its host activity, the app instance
 * and the host's Church, then looks up its area by ID in that Church. The area ID comes from the
 * area setter or, failing that, from the fragment arguments. loadArea runs on attach and again
 * whenever updateChurch supplies a new Church. All cached references are cleared on detach, so
 * members that dereference owner work only while attached. On resume it asks the host to set up
 * the Up button and, for a ChurchActivity, shows the home message panel for the loaded area.
 */
package com.vallenor.library.features.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class AbstractBottomSheetDialogFragment<A : AbstractArea, AC : LibAbstractActivity<*>> : BottomSheetDialogFragment() {
    @JvmField
    protected var _area: A? = null

    open var area: A?
        get() = _area
        set(area) {
            // Recording the ID lets loadArea find the area again in a later Church; a null area
            // leaves the previous ID in place.
            area?.let { areaId = it.id }
            _area = area
        }

    @JvmField
    protected var application: LibApplication? = null

    @JvmField
    protected var areaId: String? = null
    @JvmField
    var owner: AC? = null
    fun getBannerHelper(): BannerHelper? = bannerHelper

    private var bannerHelper: BannerHelper? = null
    fun getChurch(): Church? = church
    private var church: Church? = null
    fun getThemeHelper(): ThemeHelper {
        return owner!!.themeHelper
    }

    protected open fun updateChurch(church: Church?) {
        this.church = church

        loadArea()
    }

    protected open fun loadArea() {
        // An ID already set through the area setter takes precedence over the argument.
        if (areaId == null) {
            arguments?.let { areaId = it.getString("com.vallenor.XTRA_AREA_ID") }
        }

        // With no Church or a blank ID, _area keeps its previous value.
        if (church != null && StringUtils.isNotBlank(areaId)) {
            _area = church!!.getAreaById(areaId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the context is not an Activity, owner is null and the getChurch call below throws;
        // the cast to AC is unchecked.
        owner = (context as? Activity) as AC?

        application = LibApplication.getInstance()
        church = owner!!.getChurch()

        loadArea()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = R.style.AppBottomSheetDialog
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun onDetach() {
        application = null
        owner = null
        church = null
        _area = null

        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        owner!!.setupDisplayHomeUp()

        if (owner is ChurchActivity) {
            _area?.let {
                (owner as ChurchActivity).showHomeMessagePanel(it)
            }
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AbstractBottomSheetDialogFragment::class.java.simpleName
    }
}
