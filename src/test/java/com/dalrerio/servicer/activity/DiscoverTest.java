/*
 * Exercises the discover list and the old-friends grid through Robolectric. A GPS provider is
 * enabled before each test, and a last known location is given only where a test wants a fix. The
 * screens wait on the main looper's clock before each search, so refreshes advances that clock in
 * small steps while background requests finish. pull feeds synthetic drags into the XRefreshView
 * to refresh or load the next page, and field reads private members of an activity to reach the
 * drop-down views.
 */
package com.dalrerio.servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppTestBase;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.discover.search.ODiscoverSearchInfo;
import com.dalrerio.servicer.widget.DiscoverAreaView;
import com.dalrerio.servicer.widget.DiscoverFilterView;
import com.dalrerio.servicer.widget.ExpandTabView;
import com.dalrerio.servicer.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class DiscoverTest extends AppTestBase {

    private LocationManager locationManager;

    /**
     * Each test starts with location permission and GPS enabled but no location; giveFix supplies
     * one.
     */
    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void giveFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        // Sets the provider's last known location, which location lookups in the app can then
        // return.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing field fails the test.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the clock run until the list holds that many rows: the location answer, the 2 s the
     * screens wait before a request, then the request itself.
     */
    private static void refreshes(ListAdapter adapter, int rows) {
        // Stops only at an exact count. Each pass moves the main looper's clock 100 ms and sleeps
        // 10 ms of real time so request threads can deliver, and after 15 s of real time it fails,
        // reporting the count it saw.
        long end = System.currentTimeMillis() + 15000;
        while (adapter.getCount() != rows) {
            if (System.currentTimeMillis() > end) throw new AssertionError("rows: " + adapter.getCount());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void pull(View view, float dy) {
        // The drag starts 10 px inside the edge it pulls away from and moves in ten steps of
        // dy/10, 10 ms apart. With dy 400, each 40 px step counted after the touch slop adds about
        // 22 px of offset (40 / 1.8), so the whole drag gives at most about 222 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The up event at the full distance makes XRefreshView release, starting a refresh or load
        // only if the offset reached the header or footer height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void toBottom(AbsListView list) {
        // Once the list is scrolled to its last row and laid out, it can no longer scroll down, so
        // a pull-up is taken as a load.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static ODiscoverSearchInfo row(ListView list, int position) {
        // Reads the data item, not the row view.
        return (ODiscoverSearchInfo) list.getAdapter().getItem(position);
    }

    private DiscoverActivity discover() {
        // Logs in first so the servicer id and token are stored before the activity starts.
        login("V1001", "123456");
        return Robolectric.buildActivity(DiscoverActivity.class).setup().get();
    }

    @Test
    public void locationFixStartsTheSearchAndRowsShowDistanceAndServedCount() {
        giveFix();
        DiscoverActivity activity = discover();
        ListView list = activity.findViewById(R.id.listView);
        // The first page holds 10 rows.
        refreshes(list.getAdapter(), 10);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李奶奶", row(list, 0).getFamilyName());
        String distance = ((TextView) first.findViewById(R.id.distance)).getText().toString();
        // The distance is shown as a less-than sign, a number and a unit.
        assertTrue(distance, distance.matches("<[0-9.]+ (M|KM)"));
        TextView served = first.findViewById(R.id.servicedAmount);
        assertEquals(View.VISIBLE, served.getVisibility());
        assertTrue(served.getText().toString().contains("3"));
        // The people count is the number followed by the header_people string.
        assertEquals("2" + str(R.string.header_people), ((TextView) first.findViewById(R.id.serviceUserAmount)).getText().toString());
        assertEquals("上海话", ((TextView) first.findViewById(R.id.dialect)).getText().toString());
        // family 2003 was never served: the label of a reused row is hidden again
        View third = list.getAdapter().getView(2, first, list);
        assertEquals(View.GONE, ((TextView) third.findViewById(R.id.servicedAmount)).getVisibility());

        shadowOf(list).performItemClick(0);
        // The row click starts the detail activity, whose page URL carries the servicer and family
        // ids, a flag, the service id, the stored token and from=discover.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        DiscoverDetailActivity page = Robolectric.buildActivity(DiscoverDetailActivity.class, detail).setup().get();
        assertEquals("李奶奶", page.getHeaderLayout().getCenterText().getText().toString());
        assertEquals(AppConfig.OLDFRIEND_DETAIL_URL + "?servicerId=101&familyId=2001&flag=3&serviceId=3001&Token="
                + prefs().get("Token", "") + "&from=discover", shadowOf(page.mWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutFixNothingIsSearchedUntilOneComes() {
        DiscoverActivity activity = discover();
        ListView list = activity.findViewById(R.id.listView);
        // Three seconds of looper time and one more idle pass leave the list empty: without a fix
        // no search is sent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> true);
        assertEquals(0, list.getAdapter().getCount());

        // the location client tries again every second
        giveFix();
        refreshes(list.getAdapter(), 10);
    }

    @Test
    public void areaDropDownPicksPlateOrRegionAndSearchesWhenChanged() {
        DiscoverActivity activity = discover();
        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        ListView list = activity.findViewById(R.id.listView);
        DiscoverAreaView areaView = field(activity, "mDiscoverAreaView");
        ListView regions = areaView.findViewById(R.id.regionListView);
        ListView plates = areaView.findViewById(R.id.plateListView);
        // Regions load asynchronously; four are expected.
        waitFor(() -> regions.getAdapter() != null);
        assertEquals(4, regions.getAdapter().getCount());

        // Tab 0 opens the area drop-down. Region 1 lists two plates, and picking one closes the
        // drop-down, which onPressBack returning false confirms, and puts the plate's name on the
        // tab.
        tabs.getChildAt(0).performClick();
        regions.getAdapter().getView(1, null, regions).performClick();
        assertEquals(2, plates.getAdapter().getCount());
        plates.getAdapter().getView(0, null, plates).performClick();
        assertFalse(tabs.onPressBack());
        assertEquals("徐家汇", tabs.getTitle(0));
        // no fix: the rows come without distance
        refreshes(list.getAdapter(), 2);
        assertEquals("赵伯伯", row(list, 0).getFamilyName());
        assertEquals("——", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.distance)).getText().toString());

        // a region without plates is itself the choice
        tabs.getChildAt(0).performClick();
        // Region 3 has no plates, so choosing it closes the drop-down with the region's name; two
        // seconds let the delayed search go out.
        regions.getAdapter().getView(3, null, regions).performClick();
        assertEquals("崇明区", tabs.getTitle(0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> "孙奶奶".equals(row(list, 0).getFamilyName()));
        // the same name again searches nothing
        TextView hint = activity.findViewById(R.id.xrefreshview_header_hint_textview);
        regions.getAdapter().getView(3, null, regions).performClick();
        assertEquals(str(R.string.xrefreshview_header_hint_normal), hint.getText().toString());
    }

    @Test
    public void filterDropDownResetsAndSearchesWithCheckedBoxes() {
        giveFix();
        DiscoverActivity activity = discover();
        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        ListView list = activity.findViewById(R.id.listView);
        refreshes(list.getAdapter(), 10);
        DiscoverFilterView filter = field(activity, "mDiscoverFilterView");
        ViewGroup rows = filter.findViewById(R.id.dialectRadioGroup);
        // five dialects in rows of four, the last row padded with hidden boxes
        assertEquals(2, rows.getChildCount());
        LinearLayout last = (LinearLayout) rows.getChildAt(1);
        assertEquals(4, last.getChildCount());
        // The fifth box takes slot 0 of the second row; slots 1 to 3 are padding.
        assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());

        // Tab 1 opens the filter; reset unchecks both the dialect box and the three-day box.
        tabs.getChildAt(1).performClick();
        CheckBox cantonese = (CheckBox) ((LinearLayout) rows.getChildAt(0)).getChildAt(2);
        assertEquals("粤语", cantonese.getText().toString());
        cantonese.setChecked(true);
        filter.getThreeDayCheckBox().setChecked(true);
        filter.findViewById(R.id.resetBtn).performClick();
        assertFalse(cantonese.isChecked());
        assertFalse(filter.getThreeDayCheckBox().isChecked());

        cantonese.setChecked(true);
        // Confirming searches with only that dialect, and each returned row has it.
        filter.findViewById(R.id.sureBtn).performClick();
        assertFalse(tabs.onPressBack());
        refreshes(list.getAdapter(), 2);
        assertEquals("粤语", row(list, 0).getDialect());
        assertEquals("粤语", row(list, 1).getDialect());

        CheckBox shanghai = (CheckBox) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
        cantonese.setChecked(false);
        shanghai.setChecked(true);
        filter.getThreeDayCheckBox().setChecked(true);
        filter.findViewById(R.id.sureBtn).performClick();
        // Another dialect together with the three-day box gives four rows.
        refreshes(list.getAdapter(), 4);
        assertEquals("2013", row(list, 2).getFamilyId());

        // The old-friend box alone gives eight rows.
        filter.getOldFriendCheckBox().setChecked(true);
        shanghai.setChecked(false);
        filter.getThreeDayCheckBox().setChecked(false);
        filter.findViewById(R.id.sureBtn).performClick();
        refreshes(list.getAdapter(), 8);
    }

    @Test
    public void pullingPagesThroughTheListAndBackClosesDropDownFirst() {
        giveFix();
        DiscoverActivity activity = discover();
        XRefreshView refresh = activity.findViewById(R.id.xRefreshView);
        ListView list = activity.findViewById(R.id.listView);
        refreshes(list.getAdapter(), 10);
        String lastOfFirstPage = row(list, 9).getFamilyId();

        toBottom(list);
        // A pull-up at the bottom appends the second page: five rows, starting with a family not
        // on the first page.
        pull(refresh, -400);
        refreshes(list.getAdapter(), 15);
        assertNotEquals(lastOfFirstPage, row(list, 10).getFamilyId());
        assertEquals("2011", row(list, 10).getFamilyId());
        toBottom(list);
        pull(refresh, -400);
        // Two seconds for the delayed request; with no more rows the all-loaded toast shows and
        // the count stays at 15.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitForToast(str(R.string.xrefreshview_hint_all));
        assertEquals(15, list.getAdapter().getCount());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A pull-down from the top replaces the list with the first page again.
        pull(refresh, 400);
        refreshes(list.getAdapter(), 10);

        // a failed search puts the header back
        server.stop();
        TextView hint = activity.findViewById(R.id.xrefreshview_header_hint_textview);
        // The release sets the refreshing text synchronously, so it shows at once; after the
        // search fails the hint returns to normal.
        pull(refresh, 400);
        assertEquals(str(R.string.xrefreshview_header_hint_refreshing), hint.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> str(R.string.xrefreshview_header_hint_normal).equals(hint.getText().toString()));

        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        tabs.getChildAt(1).performClick();
        // The first back closes the open filter and leaves the activity running; only the second
        // finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFirstPageSaysNoData() {
        DiscoverActivity activity = discover();
        DiscoverFilterView filter = field(activity, "mDiscoverFilterView");
        ListView list = activity.findViewById(R.id.listView);
        // The dialect rows exist only after the dialects load, so two rows are awaited before a
        // box is checked.
        waitFor(() -> ((ViewGroup) filter.findViewById(R.id.dialectRadioGroup)).getChildCount() == 2);
        ((CheckBox) ((LinearLayout) ((ViewGroup) filter.findViewById(R.id.dialectRadioGroup)).getChildAt(0)).getChildAt(2)).setChecked(true);
        // The third dialect together with the three-day box matches nothing, so the first page is
        // empty and the no-data toast shows.
        filter.getThreeDayCheckBox().setChecked(true);
        filter.findViewById(R.id.sureBtn).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitForToast(str(R.string.xrefreshview_hint_nodata));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void oldFriendsFillByThemselvesPageAndOpenDetail() {
        login("V1001", "123456");
        OldFriendActivity activity = Robolectric.buildActivity(OldFriendActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        XRefreshView refresh = activity.findViewById(R.id.xRefreshView);
        // The grid fills with its nine-item first page without any location fix.
        refreshes(grid.getAdapter(), 9);

        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("李奶奶", ((TextView) first.findViewById(R.id.itemText)).getText().toString());
        // The dot shows on the first item and is hidden again in the reused view of the second.
        assertEquals(View.VISIBLE, first.findViewById(R.id.dotImage).getVisibility());
        View second = grid.getAdapter().getView(1, first, grid);
        assertEquals(View.GONE, second.findViewById(R.id.dotImage).getVisibility());

        toBottom(grid);
        pull(refresh, -400);
        // A pull-up at the bottom adds two more items.
        refreshes(grid.getAdapter(), 11);

        shadowOf(grid).performItemClick(10);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        OldFriendDetailActivity page = Robolectric.buildActivity(OldFriendDetailActivity.class, detail).setup().get();
        assertEquals("褚奶奶", page.getHeaderLayout().getCenterText().getText().toString());
        // Unlike the discover detail, this URL has no from parameter.
        assertEquals(AppConfig.OLDFRIEND_DETAIL_URL + "?servicerId=101&familyId=2011&flag=0&serviceId=3011&Token="
                + prefs().get("Token", ""), shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
