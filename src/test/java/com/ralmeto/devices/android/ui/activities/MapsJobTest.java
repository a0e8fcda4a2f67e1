package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 32: points of interest and last known locations from the slide menu. Under Robolectric there
 * are no Play services: the map never arrives, the screens still load and show their data.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/poi/category/list.html", "pclist");
        run.backend.putItems("/poi/search.html", "poiList",
                "<poi id=\"61\" cId=\"2\" cName=\"Depots\" distance=\"2500\"><loc nm=\"North Depot\" add1=\"1 Harbour Rd\" city=\"Leeds\" lt=\"53.8\" ln=\"-1.55\"/></poi>");
        run.backend.putItems("/lastKnownLocation.html", "lklList",
                "<lkl uid=\"5\" name=\"Tech One\" lat=\"53.8\" lon=\"-1.55\" timestamp=\"1765000000000\"/>");
    }

    @After
    public void stop() {
        run.stop();
    }

    /** A client that counts in kilometres sees the server's metres as kilometres (2500 m: 2.5 km); a point added there is edited from its map under its own name. */
    @Test
    public void pointsOfInterestNearbyShowTheirDistanceInTheClientsUnit() {
        Activity main = run.signedIn("0,1,12");
        run.backend.answerOnce("/client/settings.html", "OK", "<clientSettings disType=\"4\"/>");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_pois));
        Activity pois = run.waitFor(PoiListActivity.class, 20000);
        run.settle(1500);
        List<String> shown = ProgramRun.texts(pois);
        assertTrue(shown.toString(), shown.containsAll(List.of("Depots", "1 Harbour Rd, Leeds", "2.5", pois.getString(R.string.general_km))));
        assertTrue(run.backend.received("/poi/search.html").get(0).contains("<radius>3</radius>"));

        ProgramRun.tap(pois, "Depots");
        Activity map = run.waitFor(PoiMapActivity.class, 20000);
        run.settle(500);
        assertTrue("front: " + map, map instanceof PoiMapActivity);

        // Add -> saved -> its map -> Edit: the server keeps a point's name in its address; the form shows it and saving sends it again
        run.backend.keepAdds("/poi/add.html", "/poi/search.html", body -> body.replaceAll("(?s).*(<loc .*?/>).*", "<poi id=\"62\">$1</poi>"));
        run.backend.keepAdds("/poi/edit.html", "/poi/search.html", body -> body.replaceAll("(?s).*(<loc .*?/>).*", "<poi id=\"62\">$1</poi>"));
        map.onBackPressed();
        run.chooseAction(pois, pois.getString(R.string.icon_text_add));
        Activity add = run.waitFor(AddPoiActivity.class, 20000);
        ((EditText) add.findViewById(R.id.add_poi_name)).setText("South Yard");
        ((EditText) add.findViewById(R.id.add_poi_address1)).setText("9 Dock St");
        ProgramRun.tap(add, add.getString(R.string.icon_text_save));
        Activity saved = run.waitFor(PoiMapActivity.class, 20000);
        run.chooseAction(saved, saved.getString(R.string.icon_text_edit));
        Activity edit = run.waitFor(AddPoiActivity.class, 20000);
        run.settle(500);
        assertEquals("South Yard", ((EditText) edit.findViewById(R.id.add_poi_name)).getText().toString());
        ProgramRun.tap(edit, edit.getString(R.string.icon_text_save));
        run.waitFor(PoiMapActivity.class, 20000);
        assertTrue(run.backend.received("/poi/edit.html").get(0).contains("nm=\"South Yard\"") && edit.isFinishing());
    }

    @Test
    public void lastKnownLocationsAreAskedForAllUsersWithoutAMap() {
        Activity main = run.signedIn("0,1,16");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_lastknownlocation));
        Activity lkl = run.waitFor(LKLMapActivity.class, 20000);
        run.settle(1500);
        assertTrue(run.backend.received("/lastKnownLocation.html").get(0).contains("<userIdList>ALL</userIdList>"));
        // the list came back, so no "none found" message; the markers wait for a map that never comes
        assertNotEquals(lkl.getString(R.string.no_lkl_found), ShadowToast.getTextOfLatestToast());
        assertTrue(run.front() == lkl);
    }

    /** Task categories already fetched do not stand in for the points' own: the point search offers the server's point categories. */
    @Test
    public void thePointSearchOffersThePointCategoriesNotTheTaskOnes() throws Exception {
        run.backend.putItems("/poi/category/list.html", "pclist", "<catg id=\"2\" name=\"Depots\"/>");
        run.backend.putItems("/task/category/list.html", "clist", "<catg id=\"9\" name=\"Call backs\"/>");
        Activity main = run.signedIn("0,1,12");
        // the add task screen fetched the task categories before
        assertEquals(1, run.service().getTaskCategoryList().getStatus());
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_pois));
        Activity pois = run.waitFor(PoiListActivity.class, 20000);
        run.settle(1500);
        run.chooseAction(pois, pois.getString(R.string.icon_text_search));
        run.settle(300);
        android.widget.Spinner categories = ShadowDialog.getLatestDialog().findViewById(R.id.poi_search_category);
        List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            offered.add(categories.getAdapter().getItem(i).toString());
        }
        assertTrue(offered.toString(), offered.contains("Depots") && !offered.contains("Call backs"));
    }
}
