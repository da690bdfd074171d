/*
 * Stand-in for the Swrve SDK's in-app message button (com.swrve.sdk.messaging.SwrveButton): one
 * button of a message format as SwrveTalk read it from its campaigns file.
 */
package com.swrve.sdk.messaging;

public class SwrveButton {
	private final SwrveActionType actionType;
	private final String action;
	private final String image;
	private final int gameId;

	public SwrveButton(SwrveActionType actionType, String action, String image, int gameId) {
		this.actionType = actionType;
		this.action = action;
		this.image = image;
		this.gameId = gameId;
	}

	public SwrveActionType getActionType() {
		return actionType;
	}

	public String getAction() {
		return action;
	}

	public String getImage() {
		return image;
	}

	/** The game the button points at, whose app store link SwrveTalk gives. */
	public int getGameId() {
		return gameId;
	}
}
