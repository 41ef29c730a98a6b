package com.fenbefen.bus.iofilter.firewall;

import java.net.SocketAddress;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The peers that sent too many bad frames.
 */
public class BlackList extends CopyOnWriteArraySet<SocketAddress> {

	private static final BlackList instance = new BlackList();

	public static BlackList getInstance() {
		return instance;
	}

}
