/*
 * Stand-in for the Swrve SDK's configuration (com.swrve.sdk.config.SwrveConfig), which no registry
 * serves. Holds plainly the settings utSwrveInterface gives before init; Swrve writes the app store
 * and language into every batch. There is no content server here, so its URL is null.
 */
package com.swrve.sdk.config;

import com.swrve.sdk.messaging.SwrveOrientation;

import java.net.URL;

public class SwrveConfig {
	private String language;
	private String appStore;
	private SwrveOrientation orientation;
	private URL eventsUrl;

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setAppStore(String appStore) {
		this.appStore = appStore;
	}

	public String getAppStore() {
		return appStore;
	}

	public void setOrientation(SwrveOrientation orientation) {
		this.orientation = orientation;
	}

	public void setEventsUrl(URL eventsUrl) {
		this.eventsUrl = eventsUrl;
	}

	public URL getContentUrl() {
		return null;
	}
}
