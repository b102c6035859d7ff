/*
 * Builds the app's Retrofit service proxies on demand, each the first time its lazy property is
 * read. Every JSON service goes through buildJSONService, which rewrites its base URL with
 * serverUrl and shares one OkHttpClient and one Moshi instance. serverUrl lets a Java system
 * property send all example-host URLs to another server. The parseErr extension functions reuse
 * the same Moshi instance to turn an HTTP error body into a typed object.
 */
package com.vallenor.library.repository

import com.vallenor.library.features.common.chats.AppsChatsService
import com.vallenor.library.features.livestream.LiveStreamService
import com.vallenor.library.features.peoplegroups.AppsGroupsService
import com.vallenor.library.features.peoplegroups.GroupAccess
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.peoplegroups.GroupStatus
import com.vallenor.library.features.thub.AppsUserDataService
import com.vallenor.library.features.thub.AppsUsersService
import com.vallenor.library.features.thub.PeopleProfileService
import com.vallenor.library.features.thub.THubService
import com.vallenor.library.notifications.AppsDevicesService
import com.vallenor.library.notifications.NotificationsService
import com.vallenor.library.repository.moshi.AppUserDataErrorDTOAdapter
import com.vallenor.library.repository.moshi.AsStringAdapter
import com.vallenor.library.repository.moshi.ColorAdapter
import com.vallenor.library.repository.moshi.ISODateTimeAsDateAdapter
import com.vallenor.library.repository.moshi.ISOInstantWithMicroAdapter
import com.vallenor.library.repository.moshi.ISOLocalDateAdapter
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import com.vallenor.library.repository.moshi.LocalDateAsDateAdapter
import com.vallenor.library.repository.moshi.OnlyDateAdapter
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.time.ZonedDateTime
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

object RetrofitServiceBuilder {
    private val TAG: String = RetrofitServiceBuilder::class.java.simpleName

    /**
     * Only appsDataService changes with this flag; in tHubService both the DEBUG branch and the
     * IS_THUB_PRODUCTION branch give the production hub URL.
     */
    private const val DEBUG: Boolean = false

    private const val HUB_BASE_URL_PRODUCTION = "https://hub.prod-host.example/"
    private const val HUB_BASE_URL_QA = "https://hub.qa-host.example/"

    private const val APPS_BASE_URL_PRODUCTION = "https://apps.prod-host.example/v1/"
    private const val APPS_BASE_URL_QA = "https://apps.qa-host.example/v1/"

    private const val NOTIFICATIONS_BASE_URL_PRODUCTION = "https://notifications.prod-host.example/v1/"
    private const val NOTIFICATIONS_BASE_URL_QA = "https://notifications.qa-host.example/v1/"
    // Notification App ID
    private const val NOTIFICATIONS_APP_ID_PRODUCTION = "YOUR_NOTIFICATIONS_APP_ID"
    private const val NOTIFICATIONS_APP_ID_QA = "YOUR_NOTIFICATIONS_APP_ID_QA"

    private const val PEOPLE_BASE_URL_PRODUCTION = "https://people.prod-host.example/v1/"
    private const val PEOPLE_BASE_URL_QA = "https://people.qa-host.example/v1/"

    private const val CHATS_BASE_URL_PRODUCTION = "https://chat.prod-host.example/v1/"
    private const val CHATS_BASE_URL_QA = "https://chat.qa-host.example/v1/"

    /**
     * Read only by tHubService: with DEBUG false, true selects HUB_BASE_URL_PRODUCTION and false
     * selects HUB_BASE_URL_QA.
     */
    const val IS_THUB_PRODUCTION = true

    /**
     * Both apply to the one shared OkHttpClient, so every service waits up to 90 seconds to
     * connect and for each read.
     */
    internal const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 90L
    internal const val DEFAULT_READ_TIMEOUT_SECONDS = 90L

    /**
     * Holds the unrewritten production chat URL; only the chat service built from it passes
     * through serverUrl.
     */
    val CHATS_BASE_URL = CHATS_BASE_URL_PRODUCTION

