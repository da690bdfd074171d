/*
 * Exercises utSwrveInterface's event queue and its campaign messages. Sent batches are read from
 * Swrve's static sentBatches list, saved events from Swrve.EVENTS_FILE, and campaigns are written
 * to SwrveTalk.CAMPAIGNS_FILE, both files in the context's files directory. init must succeed
 * before events are kept or messages found. tearDown dismisses any message and calls onDestroy so
 * the next test starts uninitialised. types reduces a batch to one short text per record for
 * compact comparison.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.*;

import android.content.Context;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;
import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveTalk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class utSwrveInterfaceTest {
	private Context context;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
		Swrve.sentBatches.clear();
		Robolectric.buildActivity(AppActivity.class).setup();
		// Read only after the activity setup, and used to locate the events and campaigns files.
		context = utSwrveInterface.context;
	}

	@After
	public void tearDown() {
		utSwrveInterface.dismissMessage();
		utSwrveInterface.onDestroy();
	}

	private static String types(JSONObject batch) throws Exception {
		JSONArray data = batch.getJSONArray("data");
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			JSONObject record = data.getJSONObject(i);
			// Each record gives its type, a space, its name, payload and attributes, then a
			// semicolon; for example, an event named level with payload {"n":"3"} reads event
			// level{"n":"3"};.
			types.append(record.getString("type")).append(' ').append(record.optString("name")).append(record.optJSONObject("payload")).append(record.optJSONObject("attributes")).append(';');
		}
		// optJSONObject returns null for a missing part, and appending it writes the text null,
		// which this removes.
		return types.toString().replace("null", "");
	}

	@Test
	public void initStartsSessionAndEventsReachFlushFileAndSentBatch() throws Exception {
		utSwrveInterface.init(5, "key", "de", JNILib.UT_STORE_ID_GOOGLEPLAY);
		// Payload values are stored as strings, so 3 is saved as "3".
		utSwrveInterface.event("level", "{\"n\":3}");
		utSwrveInterface.userUpdate("{\"age\":7}");
		// The pause is queued as its own record after the events.
		utSwrveInterface.onPause();
		utSwrveInterface.saveEventsToDisk();

		JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(context.getFilesDir(), Swrve.EVENTS_FILE).toPath()), StandardCharsets.UTF_8));
		assertEquals(new DeviceUuidFactory(context).getDeviceUuid().toString(), saved.getString("user"));
		// The Google Play store id is saved as the store name google.
		assertEquals("google", saved.getString("app_store"));
		assertEquals("de", saved.getString("language"));
		assertEquals("session_start ;event level{\"n\":\"3\"};user {\"age\":\"7\"};session_pause ;", types(saved));

		utSwrveInterface.sendQueuedEvents();
		// The second send finds the queue empty and adds no batch.
		utSwrveInterface.sendQueuedEvents();
		assertEquals(1, Swrve.sentBatches.size());
		// The sent batch is the same JSON that was saved to disk.
		assertEquals(saved.toString(), Swrve.sentBatches.get(0).toString());
	}

	@Test
	public void failedInitOrBadPayloadSendsNothing() throws Exception {
		// An init with store id 99 leaves nothing queued and nothing to send.
		utSwrveInterface.init(5, "key", "de", 99);
		utSwrveInterface.event("level", "");
		utSwrveInterface.sendQueuedEvents();
		assertEquals(0, Swrve.sentBatches.size());

		utSwrveInterface.init(5, "key", "de", JNILib.UT_STORE_ID_GENERIC);
		// A payload that is not a JSON object, whether malformed text or an array, drops the whole
		// call, while an empty payload gives an empty object.
		utSwrveInterface.event("bad", "{n:");
		utSwrveInterface.userUpdate("[1]");
		utSwrveInterface.event("empty", "");
		utSwrveInterface.sendQueuedEvents();
		assertEquals("session_start ;event empty{};", types(Swrve.sentBatches.get(0)));
	}

	private void writeCampaigns(String type, String action) throws Exception {
		// Single quotes are swapped for double quotes to give valid JSON: game 7 maps to a market
		// URL, and event open has message offer with one button of the given type and action
		// linked to game 7.
		String json = ("{'games': {'7': 'market://details?id=com.e.book&urlscheme=grimm&ref=a'},"
				+ " 'messages': {'open': {'name': 'offer', 'formats': [{'name': 'wide', 'size': '1024x768',"
				+ " 'buttons': [{'type': '" + type + "', 'action': '" + action + "', 'image': 'b.png', 'game': 7}]}]}}}").replace('\'', '"');
		Files.write(new File(context.getFilesDir(), SwrveTalk.CAMPAIGNS_FILE).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void messageForEventFromCampaignsFile() throws Exception {
		writeCampaigns("Install", "");
		utSwrveInterface.init(5, "key", "en", JNILib.UT_STORE_ID_GOOGLEPLAY);

		// close has no message but is still queued as an event, as the batch below shows.
		assertFalse(utSwrveInterface.getMessageForEvent("close"));
		assertTrue(utSwrveInterface.getMessageForEvent("open"));
		assertEquals(JNILib.UT_SWRVE_MESSAGE_TYPE_INSTALL, utSwrveInterface.getMessageType());
		assertEquals("offer", utSwrveInterface.getMessageName());
		assertEquals("b.png", utSwrveInterface.getMessageImageFilename());
		// The URL scheme and product id are read from the urlscheme and id parameters of game 7's
		// URL.
		assertEquals("grimm", utSwrveInterface.getMessageURLScheme());
		assertEquals("market://details?id=com.e.book&urlscheme=grimm&ref=a", utSwrveInterface.getMessageProductURL());
		assertEquals("com.e.book", utSwrveInterface.getMessageProductID());
		assertNull(utSwrveInterface.getMessageURL());
		utSwrveInterface.messageWasShown();
		// A button press counts once per shown message, so the second press returns false.
		assertTrue(utSwrveInterface.pressMessageButton());
		assertFalse(utSwrveInterface.pressMessageButton());
		utSwrveInterface.sendQueuedEvents();
		assertEquals("session_start ;event close{};event open{};event message_shown{\"format\":\"wide\"};"
				+ "event button_pressed{\"type\":\"Install\",\"action\":\"\",\"game\":\"7\"};", types(Swrve.sentBatches.get(0)));

		assertTrue(utSwrveInterface.dismissMessage());
		// Dismissing clears the message, so its getters return null and presses fail.
		assertNull(utSwrveInterface.getMessageName());
		assertFalse(utSwrveInterface.pressMessageButton());

		writeCampaigns("Custom", "URL:http://e.com/x");
		assertTrue(utSwrveInterface.getMessageForEvent("open"));
		// The rewritten file is not read yet, so the type stays Install until reloadCampaigns.
		assertEquals(JNILib.UT_SWRVE_MESSAGE_TYPE_INSTALL, utSwrveInterface.getMessageType());
		assertTrue(utSwrveInterface.reloadCampaigns("en"));
		// Reloading also drops any active message.
		assertFalse(utSwrveInterface.isMessageActive());
		assertTrue(utSwrveInterface.getMessageForEvent("open"));
		assertEquals(JNILib.UT_SWRVE_MESSAGE_TYPE_URL, utSwrveInterface.getMessageType());
		// The URL: prefix of the action is stripped, and a URL button has no product URL.
		assertEquals("http://e.com/x", utSwrveInterface.getMessageURL());
		assertNull(utSwrveInterface.getMessageProductURL());
	}

	@Test
	public void messagesWaitForASuccessfulInit() throws Exception {
		writeCampaigns("Install", "");
		// Before init, no message is found and no reload succeeds, even with a campaigns file
		// present.
		assertFalse(utSwrveInterface.getMessageForEvent("open"));
		assertFalse(utSwrveInterface.reloadCampaigns("en"));

		utSwrveInterface.init(5, "key", "en", JNILib.UT_STORE_ID_GOOGLEPLAY);
		assertTrue(utSwrveInterface.getMessageForEvent("open"));
		utSwrveInterface.onDestroy();
		// onDestroy undoes the init, so messages are gone again.
		assertFalse(utSwrveInterface.getMessageForEvent("open"));
		assertFalse(utSwrveInterface.reloadCampaigns("en"));
	}
}
