/*
 * Launches Home under Robolectric and prints its title, the first text of its layout, each
 * options-menu title and the webservice.url property, so a run shows the start screen as text; it
 * asserts nothing.
 */
package com.selteza.jindadministration;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The host's part of a start: launches Home and prints its screen and options menu. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Home home = Robolectric.setupActivity(Home.class);
		ViewGroup screen = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("== " + home.getTitle() + " ==");
		System.out.println(((TextView) screen.getChildAt(0)).getText());
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("[menu] " + menu.getItem(i).getTitle());
		}
		// Prints null when the property is not set.
		System.out.println("web service: " + System.getProperty("webservice.url"));
	}
}