    val NOTIFICATIONS_APP_ID = NOTIFICATIONS_APP_ID_PRODUCTION

    /**
     * The default lazy mode synchronizes the first read, so each proxy is built once and then
     * reused. Devices, groups and users all use the apps host.
     */
    val appDevicesService: AppsDevicesService by lazy {
        buildJSONService(APPS_BASE_URL_PRODUCTION, AppsDevicesService::class.java)
    }

    val tHubService: THubService by lazy {
        val hubBaseUrl = if (DEBUG) HUB_BASE_URL_PRODUCTION else if (!IS_THUB_PRODUCTION) HUB_BASE_URL_QA else HUB_BASE_URL_PRODUCTION

        buildJSONService(hubBaseUrl, THubService::class.java)
    }

    val appsGroupService: AppsGroupsService by lazy {
        buildJSONService(APPS_BASE_URL_PRODUCTION, AppsGroupsService::class.java)
    }

    val appsDataService: AppsUserDataService by lazy {
        // Not a constant, yet it still passes through serverUrl, so the production URL maps to
        // <server>/resources/api/v1/.
        val dataBaseUrl = if (DEBUG) "https://resources.qa-host.example/api/v1/" else "https://resources.prod-host.example/api/v1/"

        buildJSONService(dataBaseUrl, AppsUserDataService::class.java)
    }

    val appsChatsService: AppsChatsService by lazy {
        buildJSONService(CHATS_BASE_URL, AppsChatsService::class.java)
    }

    val peopleProfileService: PeopleProfileService by lazy {
        buildJSONService(PEOPLE_BASE_URL_PRODUCTION, PeopleProfileService::class.java)
    }

    val notificationsService: NotificationsService by lazy {
        buildJSONService(NOTIFICATIONS_BASE_URL_PRODUCTION, NotificationsService::class.java)
    }

    val liveStreamService: LiveStreamService by lazy {
        buildJSONService(NOTIFICATIONS_BASE_URL_PRODUCTION, LiveStreamService::class.java)
    }

    val appsUsersService: AppsUsersService by lazy {
        buildJSONService(APPS_BASE_URL_PRODUCTION, AppsUsersService::class.java)
    }

    /**
     * Kept public because the public inline parseErr functions read it. For the three group enums,
     * a string matching no constant decodes to the given fallback instead of throwing, and
     * nullSafe lets JSON null decode to null.
     */
    val moshi: Moshi by lazy {
        // Moshi consults adapters registered with add before those registered with addLast. As a
        // result, the enum and Date adapters win, and KotlinJsonAdapterFactory, registered last,
        // handles only types that no earlier adapter claims.
        Moshi.Builder()
                .add(AsStringAdapter.FACTORY)
                .add(
                        GroupEventAction::class.java,
                        EnumJsonAdapter.create(GroupEventAction::class.java).withUnknownFallback(GroupEventAction.UNKNOWN).nullSafe()
                )
                .add(
                        GroupAccess::class.java,
                        EnumJsonAdapter.create(GroupAccess::class.java).withUnknownFallback(GroupAccess.PUBLIC).nullSafe()
                )
                .add(
                        GroupStatus::class.java,
                        EnumJsonAdapter.create(GroupStatus::class.java).withUnknownFallback(GroupStatus.CLOSE).nullSafe()
                )
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .addLast(ColorAdapter())
                .addLast(OnlyDateAdapter())
                .addLast(LocalDateAsDateAdapter())
                .addLast(ZonedDateAdapter())
                .addLast(InstantWithMicroAdapter())
                .addLast(ISOLocalDateAdapter())
                .addLast(ISODateTimeAsDateAdapter())
                .addLast(ISOInstantWithMicroAdapter())
                .addLast(AppUserDataErrorDTOAdapter())
                .addLast(KotlinJsonAdapterFactory())
                .build()
    }

    private val moshiConverterFactory: MoshiConverterFactory by lazy { MoshiConverterFactory.create(moshi) }

