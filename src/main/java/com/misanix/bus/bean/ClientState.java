/*
 * Four states a client connection passes through, up to its login result.
 */
package com.misanix.bus.bean;

public enum ClientState {
	/**
	 * 连接状态
	 */
	CONNECTING,
	CONNECTED,
	LOGINED,
	LOGIN_FAILED;
}
