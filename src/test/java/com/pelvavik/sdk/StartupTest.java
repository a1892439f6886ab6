/*
 * Builds the demo activity and checks that start-up creates the SDK manager, loads the key
 * characters, shows the login and charge buttons, and survives pause, stop and destroy.
 */
package com.pelvavik.sdk;

import android.view.View;

import com.pelvavik.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void demoActivityStartsTheSdkAndShowsItsButtons() throws Exception {
        Backend.start();
        // Nulled so that a non-null value afterwards proves this run's start-up loaded the keys.
        YTAppService.desKeyChars = null;
        ActivityController<YTSDKActivity> controller = Robolectric.buildActivity(YTSDKActivity.class).setup();
        YTSDKActivity activity = controller.get();
        assertNotNull(activity.sdkManager);
        // the keys came from the lysdk stand-in
        assertNotNull(YTAppService.desKeyChars);
        View login = activity.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
        View charge = activity.findViewById(MResource.getIdByName(activity, "id", "btn_charger"));
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, charge.getVisibility());
        // Runs the rest of the lifecycle, so the test also fails if teardown throws.
        controller.pause().stop().destroy();
    }
}
