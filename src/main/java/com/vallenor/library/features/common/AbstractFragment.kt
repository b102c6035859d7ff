/*
 * Base fragment that, on attach, caches its host activity, the app instance and the host's Church,
 * and looks up its area by ID in that Church. loadArea runs again whenever updateChurch receives a
 * new Church, which observeChurch connects to the application's church LiveData, while
 * onAreaChange feeds areas straight into the area setter. Setting an area can set the host title
 * once and shows the home message panel on a ChurchActivity. Cached references are cleared on
 * detach, so members that dereference owner or application work only while attached.
 */
package com.vallenor.library.features.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import java.lang.ref.WeakReference

open class AbstractFragment<A : AbstractArea, AC : LibAbstractActivity<*>> : Fragment() {
    private var _area: A? = null

    open var area: A?
        get() = _area
        set(area) {
            area?.let { areaId = it.id }
            _area = area
            // The title update happens once: setSetTitleOnAreaLoad(true) arms it, and the first
            // non-null area sets the host title from getTitle() and disarms it, so later area
            // changes leave the title alone.
            if (setTitleOnAreaLoad && area != null) {
                owner!!.setTitle(getTitle())
                setTitleOnAreaLoad = false
            }

            if (owner is ChurchActivity) {
                _area?.let {
                    (owner as ChurchActivity).showHomeMessagePanel(it)
                }
            }
        }

    @JvmField
    var application: LibApplication? = null

    @JvmField
    protected var areaId: String? = null
    @JvmField
    var owner: AC? = null
    fun getBannerHelper(): BannerHelper? = bannerHelper

    private var bannerHelper: BannerHelper? = null
    fun getChurch(): Church? = church

    @get:JvmName("church")
    @set:JvmName("church")
    var church: Church? = null
        private set

    /**
     * num is both the quantity and the only format argument, so num 3 picks the plural form for 3
     * and fills it with 3.
     */
    fun getQuantityString(@PluralsRes resId: Int, num: Int): String =
        resources.getQuantityString(resId, num, num)

    /**
     * Here num only selects the plural form; it appears in the text only if it is also passed in
     * formatArgs.
     */
    fun getQuantityString(@PluralsRes resId: Int, num: Int, vararg formatArgs: Any?): String =
        resources.getQuantityString(resId, num, *formatArgs)

    val themeHelper: ThemeHelper
        get() = owner!!.themeHelper


    fun isLiveFragment(): Boolean {
        return Companion.isLiveFragment(
            owner,
            this
        )
    }

    private var setTitleOnAreaLoad = false

    /**
     * A Church change runs loadArea again; an area change goes through the area setter and
     * triggers its title and panel side effects.
     */
    private val onChurchChange = Observer<Church?> { church -> updateChurch(church) }

    val onAreaChange = Observer<A?> { area -> this.area = area }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the context is not an Activity, owner is null and the getChurch call below throws.
        owner = (context as? Activity) as AC?

        application = LibApplication.getInstance()
        church = owner!!.getChurch()

        loadArea()
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onDetach() {
        application = null
        owner = null
        church = null
        _area = null

        super.onDetach()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Tinting runs only when some item is visible; each icon gets the enabled or disabled
        // filter according to its item's state, and items without icons are skipped.
        if (menu.hasVisibleItems()) {
            val menuItemColor = owner!!.getMenuItemColor()
            val menuItemColorFilter = owner!!.getMenuItemColorFilter(menuItemColor)
            val menuItemDisabledColorFilter = owner!!.getMenuItemDisabledColorFilter()

            val size = menu.size()
            for (i in 0 until size) {
                val menuItem = menu.getItem(i)

                menuItem.icon?.let {
                    if (menuItem.isEnabled) {
                        it.colorFilter = menuItemColorFilter
                    } else {
                        it.colorFilter = menuItemDisabledColorFilter
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        owner!!.setupDisplayHomeUp()

        if (owner is ChurchActivity && area != null) {
            (owner as ChurchActivity).showHomeMessagePanel(area!!)
        }
    }

    open fun getTitle(): String? {
        return area?.getLongTitle()
    }

    fun setSetTitleOnAreaLoad(setTitleOnAreaLoad: Boolean) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad
    }

    protected open fun updateChurch(church: Church?) {
        this.church = church

        loadArea()
    }

    protected fun observeChurch() {
        // Uses viewLifecycleOwner, so call this only after the view exists; observation stops when
        // the view is destroyed.
        application!!.churchViewModel.church.observe(viewLifecycleOwner, onChurchChange)
    }

    protected open fun loadArea() {
        // An ID from the area setter wins over the argument; with no Church or a blank ID, _area
        // is left unchanged.
        if (areaId == null) {
            arguments?.let { areaId = it.getString("com.vallenor.XTRA_AREA_ID") }
        }

        if (church != null && StringUtils.isNotBlank(areaId)) {
            _area = church!!.getAreaById(areaId)
        }
    }

    protected fun setBannerHelper(bannerHelper: BannerHelper?) {
        this.bannerHelper = bannerHelper
    }

    protected fun setChurch(church: Church?) {
        this.church = church
    }

    fun shouldDisplayHomeUp(): Boolean {
        // Up is shown only while the fragment is added and not detached and its child back stack
        // holds at least one entry.
        return Companion.isLiveFragment(this) && childFragmentManager.backStackEntryCount > 0
    }

    fun LogMethod_d(tag: String?, msg: String) {
        if (DEBUG) Log.d(
            TAG,
            StringBuilder(this::class.java.simpleName).append(".").append(msg).toString()
        )
    }

    /**
     * Merges into the existing arguments, creating a Bundle if there is none; keys in mewArgs
     * overwrite keys of the same name, and a null bundle changes nothing.
     */
    fun addArguments(mewArgs: Bundle?) {
        if (mewArgs != null) {
            var args = arguments

            if (args == null) {
                args = Bundle()
            }

            args.putAll(mewArgs)

            setArguments(args)
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AbstractFragment::class.java.simpleName

        @JvmStatic
        fun isLiveActivity(activity: LibAbstractActivity<*>?): Boolean =
            activity != null && !activity.isDestroyed && !activity.isFinishing

        /**
         * A fragment counts as live only when it is added and not detached; null is never live.
         */
        fun isLiveFragment(fragment: Fragment?): Boolean =
            fragment != null && !fragment.isDetached && fragment.isAdded

        /**
         * Checks the activity only for null, not for being destroyed or finishing as
         * isLiveActivity does.
         */
        fun isLiveFragment(activity: LibAbstractActivity<*>?, fragment: Fragment?): Boolean =
            activity != null && isLiveFragment(fragment)

        // Special version to unwrap WeakReference
        fun isLiveFragment(
            activityRef: WeakReference<out LibAbstractActivity<*>>,
            fragment: Fragment?
        ): Boolean {
            // A cleared reference yields null, which makes the result false.
            return isLiveFragment(activityRef.get(), fragment)
        }
    }
}
