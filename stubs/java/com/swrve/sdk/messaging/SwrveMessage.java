/*
 * Stand-in for the Swrve SDK's in-app message (com.swrve.sdk.messaging.SwrveMessage): a named
 * message with its formats, as SwrveTalk read it from its campaigns file.
 */
package com.swrve.sdk.messaging;

import java.util.List;

public class SwrveMessage {
	private final String name;
	private final List<SwrveMessageFormat> formats;

	public SwrveMessage(String name, List<SwrveMessageFormat> formats) {
		this.name = name;
		this.formats = formats;
	}

	public String getName() {
		return name;
	}

	public List<SwrveMessageFormat> getFormats() {
		return formats;
	}
}
