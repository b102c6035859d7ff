/*
 * Opens a URL in a non-browser app that handles it, and falls back to a Custom Tab when no such
 * app exists. openUrl picks the native check by API level. On API 30 and up it relies on a system
 * flag. Below API 30 it compares package sets from PackageManager queries. The fallback binds to
 * one fixed browser's Custom Tabs service, and the tab launches from the connection callback, not
 * from launchCustomTabs itself; if binding fails, a plain browsable VIEW intent is sent instead.
 */
package com.vallenor.library

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.net.toUri
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.Utils
import com.google.android.exoplayer2.util.Log

class CustomTabs {
    /**
     * One builder serves every call, so the session, toolbar colour and close icon set by an
     * earlier launch stay on it until a later connection overwrites them.
     */
    var builder: CustomTabsIntent.Builder
    lateinit var mClient: CustomTabsClient
    lateinit var session: CustomTabsSession
    lateinit var serviceConnection: CustomTabsServiceConnection

    init {
        builder = CustomTabsIntent.Builder()
    }

    /**
     * Uses a set, so a package with several matching activities counts once; null entries are
     * skipped.
     */
    private fun extractPackagenames(resolveInfos: List<ResolveInfo?>): MutableSet<String> {
        val set: MutableSet<String> = HashSet()
        for (info in resolveInfos) {
            if (info == null) continue
            if (DEBUG) Log.d(TAG, "launchNativeBeforeApi30() extractPackagenames() candidate app: " + info.activityInfo.packageName)
            val packageName = info.activityInfo.packageName
            set.add(packageName)
        }
        return set
    }

