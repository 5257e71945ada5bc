/*
 * A Robolectric shadow of Activity whose navigateUpTo starts the given parent intent and finishes
 * the current activity, so a test can check both results.
 */
package org.welvelio.bhaktisudha;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric 4.18.1 leaves Activity.navigateUpTo() unshadowed; the real method asks
 * ActivityClient (a no-op proxy under Robolectric) and returns false, so "up" does nothing.
 * This shadow does what the system does for a standard-launch parent in the same task.
 */
@Implements(Activity.class)
public class NavigateUpShadowActivity extends ShadowActivity {
    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        // The copy constructor leaves the caller's intent unchanged. FLAG_ACTIVITY_CLEAR_TOP
        // brings back an existing parent instead of stacking a new one.
        Intent intent = new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        realActivity.startActivity(intent);
        realActivity.finish();
        // Returning true reports that the navigation was carried out.
        return true;
    }
}
