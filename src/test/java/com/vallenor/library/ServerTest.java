package com.vallenor.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import android.net.NetworkCapabilities;
import android.os.Looper;

import com.vallenor.library.features.common.chats.PusherClient;
import com.vallenor.library.repository.RetrofitServiceBuilder;
import com.vallenor.stubs.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Tests that run the app against the backend replacement in stubs/server, started once on a
 * free port of this machine.
 */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new StubServer(0, new File(StubServer.DEFAULT_DATA_DIR));
            server.start();
            server.startPusher(0);
        }
        System.setProperty(RetrofitServiceBuilder.SERVER_PROPERTY, server.getBaseUrl());
        System.setProperty(PusherClient.PUSHER_SERVER_PROPERTY, server.getPusher().getAddress());
    }

    /**
     * The test device is online.
     */
    @Before
    public void connectNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Binding the audio service is the host's part: the service is created and its binder handed
     * to whoever binds it (the mini player bar of the church screen).
     */
    @Before
    public void provideAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
        IBinder binder = service.onBind(new Intent(BackgroundAudioService.ACTION_LOCAL_BIND));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class), binder);
    }

    /**
     * Runs the main looper (where background work posts its results) until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
