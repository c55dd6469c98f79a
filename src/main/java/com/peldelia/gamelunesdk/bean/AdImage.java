package com.peldelia.gamelunesdk.bean;

/**
 * One ad image of the game's login ad configuration, as AdImageDao keeps it.
 */
public class AdImage {
	private String id;
	private String adUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
