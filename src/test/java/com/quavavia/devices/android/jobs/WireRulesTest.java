package com.quavavia.devices.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncableSignatureItem;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.devices.android.AppHost;
import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The wire under every job: reply statuses, network errors, the offline sync queue and the token rule. */
@RunWith(RobolectricTestRunner.class)
public class WireRulesTest {
	private AppHost host;
	private Answerer answerer;

	/**
	 * A throwaway HTTPS answerer with the stand-in's certificate: to calls whose path matches the given pattern it gives the
	 * scripted replies in turn (the last one stays) and keeps their paths; other calls (the app's own background
	 * downloads) get a bare OK.
	 */
	static class Answerer {
		final String only;
		final HttpsServer server;
		final LinkedList<String> replies = new LinkedList<String>();
		final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

		Answerer(String only, String... scripted) throws Exception {
			this.only = only;
			replies.addAll(List.of(scripted));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/backend/localhost.p12")) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", ex -> {
				ex.getRequestBody().readAllBytes();
				String path = ex.getRequestURI().getPath();
				byte[] out = reply("<st>OK</st>").getBytes(StandardCharsets.UTF_8);
				synchronized (replies) {
					if (path.matches(only)) {
						paths.add(path);
						out = (replies.size() > 1 ? replies.poll() : replies.peek()).getBytes(StandardCharsets.UTF_8);
					}
				}
				ex.sendResponseHeaders(200, out.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			});
			server.start();
		}

		String port() {
			return String.valueOf(server.getAddress().getPort());
		}
	}

