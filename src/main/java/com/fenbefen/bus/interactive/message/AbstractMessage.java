package com.fenbefen.bus.interactive.message;

/**
 * A message of the socket protocol: the command byte of its frame; subclasses hold the body.
 */
public abstract class AbstractMessage {

	private byte cmd;

	public byte getCmd() {
		return cmd;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

}
