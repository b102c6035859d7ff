/*
 * Acts as the process-wide hub of the app: onCreate builds the shared helpers, view models and
 * notification handlers once, and the static getInstance hands them to the rest of the code. Two
 * LiveData observers keep the organization, the people profile and the realtime chat connection in
 * step whenever the current church or the signed-in user changes. A background thread then
 * prepares the database, the download manager and the settings, and announces success or failure
 * through a local broadcast. Badge counts are kept per church in memory and also broadcast
 * locally. The home church id is stored in private preferences, falling back to the configured
 * church id.
 */
package com.vallenor.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.features.alerts.AlertsNotificationUtils;
import com.vallenor.library.features.common.chats.ChatsNotificationUtils;
import com.vallenor.library.features.common.chats.PusherClient;
import com.vallenor.library.features.multicampus.MulticampusUtils;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestUtils;
import com.vallenor.library.features.prayerwall.PrayerWallUtils;
import com.vallenor.library.features.settings.SettingsUtils;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.PeopleProfileRepository;
import com.vallenor.library.features.thub.THubUtils;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.FavChurch;
import com.vallenor.library.model.User;
import com.vallenor.library.notifications.AppsDeviceRepository;
import com.vallenor.library.notifications.BaseAppsDevicesRepository;
import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;
import com.vallenor.library.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can replace the session callback, the device repository and the area builder by
 * overriding the protected create methods, each of which onCreate calls once.
 */
public class LibApplication extends Application {
    private static final String TAG = LibApplication.class.getSimpleName();
    /**
     * Sent through LocalBroadcastManager by newBadgeCountBroadcastMessage, with the church id and
     * the count as extras.
     */
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";

    /**
     * Sent once the background initialization ends; XTRA_INITIALIZED carries true or false.
     */
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String XTRA_CHURCH_LAST_UPDATED = "com.vallenor.XTRA_CHURCH_LAST_UPDATED";
    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";

    private static final String PREFS_NAME = "ValleNorPrefs";
    /**
     * Key templates: formatting one with a single argument yields a separate preference key for
     * each value of that argument.
     */
    public static final String PREFS_PROFILE_USER_NAME_TEMPLATE = "PREFS_PROFILE_USER_NAME_%1$s";
  	public static final String PREFS_PREFFERED_SERVICE_TEMPLATE = "PREFS_PREFFERED_SERVICE_%1$s";
  	public static final String PREFS_PRAYERWALL_NAME_TEMPLATE = "PREFS_PRAYERWALL_NAME_%1$s";
  	public static final String PREFS_ASK_FOR_LOGIN_COUNTER = "PREFS_ASK_FOR_LOGIN_COUNTER";
  	public static final String PREFS_ASK_FOR_LOGIN_LAST_DATE = "PREFS_ASK_FOR_LOGIN_LAST_DATE";
    public static final String PREFS_USER_PROFILE_IMAGE_URL = "PREFS_USER_PROFILE_IMAGE_URL";
    public static final String PREFS_SERMON_NOTES_EMAIL_TEMPLATE = "PREFS_SERMON_NOTES_EMAIL_%1$s";
    /**
     * Holds the home church id; getHomeChurchId falls back to the config_churchId resource when
     * the key is absent.
     */
    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
  	private static final boolean DEBUG = false;

  	/**
  	 * Assigned in onCreate, so getInstance returns null if it is called before the application
  	 * object is created.
  	 */
  	private static LibApplication instance;

  	/**
  	 * Called once from onCreate; a subclass can return its own callback to change how activity
  	 * sessions are tracked.
  	 */
  	protected UserSessionActivityCallback createUserSessionActivityCallback() {
        return new UserSessionActivityCallback(this);
    }

  	private UserSessionActivityCallback mUserSessionActivityCallback;
  	private AudioPlayerActivityCallback mAudioPlayerActivityCallback;

  	private String mDeviceId;
  	private String mDeviceIdHash;

    protected SharedPreferences sharedPreferences;
    private IOUtils mLoader;
    private Config mConfig;


    private List<Church> searchResults;

    protected ChurchAreaBuilder churchAreaBuilder;

    @NonNull
    protected ChurchViewModel churchViewModel;

    @NonNull
    private UnreadAlertsViewModel unreadAlertsViewModel;

