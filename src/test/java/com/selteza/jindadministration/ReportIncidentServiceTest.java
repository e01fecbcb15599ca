/*
 * Robolectric tests of ReportIncidentService. The tests show it reading incidents stored through
 * DBAdapter, sending them to the web service, deleting them on success and then sleeping on a
 * background thread. setUp routes every AsyncTask onto a one-thread executor and keeps that thread
 * in worker, so awaitSleep knows a round is over when Thread.sleep shows on that thread's stack.
 * Each test gets its own local SOAP service through the webservice.url property.
 */
package com.selteza.jindadministration;

import static com.selteza.jindadministration.PhotoIntentActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportIncidentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * It is a one-element array so the thread-factory lambda can store the thread it creates.
	 */
	private final Thread[] worker = new Thread[1];
	private ThreadPoolExecutor executor;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		// With core and max size 1 and an unbounded queue, tasks run one at a time and a second
		// task would wait in the queue, which pollsInOneChainUntilDestroyed checks.
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> worker[0] = new Thread(r));
		ShadowPausedAsyncTask.overrideExecutor(executor);
		standIn = new WebServiceStandIn(0);
		System.setProperty("webservice.url", standIn.url());
	}

	@After
	public void tearDown() {
		// shutdownNow interrupts the sleeping worker, so it doesn't outlive the test.
		executor.shutdownNow();
		standIn.stop();
		System.clearProperty("webservice.url");
	}

	private void store(String... names) {
		DBAdapter db = new DBAdapter(app).open();
		for (String name : names) {
			// The image text must reach the service exactly as stored, and
			// sendsOneStoredIncidentAndDeletesIt checks it against this value.
			db.insertIncident(name, "9876543210", "Garbage not collected", "Sanitation", "N.A.", "N.A.", "N.A.", "-",
					"-", "aW1n", "N");
		}
		db.close();
	}

	private int stored() {
		DBAdapter db = new DBAdapter(app).open();
		int count = db.getAllIncident().getCount();
		db.close();
		return count;
	}

	private void awaitSleep() throws InterruptedException {
		// The wait ends once the worker's stack shows Thread.sleep, meaning the task has finished
		// sending and deleting and is waiting for its next round.
		await(() -> worker[0] != null && Arrays.stream(worker[0].getStackTrace())
				.anyMatch(f -> f.getMethodName().equals("sleep") && f.getClassName().equals("java.lang.Thread")));
	}

	/** Runs the service as the app starts it, until its task sleeps after its work. */
	private ReportIncidentService runService() throws InterruptedException {
		ReportIncidentService service = Robolectric.buildService(ReportIncidentService.class).create().startCommand(0, 1).get();
		awaitSleep();
		return service;
	}

	@Test
	public void sendsOneStoredIncidentAndDeletesIt() throws Exception {
		store("Asha Devi");
		ReportIncidentService service = runService();
		assertEquals(1, standIn.records.size());
		assertEquals("Asha Devi", standIn.records.get(0).get("Name"));
		assertEquals("Sanitation", standIn.records.get(0).get("ComplaintAgainst"));
		assertEquals("aW1n", standIn.records.get(0).get("ImageToSave"));
		assertEquals(0, stored());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void sendsSeveralTogetherAndDeletesThem() throws Exception {
		store("Asha Devi", "Mohan Lal");
		runService();
		assertEquals(2, standIn.records.size());
		assertEquals("Mohan Lal", standIn.records.get(1).get("Name"));
		assertEquals("9876543210", standIn.records.get(1).get("MobileNo"));
		// With two incidents, the service is expected to log them to Log.txt as a JSON array of
		// ten-field objects, one field per DBAdapter column.
		JSONArray logged = new JSONArray(new String(Files.readAllBytes(new File(app.getFilesDir(), "Log.txt").toPath())));
		assertEquals(2, logged.length());
		assertEquals(10, logged.getJSONObject(0).length());
		assertEquals(0, stored());
	}

	@Test
	public void failedCallKeepsTheIncidents() throws Exception {
		// Stopping the local service first makes the call fail: the rows must stay, and the
		// service keeps running.
		standIn.stop();
		store("Asha Devi", "Mohan Lal");
		ReportIncidentService service = runService();
		assertEquals(2, stored());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsItselfWithNothingStored() throws Exception {
		ReportIncidentService service = runService();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(standIn.records.isEmpty());
	}

	@Test
	public void pollsInOneChainUntilDestroyed() throws Exception {
		ServiceController<ReportIncidentService> controller = Robolectric.buildService(ReportIncidentService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		awaitSleep();
		// The queue is empty after two start commands, so the second start added no task behind
		// the sleeping one.
		assertTrue(executor.getQueue().isEmpty());
		controller.destroy();
		// destroy() is expected to end the sleeping task, leaving no active thread.
		await(() -> executor.getActiveCount() == 0);
		assertTrue(executor.getQueue().isEmpty());
	}

	@Test
	public void pollingLeavesTheAppsOtherTasksFree() throws Exception {
		// Without the one-thread executor, this test checks that the sleeping poll doesn't stop
		// another AsyncTask from running.
		ShadowPausedAsyncTask.overrideExecutor(null);
		ServiceController<ReportIncidentService> controller = Robolectric.buildService(ReportIncidentService.class).create().startCommand(0, 1);
		boolean[] ran = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ran[0] = true;
				return null;
			}
		}.execute();
		await(() -> ran[0]);
		controller.destroy();
	}
}