    /**
     * One client serves both the JSON and the XML services; cache(null) leaves responses uncached.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(null)
                .build()
    }

    private object zonedDateTimeQueryConverter : Converter<ZonedDateTime, String> {
        override fun convert(time: ZonedDateTime?): String {
            return InstantWithMicroAdapter.dateTimeWithMillisFormatter.format(time)
        }
    }

    // Writes ZonedDateTime request parameters with the millisecond formatter
    private val retrofitConverterFactory = object : Converter.Factory() {
        override fun stringConverter(
                type: Type,
                annotations: Array<out Annotation>,
                retrofit: Retrofit
        ): Converter<*, String>? {
            // Only the exact ZonedDateTime class matches. Returning null hands every other
            // parameter type to the later factories, ending with Retrofit's toString default.
            return when (type) {
                ZonedDateTime::class.java -> zonedDateTimeQueryConverter
                else -> null
            }
        }
    }

    /**
     * Java system property naming the server that replaces the production hosts, for example
     * `http://127.0.0.1:8080`. Unset (the default), every URL is used as is.
     */
    const val SERVER_PROPERTY = "vallenor.server"

    /**
     * The one place every backend URL goes through (Retrofit base URLs, church configuration and
     * feed URLs). With [SERVER_PROPERTY] set, a URL on a `*.prod-host.example` or
     * `*.qa-host.example` host is sent to that server, the host's first label becoming the first
     * path segment: `https://hub.prod-host.example/a/b` -> `http://127.0.0.1:8080/hub/a/b`.
     * Other URLs are returned unchanged.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        // The property is read on every call, but lazily built services keep the URL they were
        // created with.
        val server = System.getProperty(SERVER_PROPERTY)
        if (server.isNullOrBlank()) return url
        // The host must be a single label plus the example domain, so a.b.prod-host.example is
        // returned unchanged. Any port in the URL is dropped.
        val match = Regex("^https?://([^./]+)\\.(prod-host|qa-host)\\.example(:\\d+)?(/.*)?$").find(url) ?: return url
        val label = match.groupValues[1]
        val path = match.groupValues[4].ifEmpty { "/" }
        return server.trimEnd('/') + "/" + label + path
    }

    /**
     * Builds a fresh Retrofit per call and asks converter factories in the order added. The
     * scalars factory takes String and primitive bodies as plain text, and Moshi handles the rest
     * as JSON.
     */
    internal fun <T> buildJSONService(baseUrl: String, service: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(retrofitConverterFactory)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(moshiConverterFactory)
                .client(okHttpClient)

        return retrofitBuilder.build().create(service)
    }

    /**
     * Uses only the SimpleXml converter, so ZonedDateTime parameters get no millisecond formatting
     * here.
     */
    internal fun <T> buildXMLService(baseUrl: String, service: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(okHttpClient)

        return retrofitBuilder.build().create(service)
    }

    /**
     * Returns null when there is no error body or the JSON does not fit T. Malformed JSON throws
     * JsonEncodingException, which is not caught. Reading the error body consumes it, so call this
     * at most once per response.
     */
    inline fun <reified T : Any> Response<*>.parseErrJsonResponse(): T? {
        val adapter = moshi.adapter(T::class.java)

        val bodyString: String? = errorBody()?.string()

        return bodyString?.let {
            try {
                adapter.fromJson(bodyString)
            } catch (e: JsonDataException) {
                e.printStackTrace()
                null
            }
        }
    }

    inline fun <reified T : Any, reified E : Any> Response<*>.parseErrJsonResponseWithError(): T? {
        val adapter = moshi.adapter(T::class.java)
        val adapterError = moshi.adapter(E::class.java)

        val bodyString: String? = errorBody()?.string()

        return bodyString?.let {
            try {
                adapterError.fromJson(bodyString)
            } catch (e: JsonDataException) {
            }
            // The returned value comes from this parse as T, with the same null cases as
            // parseErrJsonResponse.
            try {
                adapter.fromJson(bodyString)
            } catch (e: JsonDataException) {
                e.printStackTrace()
                null
            }
        }
    }
}