    /**
     * FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the system start the intent only when a non-browser
     * app resolves it; otherwise startActivity throws ActivityNotFoundException, which becomes
     * false so openUrl falls back to a Custom Tab.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun launchNativeApi30(context: Context, uri: Uri): Boolean {
        val nativeAppIntent = Intent(Intent.ACTION_VIEW, uri)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)

        return try {
            context.startActivity(nativeAppIntent)
            if (DEBUG) Log.d(TAG, "launchNativeApi30() sucessfull")
            true
        } catch (ex: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Packages that answer a bare http URL count as browsers; removing them from the packages
     * resolving this uri leaves only apps with a specific filter. Example: the uri resolves to {A,
     * B} and http resolves to {A}, so B remains and the intent starts; if the uri resolves only to
     * {A}, the set is empty and the result is false.
     */
    private fun launchNativeBeforeApi30(context: Context, uri: Uri): Boolean {
        val pm = context.packageManager

        // Get the apps that handle generic browser VIEW intents.
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))
        val defaultViewHandlerInfos = pm.queryIntentActivities(activityIntent, 0)
        val defaultViewHandlerPackageNames = extractPackagenames(defaultViewHandlerInfos)

        // Get all apps that can handle VIEW intents for this uri.
        val tmpIntent = Intent(Intent.ACTION_VIEW, uri)
            .addCategory(Intent.CATEGORY_BROWSABLE)

        val resolvedActivityList = pm.queryIntentActivities(tmpIntent, 0)
        val resolvedActivityPackageNames = extractPackagenames(resolvedActivityList)

        resolvedActivityPackageNames.removeAll(defaultViewHandlerPackageNames)

        // If the browsers are not the only activities able to handle this web intent
        // we will prefer to launch an activity there, bypassing custom tabs.
        if (resolvedActivityPackageNames.isEmpty()) return false

        // NEW_TASK lets the start succeed even when the context is not an Activity.
        tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(tmpIntent)
        if (DEBUG) Log.d(TAG, "launchNativeBeforeApi30() sucessfull")
        return true
    }

    /**
     * Returns before the tab opens; the tab is launched later from onCustomTabsServiceConnected,
     * once the service binds.
     */
    fun launchCustomTabs(activity: LibAbstractActivity<*>, uri: Uri) {
        if (DEBUG) Log.d(TAG, "launchCustomTabs() $uri")

        serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient
            ) {
                if (DEBUG) Log.d(TAG, "Service connected")
                mClient = client
                mClient.warmup(0L)

                val callback = RabbitCallback()
                // The session links the builder's intent and the mayLaunchUrl hint to
                // RabbitCallback, so navigation events for this tab reach it.
                session = mClient.newSession(callback)!!
                builder.setSession(session)
                // Hints the browser to preload the uri; no extras and no other likely URLs are
                // passed.
                session.mayLaunchUrl(uri, null, null)

                val params = CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(activity.menuBackColor).build()
                builder.setDefaultColorSchemeParams(params)

                val bitmap: Bitmap = ImageUtils.bitmapFromDrawable(activity, R.drawable.ic_bell)
                builder.setCloseButtonIcon(bitmap)

                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(activity, uri)
                // The connection serves only this one launch, so each call to launchCustomTabs
                // binds again.
                activity.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                if (DEBUG) Log.d(TAG, "Service Disconnected")
            }
        }

        // False means the service of CUSTOM_TAB_PACKAGE_NAME could not be bound, and then the
        // callback never runs.
        val binded =
            CustomTabsClient.bindCustomTabsService(activity, CUSTOM_TAB_PACKAGE_NAME, serviceConnection)
        if (DEBUG) Log.d(TAG, "launchCustomTabs() binded: $binded")
        if (!binded) {
            // If no Custom Tabs service binds, any browsable handler is asked to open the uri;
            // when none exists, the failure is only logged and nothing opens.
            val intent = Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                if (DEBUG) Log.d(TAG, "launchCustomTabs() Open external browser app")
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.w(TAG, "launchCustomTabs()", e)
            }
        }
    }

    fun openUrl(activity: LibAbstractActivity<*>, url: String) {
        if (DEBUG) Log.d(TAG, "openUrl() $url")
        val uri = url.toUri()
        val sucess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launchNativeApi30(activity, uri)
        } else {
            launchNativeBeforeApi30(activity, uri)
        }
        // A Custom Tab opens only when no native handler was started.
        if (!sucess) launchCustomTabs(activity, uri)
    }

    /**
     * Only logs: each navigation code maps to a label, and unknown codes map to "Else".
     */
    class RabbitCallback : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            super.onNavigationEvent(navigationEvent, extras)
            if (DEBUG) Log.d(TAG, "onNavigationEvent() $navigationEvent")
            if (DEBUG) Utils.dumpBundle(TAG, "onNavigationEvent() extras", extras)
            val msg = when (navigationEvent) {
                NAVIGATION_STARTED -> "onNavigationEvent() Start"
                NAVIGATION_FINISHED -> "onNavigationEvent() Finished"
                NAVIGATION_FAILED -> "onNavigationEvent() Failed"
                NAVIGATION_ABORTED -> "onNavigationEvent() Aborted"
                TAB_SHOWN -> "onNavigationEvent() Tab Shown"
                TAB_HIDDEN -> "onNavigationEvent() Tab Hidden"
                else -> "onNavigationEvent() Else"
            }
            if (DEBUG) Log.d(TAG, msg)
        }

        override fun onMessageChannelReady(extras: Bundle?) {
            super.onMessageChannelReady(extras)
            if (DEBUG) Utils.dumpBundle(TAG, "onMessageChannelReady() extras", extras)
        }

        override fun onPostMessage(message: String, extras: Bundle?) {
            super.onPostMessage(message, extras)
            if (DEBUG) Log.d(TAG, "onPostMessage() $message")
            if (DEBUG) Utils.dumpBundle(TAG, "onPostMessage() extras", extras)
        }
    }

    companion object {
        private val TAG = CustomTabs::class.java.simpleName
        /**
         * Only this package is bound; other browsers are reached only through the plain-intent
         * fallback.
         */
        private const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"
        /**
         * Because this is a constant true, every DEBUG-gated log and bundle dump runs.
         */
        private const val DEBUG = true
    }
}
