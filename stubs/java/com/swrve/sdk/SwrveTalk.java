/*
 * Stand-in for the Swrve SDK's in-app messaging (com.swrve.sdk.SwrveTalk), which no registry serves.
 * It reads its campaigns from "swrve_campaigns.json" in the app's files folder when made and on
 * reloadCampaigns; a missing or unreadable file means no campaigns. The file is a JSON object
 * (every field shown is required):
 *   {"games": {"<game id>": "<app store link>", ...},
 *    "messages": {"<event name>": {"name": "...", "formats": [{"name": "...", "size": "...",
 *        "buttons": [{"type": "Install" or "Custom", "action": "...", "image": "...", "game": <game id>}]}]}}}
 * A shown message and a pressed button are recorded as events in Swrve's queue: "message_shown"
 * with {"format": name}, "button_pressed" with {"type": ..., "action": ..., "game": id}.
 */
package com.swrve.sdk;

import android.content.Context;
import android.util.Log;

import com.swrve.sdk.messaging.SwrveActionType;
import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwrveTalk {
	protected static String TAG = "utopia";
	public static final String CAMPAIGNS_FILE = "swrve_campaigns.json";

	private final Context context;
	private final Swrve swrve;
	private final Map<String, SwrveMessage> messages = new HashMap<String, SwrveMessage>();
	private final Map<Integer, String> appStoreLinks = new HashMap<Integer, String>();

	SwrveTalk(Context context, Swrve swrve) {
		this.context = context;
		this.swrve = swrve;
		reloadCampaigns();
	}

	public void reloadCampaigns() {
		messages.clear();
		appStoreLinks.clear();
		File file = new File(context.getFilesDir(), CAMPAIGNS_FILE);
		if (!file.exists()) {
			return;
		}
		try {
			JSONObject campaigns = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			JSONObject games = campaigns.getJSONObject("games");
			for (Iterator<String> ids = games.keys(); ids.hasNext();) {
				String id = ids.next();
				appStoreLinks.put(Integer.valueOf(id), games.getString(id));
			}
			JSONObject events = campaigns.getJSONObject("messages");
			for (Iterator<String> names = events.keys(); names.hasNext();) {
				String event = names.next();
				messages.put(event, readMessage(events.getJSONObject(event)));
			}
		} catch (Exception e) {
			messages.clear();
			appStoreLinks.clear();
			Log.e(TAG, "Swrve: reading " + CAMPAIGNS_FILE + " failed", e);
		}
	}

	/** The message for this event, or null when no campaign has one. */
	public SwrveMessage getMessageForEvent(String eventName) {
		// The same message comes back on every call for an event; none of the display limits or
		// delays between messages that Swrve's campaigns set is applied.
		return messages.get(eventName);
	}

	/** The app store link of this game, or null when the campaigns name none. */
	public String getAppStoreURLForGame(int gameId) {
		return appStoreLinks.get(gameId);
	}

	public void messageWasShownToUser(SwrveMessageFormat format) {
		Map<String, String> payload = new HashMap<String, String>();
		payload.put("format", format.getName());
		swrve.event("message_shown", payload);
	}

	public void buttonWasPressedByUser(SwrveButton button) {
		Map<String, String> payload = new LinkedHashMap<String, String>();
		payload.put("type", button.getActionType().name());
		payload.put("action", button.getAction());
		payload.put("game", String.valueOf(button.getGameId()));
		swrve.event("button_pressed", payload);
	}

	private static SwrveMessage readMessage(JSONObject message) throws JSONException {
		List<SwrveMessageFormat> formats = new ArrayList<SwrveMessageFormat>();
		JSONArray formatsJSON = message.getJSONArray("formats");
		for (int i = 0; i < formatsJSON.length(); i++) {
			JSONObject format = formatsJSON.getJSONObject(i);
			List<SwrveButton> buttons = new ArrayList<SwrveButton>();
			JSONArray buttonsJSON = format.getJSONArray("buttons");
			for (int j = 0; j < buttonsJSON.length(); j++) {
				JSONObject button = buttonsJSON.getJSONObject(j);
				buttons.add(new SwrveButton(SwrveActionType.valueOf(button.getString("type")), button.getString("action"),
						button.getString("image"), button.getInt("game")));
			}
			formats.add(new SwrveMessageFormat(format.getString("name"), format.getString("size"), buttons));
		}
		return new SwrveMessage(message.getString("name"), formats);
	}
}
