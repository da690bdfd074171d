/*
 * Stand-in for the Swrve analytics SDK (com.swrve.sdk.Swrve), which no registry serves. It keeps
 * what it is told (session start, pause, resume, end; events with their payloads; user updates; IAP
 * records; click-throughs) in a queue, in order. flushToDisk writes the queue as a batch to
 * "swrve_events.json" in the app's files folder; sendQueuedEvents hands the batch to sentBatches,
 * which stands in for the analytics server, and empties the queue. A batch is a JSON object:
 * {"game_id": n, "user": id, "app_store": name, "language": lang, "data": [{"type": ..., ...}, ...]}.
 */
package com.swrve.sdk;

import android.content.Context;
import android.util.Log;

import com.swrve.sdk.config.SwrveConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Swrve {
	protected static String TAG = "utopia";
	public static final String EVENTS_FILE = "swrve_events.json";

	/** Every batch sendQueuedEvents handed on, oldest first. */
	public static final List<JSONObject> sentBatches = new ArrayList<JSONObject>();

	private Context context;
	private int gameId;
	private String userId;
	private SwrveConfig config;
	private JSONArray queue = new JSONArray();

	/** Starts from an empty queue. */
	public void init(Context context, int gameId, String apiKey, String userId, SwrveConfig config) {
		// apiKey is ignored here, while the Swrve SDK sends it with its requests to identify the
		// app.
		this.context = context;
		this.gameId = gameId;
		this.userId = userId;
		this.config = config;
		queue = new JSONArray();
	}

	public void sessionStart() {
		queue("session_start");
	}

	public void onPause() {
		queue("session_pause");
	}

	public void onResume() {
		queue("session_resume");
	}

	public void onDestroy() {
		queue("session_end");
	}

	public void event(String name, Map<String, String> payload) {
		queue("event", "name", name, "payload", toJSON(payload));
	}

	public void userUpdate(Map<String, String> attributes) {
		queue("user", "attributes", toJSON(attributes));
	}

	public void clickThru(int targetGameId, String source) {
		queue("click_thru", "target_game_id", targetGameId, "source", source);
	}

	public void iap(Integer quantity, String productId, double productPrice, String currency) {
		queue("iap", "quantity", quantity, "product_id", productId, "price", productPrice, "currency", currency);
	}

	public void iapPlay(Integer quantity, String productId, double productPrice, String currency, String receipt, String receiptSignature) {
		queue("iap", "quantity", quantity, "product_id", productId, "price", productPrice, "currency", currency,
				"receipt", receipt, "receipt_signature", receiptSignature);
	}

	public void flushToDisk() {
		try {
			FileOutputStream out = context.openFileOutput(EVENTS_FILE, Context.MODE_PRIVATE);
			try {
				out.write(batch().toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Swrve: writing " + EVENTS_FILE + " failed", e);
		}
	}

	public void sendQueuedEvents() {
		if (queue.length() > 0) {
			sentBatches.add(batch());
			queue = new JSONArray();
		}
	}

	/** Adds a record of this type with the given name, value pairs to the end of the queue. */
	private void queue(String type, Object... pairs) {
		try {
			JSONObject record = new JSONObject().put("type", type);
			for (int i = 0; i < pairs.length; i += 2) {
				record.put((String) pairs[i], pairs[i + 1]);
			}
			queue.put(record);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private JSONObject batch() {
		try {
			return new JSONObject().put("game_id", gameId).put("user", userId)
					.put("app_store", config.getAppStore()).put("language", config.getLanguage()).put("data", queue);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// A null key (getMessageForEvent sends one with a null value) carries nothing and is left out.
	private static JSONObject toJSON(Map<String, String> map) {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() != null) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return json;
	}
}
