package com.fenbefen.bus.interactive.message;

/**
 * A message whose body is JSON text (frame type 0).
 */
public class JsonMsg extends AbstractMessage {

	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