    private Stats stats;
    private PrayerWallUtils prayerWallUtils;
    private MulticampusUtils multicampusUtils;
    private DownloadManager downloadManager;
    private AlertsNotificationUtils alertsNotificationUtils;
    private ChatsNotificationUtils chatsNotificationUtils;
    private PendingRequestUtils pendingRequestUtils;

    private THubUtils tHubUtils;

    @NonNull
    private UserViewModel userViewModel;

    /**
     * The returned repository is stored in gcmServerUtilities and used for server pings and for
     * clearing badges.
     */
    protected BaseAppsDevicesRepository createAppsDevicesRepository() {
        return AppsDeviceRepository.INSTANCE;
    }

    private BaseAppsDevicesRepository gcmServerUtilities;

    @NonNull
    private PlayingPodcastViewModel playingPodcastViewModel;

    private SettingsUtils settingsUtils;

  	public static @NonNull
    LibApplication getInstance() {
    	return instance;
    }

    /**
     * Filled in onCreate in a fixed order (alerts, chats, pending requests); the getter returns
     * this same list rather than a copy.
     */
    private List<FCMessagesListenerService.IncomingMessagesHandler> firebaseIncomingMessagesHandler = new ArrayList<>();

  	/**
  	 * Runs loadChurchLogoBitmap off the main thread; subclasses consume the bitmap. It returns
  	 * null when it is not given exactly one church id, or when loading throws.
  	 */
  	public abstract static class ChurchLogoLoadingTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                if (params.length == 1) {
                    return getInstance().loadChurchLogoBitmap(params[0]);
                }
            } catch (Exception e) {

            }
            return null;
        }

    }

    /**
     * Valid only after onCreate has created the session callback.
     */
    public int getActivityCount() {
    	return mUserSessionActivityCallback.getActivityCount();
    }

    /**
     * Order matters here: the background thread started by asyncInitialization reads mLoader,
     * mConfig, downloadManager, tHubUtils and gcmServerUtilities, so all of them are assigned
     * before that call.
     */
    @Override
    public void onCreate() {
    	super.onCreate();

    	// Lets vector drawables be loaded from resources on older platform versions.
    	AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );

    	instance = this;

      // Keeps both the raw device UUID string and its hashed form; getDeviceId_2 and
      // getDeviceIdHash return them.
      DeviceUuidFactory deviceUuid = new DeviceUuidFactory( this );
      mDeviceId = deviceUuid.getDeviceUuid().toString();
      mDeviceIdHash = deviceUuid.getDeviceUuidHashWithHmac256();

      mLoader = new IOUtils(this);
      mConfig = new Config(this);

      sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

      settingsUtils = new SettingsUtils(this);

      churchViewModel = new ChurchViewModel(LibApplication.this);
      // observeForever has no lifecycle owner, so this observer lives as long as the process. On
      // each church change it updates the THub and profile organization and reconnects the chat
      // client with whatever user is current, which may be null.
      churchViewModel.getChurch().observeForever(new Observer<Church>() {
          @Override
          public void onChanged(Church church) {
              tHubUtils.setOrganization(church);
              PeopleProfileRepository.INSTANCE.setOrganization(church);
              PusherClient.INSTANCE.connectWithUser(userViewModel.getUser().getValue(), church);
          }
      });

      userViewModel = new UserViewModel(LibApplication.this);
      // On each user change it restores the cached profile and reconnects the chat client with the
      // current church. A null user means a logout, and the current church, if any, is told
      // through onUserLogout.
      userViewModel.getUser().observeForever(new Observer<User>() {
          @Override
          public void onChanged(User user) {
              PeopleProfileRepository.INSTANCE.restoreUserProfileFromLocal(user);
              PusherClient.INSTANCE.connectWithUser(user, churchViewModel.getChurch().getValue());

              if (user == null) {
                  Church church = getCurrentChurch();
                  if (church != null) {
                      church.onUserLogout();
                  }
              }
          }
      });

      playingPodcastViewModel = new PlayingPodcastViewModel(this);
      unreadAlertsViewModel = new UnreadAlertsViewModel(this);
      gcmServerUtilities = createAppsDevicesRepository();

      NotificationUtils.INSTANCE.initChannels(LibApplication.this);

      alertsNotificationUtils = new AlertsNotificationUtils(this);
      chatsNotificationUtils = new ChatsNotificationUtils(this);
      pendingRequestUtils = new PendingRequestUtils(this);
      // Handlers registered here receive incoming Firebase messages through
      // getFirebaseIncomingMessagesHandler.
      firebaseIncomingMessagesHandler.add(alertsNotificationUtils);
      firebaseIncomingMessagesHandler.add(chatsNotificationUtils);
      firebaseIncomingMessagesHandler.add(pendingRequestUtils);

      prayerWallUtils = new PrayerWallUtils(this);

      multicampusUtils = new MulticampusUtils(this);

      downloadManager = new DownloadManager(this);

      tHubUtils = new THubUtils(this);

      churchAreaBuilder = createChurchAreaBuilder();

      // Returns at once; code that needs the result must listen for BROADCAST_INITIALIZED_ACTION
      // or check isAsyncInitializedSucessfully, which stays null until then.
      asyncInitialization();

      stats = new Stats(this);
      // Each callback registered here receives every activity lifecycle event from then on.
      registerActivityLifecycleCallbacks(stats);

      mUserSessionActivityCallback = createUserSessionActivityCallback();
      registerActivityLifecycleCallbacks(mUserSessionActivityCallback);

      mAudioPlayerActivityCallback = new AudioPlayerActivityCallback(this);
      registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback);

    }

    protected ChurchAreaBuilder createChurchAreaBuilder() {
        return new ChurchAreaBuilder(this);
    }

    public THubUtils getTHubUtils() {
        return tHubUtils;
    }

    /**
     * Maps church id to a positive unread count; a church with no entry counts as 0.
     */
    private final Map<String,Integer> badgets = new HashMap<String, Integer>();

    /**
     * For example, (A, 3) stores 3 for A and broadcasts count 3, while (A, 0) or a negative count
     * removes A and broadcasts the passed count. The extra carries the count argument, not the
     * stored value.
     */
    public void newBadgeCountBroadcastMessage (String churchId, int count) {
        if (count > 0) {
            badgets.put(churchId, count);
        } else {
            badgets.remove(churchId);
        }
        int newBadget = getBadgetCount(churchId);
        if (newBadget >= 0) {
            Intent intent = new Intent(BROADCAST_NEW_BADGET_ACTION);
            intent.putExtra(XTRA_NEW_BADGET_CHURCH_ID, churchId);
            intent.putExtra(XTRA_NEW_BADGET_COUNT, count);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    public int getBadgetCount (String churchId) {
        Integer count = badgets.get(churchId);
        if (count != null) {
            return count;
        }
        return 0;
    }

    /**
     * Does nothing when the local count is already 0. The server call runs on a new thread, and
     * its failures are only logged. The local count is reset and broadcast right away, without
     * waiting for the server.
     */
    public void clearBadgetCount (String churchId) {
        if (getBadgetCount(churchId) > 0) {
            new Thread(() -> {
                try {
                    String token = FCMSession.getRegistrationToken(LibApplication.this);
                    if (StringUtils.isNotBlank(token)) {
                        gcmServerUtilities.clearBadgetCount(token);
                    }
                } catch (Exception ex) {
                    Log.w(TAG, "ClearBadgetsCount() Exception clearing badgets!!", ex);
                }
            }).start();
            newBadgeCountBroadcastMessage (churchId, 0);
        }
  }

    /**
     * Replays a resume event so the audio player callback re-syncs with the given activity.
     */
    public void syncAudioPlayer(LibAbstractActivity activity) {
        mAudioPlayerActivityCallback.onActivityResumed(activity);
    }

    /**
     * Runs on a new thread. It pings the devices repository only when an FCM token exists, but it
     * saves the user app data in both cases.
     */
    public void reportHomeOrFavoritesChanges() {


        new Thread(() -> {
            String token = FCMSession.getRegistrationToken(LibApplication.this);
            if (StringUtils.isNotBlank(token)) {
                gcmServerUtilities.ping(token);
            }
            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

  public boolean isExited() {
    return mUserSessionActivityCallback.isExited();
  }

  public void setExited() {
    mUserSessionActivityCallback.setExited();
  }


    public void setSearchResults ( List<Church> searchResults ) {
		this.searchResults = searchResults;
	}

	public List<Church> getSearchResults () {
		return searchResults;
	}

    /**
     * Only stages the value; the caller must apply or commit the editor.
     */
    public void saveHomeChurch (SharedPreferences.Editor settingsEditor, Church home) {
        settingsEditor.putString(PREFS_HOME_ID, home.getId());
    }

    /**
     * Returns {church name, msg}. With no current church, it builds the home church and fully
     * loads it when needed, which can block on network and device registration. If that load
     * yields null, the name part is an empty string.
     */
    public String[] getAlertMessageParts( String msg ) {
        Church church = getCurrentChurch();
        String[] msgParts = null;
        if ( church == null) {
        	church = churchAreaBuilder.createChurch(getHomeChurchId());
        	if (!church.isLoaded()) {
        	    church = loadChurchFull(church, -1);
            }
        }
        if ( church != null ) {
    	    msgParts = new String[]{church.getName(), msg};
    	} else {
    	    msgParts = new String[]{"", msg};
      }
  		return msgParts;
    }

      /**
       * apply writes the preference asynchronously. The download manager is switched to the new
       * church at the same time.
       */
      public void saveHomeChurch(Church home) {
        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        saveHomeChurch(settingsEditor, home);
        settingsEditor.apply();
        downloadManager.setCurrentChurch(home.getId());
	  }

  	/**
  	 * Uses the current church's master campus id, or the configured church id when no church is
  	 * current yet.
  	 */
  	public String getMasterChurchId() {
  		Church curr = getCurrentChurch();
  		if (curr != null) {
  			return curr.getMasterCampusId();
  		}
  		return getString(R.string.config_churchId);
  	}

    public String getHomeChurchId() {
      return sharedPreferences.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
    }

    /**
     * True when churchId is the home id, or when the home church has a multicampus area whose
     * members include churchId. For example, with home H whose members are A and B, "B" gives true
     * and "C" gives false.
     */
    public boolean isValidHomeChurch(String churchId) {
        if (DEBUG) {
            Log.d(TAG, "isValidHomeChurch() churchId: " + churchId);
        }

        String homeChurchId = getHomeChurchId();
        if (homeChurchId == null || homeChurchId.equals(churchId)) {
            return true;
        } else {
            Church church = createChurch(homeChurchId);
            MultiCampusArea area = (MultiCampusArea)church.getAreaByType("multicampus");
            if (area != null) {
                for (Church.MultiCampusMember member : church.getMembers()) {
                    if (member.getChurchId().equals(churchId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Compares only against the stored home church id; getHomeChurchId supplies a default, so the
     * receiver is not null.
     */
    public boolean isHomeOrFavorite (String churchId) {
		return getHomeChurchId().equals(churchId);
	}

    public void setFavorite( List<FavChurch> favChurches ) {

    }

    /**
     * Contains just one entry, built from the home church id.
     */
    public List<FavChurch> getFavorites() {
    	List<FavChurch> result = new ArrayList<FavChurch>();

        // add currently set church
    	result.add(new FavChurch(getHomeChurchId()));

    	return result;
    }

	public Church createChurch( String churchId ) {
		return churchAreaBuilder.createChurch(churchId);
	}

	/**
	 * Persists the church as home only when it is non-null and differs from the stored id. It does
	 * not change the churchViewModel value.
	 */
	public void setCurrentChurch(Church current) {
		String indexId = getHomeChurchId();

		if ( current != null && (!current.getId().equals(indexId) )
				) {
			saveHomeChurch (current );
		}
	}

    public LibAbstractActivity getCurrentActivity () {
    	return mUserSessionActivityCallback.getCurrentActivity();
    }

    /**
     * Loads the church at FULL_LOADED level, passing requiredConnect unchanged to the loader. On
     * success it enables notifications, then registers the device by blocking the calling thread
     * on a coroutine. If interrupted, it restores the interrupt flag and carries on. Finally it
     * initializes and logs analytics with the church's key. It returns null when loading fails.
     */
    public Church loadChurchFull(Church church, int requiredConnect) {
        Church loaded = mLoader.loadChurch(church, requiredConnect, Church.LOAD_LEVEL.FULL_LOADED);
        if ( loaded != null ) {
        	loaded.setEnabledNotifications(true);
        	try {
        	    kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
        	            (scope, continuation) -> com.vallenor.library.notifications.NotificationsRepository.INSTANCE.registerDevice(loaded, continuation));
        	} catch (InterruptedException e) {
        	    Thread.currentThread().interrupt();
        	}
        	getStats().init(loaded.getFlurryAPIKey());
        	Stats.logHomeChurch (loaded);
        }

        return loaded;
    }

	/**
	 * Loads info only for a NOT_LOADED church; a church already at any other level is returned as
	 * it is.
	 */
	public Church loadChurchInfo(Church church, int requiredConnect) {
		Church result = church;
		if ( church.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED ) {
			result = mLoader.loadChurch(church, requiredConnect, Church.LOAD_LEVEL.ONLY_INFO);
		}
		return result;
	}

	public IOUtils getLoader () {
		return mLoader;
	}

	/**
	 * Null until the view model has a church value.
	 */
	public Church getCurrentChurch() {
		return churchViewModel.getChurch().getValue();
	}

	public SharedPreferences getSettings() {
		return sharedPreferences;
	}

	public MulticampusUtils getMulticampusUtils() {
		return multicampusUtils;
	}

    public List<FCMessagesListenerService.IncomingMessagesHandler> getFirebaseIncomingMessagesHandler() {
        return firebaseIncomingMessagesHandler;
    }

    @NonNull
    public PlayingPodcastViewModel getPlayingPodcastViewModel() {
        return playingPodcastViewModel;
    }

    @NonNull
    public UnreadAlertsViewModel getUnreadAlertsViewModel() {
        return unreadAlertsViewModel;
    }

    @NonNull
    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

    public SettingsUtils getSettingsUtils() {
        return settingsUtils;
    }

    public PrayerWallUtils getPrayerWallUtils() {
        return prayerWallUtils;
    }

    public ChatsNotificationUtils getChatsNotificationUtils() {
        return chatsNotificationUtils;
    }

    public AlertsNotificationUtils getAlertsNotificationUtils() {
        return alertsNotificationUtils;
    }

    public PendingRequestUtils getPendingRequestUtils() {
        return pendingRequestUtils;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @NonNull
    public ChurchViewModel getChurchViewModel() {
        return churchViewModel;
    }

    public ChurchAreaBuilder getChurchAreaBuilder() {
        return churchAreaBuilder;
    }

    public Stats getStats() {
		return stats;
	}

    public String getDeviceId_2() {
		return mDeviceId;
	}

    public String getDeviceIdHash() {
		return mDeviceIdHash;
	}

    public Config getConfig() {
		return mConfig;
	}

	/**
	 * Reads the area and entry ids from the extras and resolves only feed areas. An unloaded area
	 * gets an async initial load, and the entry lookup follows at once. It returns null for a null
	 * church or extras, a blank area id, an unknown or non-feed area, or any exception, which is
	 * logged. The cast to T is unchecked.
	 */
	public <T extends Entry> T getEntryFromIntent(Church church, Bundle extras) {
		AbstractBasicFeedArea<T> entriesArea = null;
		T entry = null;

		try {
			if ( church != null && extras != null ) {
				String areaId = extras.getString(LibApplication.XTRA_AREA_ID);

				if ( StringUtils.isNotBlank(areaId) ) {
					AbstractArea area = church.getAreaById(areaId);
					if ( area != null ) {
						String id = extras.getString(XTRA_ENTRY_ID);
						if ( area instanceof AbstractBasicFeedArea ) {
							entriesArea = (AbstractBasicFeedArea<T>) area;
							if (!entriesArea.isLoaded()) {
								entriesArea.loadInitialAsync();
							}
							entry = entriesArea.getEntryById(id);
						}
					}
				}
			}
		}
		catch ( Exception e  ) {
			Log.w(TAG, e);
		}

		return entry;
	}

	/**
	 * churchId must be non-null. The current church object is reused when the ids match; otherwise
	 * the church is loaded at info level. future.get() blocks until Glide delivers the logo, so
	 * this belongs on a background thread, as in ChurchLogoLoadingTask. When there is no logo URL
	 * or the download fails, the bundled notification icon is returned.
	 */
	public Bitmap loadChurchLogoBitmap (String churchId) {
		Bitmap result = null;

		Church church = null;
		String myChurchId = null;
		if ( getCurrentChurch() != null ) myChurchId = getCurrentChurch().getId();

		if ( churchId.equals(myChurchId)) {
			church = getCurrentChurch();
		} else {
			church = loadChurchInfo(churchAreaBuilder.createChurch(churchId), -1);
		}

		if ( church != null && StringUtils.isNotBlank(church.getLogoURL()) ) {
			FutureTarget<Bitmap> future = Glide.with(this).asBitmap().load(church.getLogoURL()).submit();
			try {
				result = future.get();
			} catch (Exception ex) {
					//do nothing
			}
		}

		if ( result == null ) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
		}

		return result;
	}

	/**
	 * Ignores churchId and decodes the bundled icon.
	 */
	public Bitmap loadChurchNotificationIconBitmap (String churchId) {
		return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
	}

    /**
     * null while initialization runs; TRUE or FALSE once broadcastInitializationResult has been
     * called.
     */
    private Boolean asyncInitializedSucessfully = null;

	/**
	 * The steps run in order on one thread: open the database, start the download manager for the
	 * home church, set up THub, load settings, then clear server badges. An exception in any step
	 * except the badge clearing ends the run with a failure broadcast.
	 */
	private void asyncInitialization() {
		new Thread( () -> {
			try {
				//check database
				getDatabase();

				downloadManager.init(getHomeChurchId());

				tHubUtils.setup();

				// Passes 0 when the device is online and -1 otherwise; the loader decides what
				// each value means.
				int requiredConnect = DeviceUtil.isOnline(getApplicationContext()) ?
						0 : -1;
				mConfig = mLoader.loadSettings(mConfig, requiredConnect);

				// Wrapped on its own, so a badge-clearing failure is logged without failing the
				// whole initialization.
				try {
                    String token = FCMSession.getRegistrationToken(LibApplication.this);
                    if (StringUtils.isNotBlank(token)) {
						gcmServerUtilities.clearBadgetCount(token);
					}
				} catch (Exception ex) {
					Log.w(TAG, "Exception clearing badgets", ex);
				}

				broadcastInitializationResult(true);
			} catch (Exception e) {
				Log.w(TAG, "Exception initializing", e);
				broadcastInitializationResult(false);
			}
		}).start();
	}

	/**
	 * The field is set before the broadcast goes out, so receivers that query
	 * isAsyncInitializedSucessfully see the new value.
	 */
	private void broadcastInitializationResult(boolean success) {
	    asyncInitializedSucessfully = Boolean.valueOf(success);

		Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
		intent.putExtra(XTRA_INITIALIZED, success);
		LocalBroadcastManager.getInstance(LibApplication.this).sendBroadcast(intent);
	}

	public Boolean isAsyncInitializedSucessfully() {
    	return asyncInitializedSucessfully;
    }

	/**
	 * Opens the offline screen, then finishes the calling activity so the user cannot go back to
	 * it.
	 */
	public void showChurchOfflineDialog (final LibAbstractActivity activity) {

		Intent i = new Intent(this, OfflineChurchActivity.class);
		activity.startActivity(i);

		activity.finish();
	}

    public AppDatabase getDatabase() {
    	return AppDatabase.get(this);
    }

    /**
     * Uses the church's own download link when it is not blank, and otherwise the Play Store URL
     * for this package.
     */
    public String getAppDownloadLink(Church church) {
		String result = null;
    	if ( StringUtils.isNotBlank(church.getAppDownloadLink())) result = church.getAppDownloadLink();
		else result = DeviceUtil.getPlayStoreAppUrl(getPackageName());
    	return result;
    }

    /**
     * Picks the link the same way as getAppDownloadLink and formats it into the share text
     * resource.
     */
    public String getAppShareText(Church church) {
    	String result = null;
    	if ( StringUtils.isNotBlank(church.getAppDownloadLink())) result = getString(R.string.text_share_us_custom_app, church.getAppDownloadLink());
    	else result = getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
    	return result;
    }

	public BaseAppsDevicesRepository getGcmServerUtilities() {
        return gcmServerUtilities;
    }

    public void clearChurchCache(){
        churchAreaBuilder.clearChurchCache();
    }

    /**
     * The base class returns null; subclasses can override this to supply drawer items.
     */
    public List<BasicClickTarget> getDrawerBottomListItems(ChurchActivity activity){
        return null;
    }
}
