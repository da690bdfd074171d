/*
 * Stand-in for the Swrve SDK's message format (com.swrve.sdk.messaging.SwrveMessageFormat): one way
 * of showing a message, with its name, size and buttons, as SwrveTalk read it from its campaigns file.
 */
package com.swrve.sdk.messaging;

import java.util.List;

public class SwrveMessageFormat {
	private final String name;
	private final String size;
	private final List<SwrveButton> buttons;

	public SwrveMessageFormat(String name, String size, List<SwrveButton> buttons) {
		this.name = name;
		this.size = size;
		this.buttons = buttons;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public List<SwrveButton> getButtons() {
		return buttons;
	}
}