	static String reply(String st) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>" + st + "</r>";
	}

	@After
	public void end() {
		if (answerer != null) {
			answerer.server.stop(0);
		}
		if (host != null) {
			host.stop();
		}
	}

	private MobiController login() throws Exception {
		host = DeviceAdminTest.login(null);
		return DeviceAdminTest.controller(host);
	}

	/** The app's field lookup call (a synchronous handler) for a term, as its result event. */
	private static BackendResponseEvent lookup(MobiController mc, String term) {
		return mc.getFieldLookupValues(7, term);
	}

	private String persisted(String key) throws Exception {
		String value = null;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(host.app.openFileInput("mobiwork_persistence")))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				value = line.startsWith(key + "=") ? line.substring(key.length() + 1) : value;
			}
		}
		return value;
	}

	@Test
	public void replyStatusesOkFailedLoginAndUnreadable() throws Exception {
		MobiController mc = login();
		answerer = new Answerer(".*/(lookup|heartbeat).html", reply("<st errorCode=\"42\" errorDetails=\"Quota reached\">FAILED</st>"));
		mc.setOnpremiseRedirectPort(answerer.port());
		BackendResponseEvent e = lookup(mc, "a");
		assertEquals(List.of(2, 42, "Quota reached"), List.of(e.getStatus(), e.getErrorCode(), e.getErrorDetails()));
		answerer.replies.set(0, reply("<st>LOGIN</st>"));
		e = lookup(mc, "b");
		assertEquals(List.of(3, "You need to login again"), List.of(e.getStatus(), e.getErrorDetails()));
		answerer.replies.set(0, "Bad gateway");
		e = lookup(mc, "c");
		assertEquals(List.of(2, 4), List.of(e.getStatus(), e.getErrorCode()));
		answerer.replies.set(0, reply("<st>OK</st><lookupResponse><value>Pump</value><value>Valve</value></lookupResponse>"));
		e = lookup(mc, "d");
		assertEquals(1, e.getStatus());
		assertEquals(List.of("Pump", "Valve"), ((FieldLookupBackendResponseEvent) e).getFieldLookup().getDispalyValueList());
		assertEquals(4, answerer.paths.size());
		// LOGIN to a background call (the heartbeat): the token is dropped, the stored settings wiped and the user asked to log in
		answerer.replies.set(0, reply("<st>LOGIN</st>"));
		((TimerTask) ReflectionHelpers.getField(mc, "heartbeatTimerTask")).run();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		DeviceAdminTest.await("login asked", () -> shadowOf(nm).getNotification(1956) != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(1956).contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(mc.getTokenId());
		assertNull(persisted("onpremiseRedirectPort"));
	}

	@Test
	public void redirectsPersistTheNewAddressAndRetryOnce() throws Exception {
		MobiController mc = login();
		String real = mc.getOnpremiseRedirectPort();
		answerer = new Answerer(".*/lookup.html", reply("<st>REDIRECT</st><redirect domain=\"localhost\"/>"), reply("<st>OK</st><lookupResponse/>"));
		mc.setOnpremiseRedirectPort(answerer.port());
		assertEquals(1, lookup(mc, "a").getStatus());
		assertEquals(2, answerer.paths.size());
		assertEquals("localhost", persisted("redirectServerIp"));
		// the on-premise redirect moves the app to the real stand-in, which answers the retry
		answerer.replies.set(0, reply("<st>ONPREMISE_REDIRECT</st><onpremiseRedirect domain=\"localhost\" ip=\"127.0.0.1\" port=\"" + real + "\"/>"));
		assertEquals(1, lookup(mc, "b").getStatus());
		assertEquals(3, answerer.paths.size());
		assertEquals(List.of(real, "127.0.0.1"), List.of(persisted("onpremiseRedirectPort"), persisted("onpremiseRedirectIp")));
		assertEquals(real, mc.getOnpremiseRedirectPort());
	}

	@Test
	public void networkErrorsFallBackToTheOnpremiseIpThenMarkTheConnectionBad() throws Exception {
		MobiController mc = login();
		// the on-premise name no longer resolves: the call is retried once on the stored IP
		mc.setOnpremiseRedirectDomain("backend.invalid");
		mc.setOnpremiseRedirectIp("127.0.0.1");
		assertEquals(1, lookup(mc, "a").getStatus());
		// without an IP the I/O error comes back and the connection is bad
		mc.setOnpremiseRedirectIp(" ");
		BackendResponseEvent e = lookup(mc, "b");
		assertEquals(List.of(2, 14, 2), List.of(e.getStatus(), e.getErrorCode(), mc.getConnectionStatus()));
		// a failed heartbeat holds every other call back for five minutes, unsent
		answerer = new Answerer(".*/lookup.html", reply("<st>OK</st><lookupResponse/>"));
		mc.setOnpremiseRedirectDomain("localhost");
		mc.setOnpremiseRedirectPort("1");
		((TimerTask) ReflectionHelpers.getField(mc, "heartbeatTimerTask")).run();
		mc.setOnpremiseRedirectPort(answerer.port());
		e = lookup(mc, "c");
		assertEquals(List.of(2, 31), List.of(e.getStatus(), e.getErrorCode()));
		assertEquals(0, answerer.paths.size());
		mc.setBadConnectionMillis(System.currentTimeMillis() - 6 * 60000);
		assertEquals(1, lookup(mc, "d").getStatus());
	}

	private static SyncableImageItem image(long id, long workOrderId) {
		DocumentDTO d = new DocumentDTO();
		d.setWorkOrderId(workOrderId);
		d.setName("photo " + id);
		d.setDocumentContent("aGk=");
		d.setExtension("jpg");
		SyncableImageItem item = new SyncableImageItem();
		item.setSyncableObjId(id);
		item.setDocumentDTO(d);
		return item;
	}

	/** Runs one replay of the queue as the controller's sync does, and waits for its thread to end. */
	private static void replay(MobiController mc) throws Exception {
		mc.sendMobiSyncItems(false, false);
		long end = System.currentTimeMillis() + 30000;
		while ((Boolean) ReflectionHelpers.getField(mc, "inSyncProcess") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	/** The queue as "objId:attempts:error", in its stored order. */
	private static List<String> queue(MobiController mc) {
		List<String> out = new ArrayList<String>();
		try {
			for (Object o : mc.getMobiSyncService().getSyncableItemList()) {
				SyncableItem i = (SyncableItem) o;
				out.add(i.getSyncableObjId() + ":" + i.getAttemptCount() + ":" + i.getSyncFailErrorMessage());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	@Test
	public void syncQueueReplaysInOrderKeepsFailuresHoldsTheStaleAndDropsTheSent() throws Exception {
		MobiController mc = login();
		SyncableSignatureItem sig = new SyncableSignatureItem();
		sig.setSyncableObjId(501);
		SignatureDTO s = new SignatureDTO();
		s.setContent("aGk=");
		s.setSignatureId(77);
		sig.setSignatureDTO(s);
		// a photo that failed more than syncMaxAttemptCount (20) times over more than syncMaxDelay (72 h)
		SyncableImageItem stale = image(503, 78);
		stale.setFailedToSyncFlag(1);
		stale.setAttemptCount(21);
		stale.setCreatedTime(System.currentTimeMillis() - 73 * 3600000L);
		mc.getMobiSyncService().addSyncableItem(sig);
		mc.getMobiSyncService().addSyncableItem(image(502, 77));
		mc.getMobiSyncService().addSyncableItem(stale);
		String sent = ".*/(add|log|logContent)\\.html";
		answerer = new Answerer(sent, reply("<st errorCode=\"16\" errorDetails=\"Disk full\">FAILED</st>"));
		mc.setOnpremiseRedirectPort(answerer.port());
		replay(mc);
		// images go before signatures; the stale photo is reported to the offline log instead of sent
		assertEquals(List.of("workOrder/77/document/add.html", "offlineItem/log.html", "signature/add.html"), tails(answerer.paths));
		assertEquals(List.of("501:1:Disk full", "502:1:Disk full", "503:21:null"), queue(mc));
		// the server takes the log entry and then the stale photo's content; each item leaves the queue once the server has it
		answerer.paths.clear();
		answerer.replies.set(0, reply("<st>OK</st><offlineItemLog id=\"9\"/>"));
		replay(mc);
		// (the cache step of an OK reply, which drops the item or sends the logged content, runs on its own thread)
		DeviceAdminTest.await("content sent", () -> answerer.paths.size() == 4);
		List<String> calls = tails(answerer.paths);
		assertTrue(calls.remove("offlineItem/logContent.html"));
		assertEquals(List.of("workOrder/77/document/add.html", "offlineItem/log.html", "signature/add.html"), calls);
		DeviceAdminTest.await("queue emptied", () -> queue(mc).isEmpty());
	}

	/** The paths after /api/device/{token}/. */
	private static List<String> tails(List<String> paths) {
		List<String> out = new ArrayList<String>();
		for (String p : paths) {
			out.add(p.replaceFirst("^/api/device/[^/]+/", ""));
		}
		return out;
	}

	@Test
	public void screensRefuseToQueryWithoutATokenAndOpenLogin() throws Exception {
		host = new AppHost(null);
		answerer = new Answerer(".*", reply("<st>OK</st>"));
		try (OutputStream out = host.app.openFileOutput("mobiwork_persistence", Context.MODE_APPEND)) {
			out.write(("onpremiseRedirectPort=" + answerer.port() + "\n").getBytes());
		}
		host.launch();
		assertTrue(host.follow() instanceof LoginActivity);
		answerer.paths.clear();
		// the work-order list opened before any login (as from a shortcut): its query is refused unsent and the login screen comes back
		host.screen.startActivity(new Intent(host.screen, WorkOrderListActivity.class));
		assertTrue(host.follow() instanceof WorkOrderListActivity);
		assertTrue(host.follow() instanceof LoginActivity);
		assertEquals(List.of(), answerer.paths);
	}
}
