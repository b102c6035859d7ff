package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.alerts.AlertsRepository
import com.vallenor.library.features.common.EntriesListFragment
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The church's alerts (inbox). Its feed URL comes from the area's `url` attribute.
 */
class AlertsArea(church: Church, id: String) :
    AbstractFeedArea<Alert, EntriesListFragment<Alert>>(church, AREA_TYPE, id, null) {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Alert>, Alert> =
        AlertsRepository as FeedRepository<AbstractBasicFeedArea<Alert>, Alert>

    override fun getFragment(): EntriesListFragment<Alert>? = EntriesListFragment.newInstance(arguments)

    /**
     * An alert of the inbox shows as the alert dialog, with its link, and is marked read.
     */
    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: Alert?, extraArgs: Bundle?) {
        val alert = entry ?: return
        application.alertsNotificationUtils.showAlertDialog(activity, church.name, alert.title,
            alert.contentOrSummary, null, alert.gotoUrl)
        application.alertsNotificationUtils.setAlertRead(alert, true)
    }

    /**
     * Alerts of the loaded feed the user has neither read nor archived. Reads the database, so it
     * must run off the main thread.
     */
    fun getUnreadCount(): Int {
        val alertsUtils = application.alertsNotificationUtils
        val read = HashSet(alertsUtils.getReadAlerts(church.id))
        val archived = HashSet(alertsUtils.getArchivedAlerts(church.id))
        var count = 0
        for (i in 0 until entriesCount) {
            val alert = getEntryAt(i) ?: continue
            if (!read.contains(alert.id) && !archived.contains(alert.id)) count++
        }
        return count
    }

    /**
     * After loading, each alert gets its stored read state and the unread count is published.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        val status = super.loadInitial()
        withContext(Dispatchers.IO) {
            val read = HashSet(application.alertsNotificationUtils.getReadAlerts(church.id))
            for (i in 0 until entriesCount) {
                getEntryAt(i)?.let { it.isRead = read.contains(it.id) }
            }
            application.unreadAlertsViewModel.setUnreadAlerts(getUnreadCount())
        }
        return status
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "alert"
    }

    /**
     * Defaults for an area whose XML gives no title or icon; initFromXML runs later and replaces
     * them.
     */
    init {
        title = "Alerts"
        icon = Icon(Icon.TYPE.IMAGE, R.drawable.ic_bell)
    }
}
