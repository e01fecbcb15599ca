/*
 * Robolectric tests of PhotoIntentActivity's complaint form, from photo capture through validation
 * to sending. The helpers register a camera so the capture button is enabled, feed a photo back as
 * an activity result, and poll the main looper while the upload runs on another thread. The
 * service address reaches the activity through the webservice.url system property, which tearDown
 * clears together with the local service. A successful send is checked against the records the
 * local SOAP service kept; a failed one is checked against the started ReportIncidentService and
 * the rows left in DBAdapter.
 */
package com.selteza.jindadministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhotoIntentActivityTest {
	/**
	 * Only validFormIsSentToTheWebService creates it, so tearDown must allow null.
	 */
	private WebServiceStandIn standIn;

	@After
	public void tearDown() {
		// Clearing the property stops one test's address from leaking into the next test.
		System.clearProperty("webservice.url");
		if (standIn != null) {
			standIn.stop();
		}
	}

	/** The camera app is the host's: it answers the capture intents. */
	static void installCamera() {
		// Both capture actions resolve to the same entry. The form enables its buttons only when
		// such an intent resolves, as formWithoutCameraDisablesItsButtons shows by skipping this.
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "camera";
			info.activityInfo.name = "camera.Capture";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		}
	}

	static Bitmap takePhoto(PhotoIntentActivity activity) {
		activity.findViewById(R.id.btnIntendS).performClick();
		// The intent popped here is needed again: receiveResult matches it to the request code of
		// that startActivityForResult call.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A 40x30 red bitmap. Width 40 and the red pixel are what later checks look for after
		// recreation and after the JPEG round trip.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// For ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT, a camera returns its bitmap in the "data"
		// extra.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times with 50 ms sleeps, about 15 s in all. Each pass idles the main
		// looper so work posted from the upload thread runs; a final idle and check fail with
		// "timed out".
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	private AlertDialog sendValidForm(PhotoIntentActivity activity) throws InterruptedException {
		takePhoto(activity);
		fill(activity, R.id.edit_name, "Ravi Kumar");
		fill(activity, R.id.edit_mobno, "9876543210");
		fill(activity, R.id.edit_cmpltAgainst, "Ward 7 office");
		fill(activity, R.id.edit_cmpltDetails, "Street light broken for a week");
		activity.findViewById(R.id.btnIntendsend).performClick();
		activity.progressBar.onBackPressed(); // the user cancels the progress dialog; the upload goes on
		// Waits for a dialog other than the progress dialog, which is the alert shown once the
		// send has finished, whether it succeeded or not.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != activity.progressBar);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void formOpensWithCameraButtonsWhenACameraAnswers() {
		installCamera();
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		EditText mobile = activity.findViewById(R.id.edit_mobno);
		// The mobile field is expected to open the phone keypad.
		assertEquals(InputType.TYPE_CLASS_PHONE, mobile.getInputType());
		Button take = activity.findViewById(R.id.btnIntendS);
		assertEquals("Take Photo", take.getText().toString());
		assertTrue(take.hasOnClickListeners());
		assertEquals("Send", ((Button) activity.findViewById(R.id.btnIntendsend)).getText().toString());
	}

	@Test
	public void formWithoutCameraDisablesItsButtons() {
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		Button take = activity.findViewById(R.id.btnIntendS);
		Button send = activity.findViewById(R.id.btnIntendsend);
		assertEquals("Cannot Take Photo", take.getText().toString());
		assertEquals("Cannot Send", send.getText().toString());
		assertFalse(take.isClickable());
		assertFalse(send.hasOnClickListeners());
	}

	@Test
	public void photoShowsAndSurvivesRecreation() {
		installCamera();
		ActivityController<PhotoIntentActivity> controller = Robolectric.buildActivity(PhotoIntentActivity.class).setup();
		Bitmap photo = takePhoto(controller.get());
		ImageView img = controller.get().findViewById(R.id.img);
		assertSame(photo, ((BitmapDrawable) img.getDrawable()).getBitmap());

		// recreate() rebuilds the activity from saved state, so the photo is checked by size,
		// colour and visibility instead of by identity.
		controller.recreate();
		ImageView restored = controller.get().findViewById(R.id.img);
		Bitmap kept = ((BitmapDrawable) restored.getDrawable()).getBitmap();
		assertEquals(40, kept.getWidth());
		assertEquals(Color.RED, kept.getPixel(5, 5));
		assertEquals(ImageView.VISIBLE, restored.getVisibility());
	}

	@Test
	public void invalidFormIsNotSent() {
		installCamera();
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		// With no photo, Send only shows a toast, before any field is validated.
		activity.findViewById(R.id.btnIntendsend).performClick();
		assertEquals("Please Capture image first.", ShadowToast.getTextOfLatestToast());

		takePhoto(activity);
		// Each row names the field expected to carry the error, the error string, and the text
		// entered before the next Send. Trace: an empty name fails first; an empty number gives
		// error_mobile1; the five-digit "98765" gives error_mobile2; the ten-digit number passes,
		// and so on. The last row enters nothing.
		Object[][] steps = {
				{ R.id.edit_name, R.string.error_name, "Ravi Kumar" },
				{ R.id.edit_mobno, R.string.error_mobile1, "98765" },
				{ R.id.edit_mobno, R.string.error_mobile2, "9876543210" },
				{ R.id.edit_cmpltAgainst, R.string.error_ca, "Ward office" },
				{ R.id.edit_cmpltDetails, R.string.error_cd, null } };
		for (Object[] step : steps) {
			activity.findViewById(R.id.btnIntendsend).performClick();
			EditText field = activity.findViewById((Integer) step[0]);
			// getError can be null, and String.valueOf turns that into "null", so the check fails
			// on a mismatch instead of a NullPointerException.
			assertEquals(activity.getString((Integer) step[1]), String.valueOf(field.getError()));
			assertTrue(field.isFocused());
			// No dialog of any kind means the progress dialog of a send never opened.
			assertNull(ShadowDialog.getLatestDialog());
			if (step[2] != null) {
				field.setText((String) step[2]);
			}
		}
	}

	@Test
	public void validFormIsSentToTheWebService() throws Exception {
		// Port 0 lets the OS pick a free port, and url() reports the port it chose.
		standIn = new WebServiceStandIn(0);
		System.setProperty("webservice.url", standIn.url());
		installCamera();
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		AlertDialog alert = sendValidForm(activity);

		assertEquals(1, standIn.records.size());
		Map<String, String> record = standIn.records.get(0);
		assertEquals("Ravi Kumar", record.get("Name"));
		assertEquals("9876543210", record.get("MobileNo"));
		assertEquals("Street light broken for a week", record.get("DetailOfComplaint"));
		// The text typed as complaint-against is expected in Other1 with " - Jind" appended, while
		// ComplaintAgainst is expected to read Revenue.
		assertEquals("Revenue", record.get("ComplaintAgainst"));
		assertEquals("Ward 7 office - Jind", record.get("Other1"));
		// ImageToSave is expected to hold Base64 of a JPEG; a decoded width of 40 ties it to
		// takePhoto's bitmap.
		byte[] jpeg = Base64.getDecoder().decode(record.get("ImageToSave"));
		assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		assertEquals("mJind", shadowOf(alert).getTitle().toString());
		// The alert shows the service's result text; the first record saved is number 1.
		assertEquals("Complaint No. 1 registered for Ravi Kumar", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void unreachableWebServiceKeepsTheComplaintForTheService() throws Exception {
		int closedPort;
		// A socket bound to port 0 and closed at once leaves a port with no listener, so the
		// send's connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("webservice.url", "http://127.0.0.1:" + closedPort + WebServiceStandIn.PATH);
		installCamera();
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		AlertDialog alert = sendValidForm(activity);

		assertTrue(shadowOf(alert).getMessage().toString().contains("Internet Service is down"));
		// After a failed send the complaint is expected in the local table and
		// ReportIncidentService is expected to have been started to send it later.
		assertEquals(ReportIncidentService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Cursor c = new DBAdapter(activity).open().getAllIncident();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Ravi Kumar", c.getString(c.getColumnIndexOrThrow("Name")));
		assertEquals("9876543210", c.getString(c.getColumnIndexOrThrow("MobileNo")));
		assertEquals("Revenue", c.getString(c.getColumnIndexOrThrow("ComplaintAgainst")));
		assertEquals("Ward 7 office - Jind", c.getString(c.getColumnIndexOrThrow("Other1")));
		assertFalse(c.getString(c.getColumnIndexOrThrow("ImageToSave")).isEmpty());
	}

	@Test
	public void backKeyAndMenuLeadOnFromTheForm() {
		PhotoIntentActivity activity = Robolectric.setupActivity(PhotoIntentActivity.class);
		// From the form too, Report Incident is expected to be handled and to start the form
		// again.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reportIncident)));
		assertEquals(PhotoIntentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_incidentStatus));
		assertEquals("Module Under Development", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/complaint/statusm.aspx"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_UpdateApp));
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(".apk"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Home));
		assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		PhotoIntentActivity form = Robolectric.setupActivity(PhotoIntentActivity.class);
		// Back is expected to be consumed, to start Home and to finish the form.
		assertTrue(form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Home.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
	}
}
