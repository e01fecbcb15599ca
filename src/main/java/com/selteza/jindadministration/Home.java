/*
 * Shows the home layout and turns options-menu choices into navigation. Report Incident opens
 * PhotoIntentActivity and Home reopens this activity, both with FLAG_ACTIVITY_CLEAR_TOP, so an
 * instance already in the task comes forward and the activities above it are finished. The status
 * and update items pass a web address to whatever handles ACTION_VIEW, and Exit finishes this
 * activity. Any other item goes to the superclass.
 */
package com.selteza.jindadministration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * The app's start: a plain screen whose options menu leads on.
 */
public class Home extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_reportIncident:
			startActivity(new Intent(this, PhotoIntentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		case R.id.menu_incidentStatus:
			Toast.makeText(this, "Module Under Development", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/eJind/complaint/statusm.aspx")));
			return true;
		case R.id.menu_UpdateApp:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/ejind/mJind.apk")));
			return true;
		case R.id.menu_AboutApp:
			Toast.makeText(this, "Module Under Development", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.menu_Home:
			startActivity(new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		case R.id.menu_Exit:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
