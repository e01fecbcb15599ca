/*
 * Robolectric tests of Home. One checks the screen text, the title and the six menu items the menu
 * resource gives; the other selects each item through onOptionsItemSelected and reads back the
 * started intents, the toasts and the finishing state.
 */
package com.selteza.jindadministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startsOnHomeScreenWithItsMenu() {
		Home home = Robolectric.setupActivity(Home.class);
		// android.R.id.content holds the inflated layout as its first child, and that layout's own
		// first child is expected to be the TextView.
		ViewGroup screen = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("mJind", ((TextView) screen.getChildAt(0)).getText().toString());
		assertEquals("mJind", home.getTitle().toString());
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		assertEquals(6, menu.size());
		assertEquals("Report Incident", menu.findItem(R.id.menu_reportIncident).getTitle().toString());
		assertEquals("Exit", menu.findItem(R.id.menu_Exit).getTitle().toString());
	}

	@Test
	public void menuLeadsOnFromHome() {
		Home home = Robolectric.setupActivity(Home.class);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reportIncident));
		// getNextStartedActivity takes the oldest recorded intent off the list, so each check must
		// follow its own menu call, in the same order.
		assertEquals(PhotoIntentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_incidentStatus));
		assertEquals("Module Under Development", ShadowToast.getTextOfLatestToast());
		Intent status = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, status.getAction());
		assertTrue(status.getDataString().endsWith("/complaint/statusm.aspx"));

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_UpdateApp));
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith(".apk"));

		// The reset makes sure the AboutApp check can't pass on the identical text left over from
		// the incidentStatus toast.
		ShadowToast.reset();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_AboutApp));
		assertEquals("Module Under Development", ShadowToast.getTextOfLatestToast());

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Home));
		assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Exit));
		// Exit only calls finish(), which isFinishing then reports.
		assertTrue(home.isFinishing());
	}
}
