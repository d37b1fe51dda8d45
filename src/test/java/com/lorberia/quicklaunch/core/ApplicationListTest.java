/*
 * Tests the app list that the settings screen's Custom button opens: its order by label, toggling
 * and saving picks, and telling apart apps with the same activity name in different packages. It
 * also checks the locked build's three-app cap, which sends a fourth pick to the store.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.lorberia.quicklaunch.core.activity.Act_ApplicationList;

import org.junit.Test;

import java.util.Arrays;

public class ApplicationListTest extends AppHost {
    @Test
    public void customListsOtherAppsByNameAndSavesTheTappedOnesInOrder() throws Exception {
        ComponentName beta = installApp("Beta"), alpha = installApp("Alpha"), gamma = installApp("Gamma");
        // Beta is tapped twice, so its pick is toggled back off; what is saved follows tap order,
        // Gamma then Alpha, not list order.
        Act_ApplicationList list = chooseApps("Gamma", "Beta", "Alpha", "Beta");

        assertEquals(0, saved().mode);
        GridView grid = (GridView) list.findViewById(R.id.application_list_grid);
        // Only the three installed apps are listed, so this app's own launcher entry is left out.
        assertEquals(3, grid.getCount());
        // Rows are sorted by label: Alpha comes first though it was installed second.
        assertEquals("Alpha", ((ResolveInfo) grid.getItemAtPosition(0)).loadLabel(app.getPackageManager()).toString());
        assertEquals("Selected apps: 2", ((TextView) list.findViewById(R.id.application_selected_count)).getText().toString());
        assertEquals(Arrays.asList(gamma, alpha), savedApps());
        assertTrue(list.isFinishing());
    }

    @Test
    public void appsSharingAnActivityNameInTwoPackagesAreChosenApart() throws Exception {
        // Both activities are com.example.Alpha but in different packages; choosing "Alpha" clicks
        // both rows, and both are saved.
        ComponentName alpha = installApp("Alpha"), other = installApp("com.other", "Alpha");
        GridView grid = (GridView) chooseApps("Alpha").findViewById(R.id.application_list_grid);
        assertTrue(savedApps().containsAll(Arrays.asList(alpha, other)));

        // Tapping row 0 again deselects only that row: its highlight goes, while row 1 keeps its
        // background.
        grid.performItemClick(null, 0, 0);
        idle();
        assertNull(grid.getChildAt(0).getBackground());
        assertNotNull(grid.getChildAt(1).getBackground());
    }

    @Test
    public void lockedBuildKeepsThreeAppsAndAsksToUnlockForMore() throws Exception {
        installApp("A");
        installApp("B");
        installApp("C");
        installApp("D");
        // Three picks fit in the locked build, so OK saves them and closes the list.
        assertTrue(chooseApps("A", "B", "C").isFinishing());
        assertEquals(3, savedApps().size());

        // The list reopens with the saved three picked, so D makes four; the list stays open, the
        // store is asked with a message naming 4, and the saved three are kept.
        Act_ApplicationList list = chooseApps("D");
        assertFalse(list.isFinishing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(App_QuickLaunch.STORE, store.getAction());
        assertTrue(store.getStringExtra("msg").contains("4"));
        assertEquals(3, savedApps().size());

        // Clear all empties the selection shown on screen.
        byText(list.getWindow().getDecorView(), "Clear all").performClick();
        assertEquals("Selected apps: 0", ((TextView) list.findViewById(R.id.application_selected_count)).getText().toString());
    }
}
