package com.vallenor.library;

import static com.vallenor.library.ChurchStartTest.contentFragment;
import static com.vallenor.library.ChurchStartTest.nextStartedActivity;
import static com.vallenor.library.ChurchStartTest.startHomeChurch;
import static com.vallenor.library.ContentAreasTest.listOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.features.AboutUsFragment;
import com.vallenor.library.features.MoreFragment;
import com.vallenor.library.features.videos.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J03 links, J04 contact and About us, J05 More, J06 multicampus, J07 share the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChurchLinksTest extends ServerTest {

    @Test
    public void aLinkOpensTheInAppBrowserWithItsTitle() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("welcome"), null);

        Intent web = nextStartedActivity(activity);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/appfeed/pages/welcome.html", web.getStringExtra(WebBrowserActivity.XTRA_URL));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        assertEquals("New Here?", browser.getTitle().toString());

        activity.selectRightSubArea(activity.getChurch().getAreaById("website"), null);
        Intent external = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://grace.example", external.getDataString());
    }

    @Test
    public void callEmailAndSmsRowsFireTheirIntents() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("connect"), null);
        RecyclerView list = listOf(activity, 7);

        list.scrollToPosition(6);
        waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent call = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15555550100", call.getDataString());

        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent mail = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"office@grace.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent sms = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15555550100", sms.getDataString());
    }

    @Test
    public void aboutUsCallsOpensDirectionsAndTheWebsite() {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("aboutus"), null);
        AboutUsFragment about = (AboutUsFragment) contentFragment(activity);
        waitFor(() -> ((TextView) about.getView().findViewById(R.id.churchName)).getText().length() > 0);
        assertEquals("Grace Community Church", ((TextView) about.getView().findViewById(R.id.churchName)).getText().toString());

        about.getView().findViewById(R.id.callButton).performClick();
        assertEquals("tel:+1 555 555 0100", nextStartedActivity(activity).getDataString());

        about.getView().findViewById(R.id.websiteButton).performClick();
        assertEquals("https://grace.example", nextStartedActivity(activity).getStringExtra(WebBrowserActivity.XTRA_URL));

        activity.openChurchDirectionMap(null);
        Intent map = nextStartedActivity(activity);
        assertEquals(ChurchMapActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(ChurchMapActivity.class, map).setup();
    }

    @Test
    public void moreListsTheMoreAreasAndOpensOne() {
        ChurchActivity activity = startHomeChurch();
        BottomNavigationView menu = activity.findViewById(R.id.menu);
        menu.setSelectedItemId(4);
        MoreFragment more = (MoreFragment) contentFragment(activity);
        ListView list = more.getBinding().list;
        waitFor(() -> list.getAdapter() != null);

        assertEquals("Videos", ((AbstractArea) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 0, 0);

        assertTrue(contentFragment(activity) instanceof VideosFragment);
    }

    @Test
    public void theCampusChoiceIsStoredAndReopensTheChosenChurch() throws Exception {
        ChurchActivity activity = startHomeChurch();
        activity.selectRightSubArea(activity.getChurch().getAreaById("campuses"), null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Grace South Campus", dialog.getListView().getAdapter().getItem(1).toString());

        shadowOf(dialog).clickOnItem(1);

        Intent chosen = nextStartedActivity(activity);
        assertEquals("1002", chosen.getStringExtra(LibApplication.XTRA_CHURCH_ID));
        LibApplication app = (LibApplication) activity.getApplication();
        waitFor(() -> app.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount("1000") > 0);
        ChurchActivity campus = Robolectric.buildActivity(ChurchActivity.class, chosen).setup().get();
        waitFor(() -> campus.getChurch() != null && "1002".equals(campus.getChurch().getId()));

        ChurchLoadingActivity loading = Robolectric.buildActivity(ChurchLoadingActivity.class).setup().get();
        assertEquals("1002", nextStartedActivity(loading).getStringExtra(LibApplication.XTRA_CHURCH_ID));
    }

    @Test
    public void theAppIsSharedWithTheChurchDownloadLink() {
        ChurchActivity activity = startHomeChurch();
        LibApplication app = (LibApplication) activity.getApplication();

        assertEquals("https://grace.example/app", app.getAppDownloadLink(activity.getChurch()));
        assertTrue(app.getAppShareText(activity.getChurch()).contains("https://grace.example/app"));
    }
}
