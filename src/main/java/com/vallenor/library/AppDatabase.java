package com.vallenor.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.features.alerts.AlertsNotificationUtils;
import com.vallenor.library.features.alerts.db.ReadAlert;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.features.common.chats.db.ChatSettings;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.multicampus.MulticampusUtils;
import com.vallenor.library.features.multicampus.db.InitializedMulticampus;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.features.notes.db.SavedNoteDao;

/**
 * The app's Room database: downloads, alert read state, initialised multicampus churches, chat
 * settings and saved notes. Settings that older versions kept in shared preferences are moved in
 * once: read alerts when the database is created, initialised campuses when it is first opened.
 */
@Database(entities = {DownloadItem.class, InitializedMulticampus.class, ReadAlert.class, ChatSettings.class, SavedNote.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "vallenor-library.db";

    private static volatile AppDatabase instance;

    public abstract DownloadItemDao downloadItemDao();

    public abstract InitializedMulticampusDao initializedMulticampusDao();

    public abstract ReadAlertDao readAlertDao();

    public abstract ChatSettingsDao chatSettingsDao();

    public abstract SavedNoteDao savedNoteDao();

    /**
     * The single database of the app, built on first use. The first call opens it (it must not
     * run on the main thread).
     */
    public static AppDatabase get(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    final LibApplication app = (LibApplication) context.getApplicationContext();
                    AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, DATABASE_NAME)
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase sqlDb) {
                                    AlertsNotificationUtils alerts = app.getAlertsNotificationUtils();
                                    if (alerts != null) {
                                        SharedPreferences prefs = app.getSettings();
                                        SharedPreferences.Editor editor = prefs.edit();
                                        alerts.migrateSettingToDb(sqlDb, prefs, editor);
                                        editor.apply();
                                    }
                                }
                            })
                            .build();
                    final MulticampusUtils multicampus = app.getMulticampusUtils();
                    if (multicampus != null) {
                        final AppDatabase opened = db;
                        Runnable migrate = () -> {
                            SharedPreferences prefs = app.getSettings();
                            SharedPreferences.Editor editor = prefs.edit();
                            multicampus.migrateSettingToDb(opened, prefs, editor);
                            editor.apply();
                        };
                        // Room refuses queries on the main thread, so from there it runs on
                        // Room's own executor.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            db.getQueryExecutor().execute(migrate);
                        } else {
                            migrate.run();
                        }
                    }
                    instance = db;
                }
            }
        }
        return instance;
    }
}
