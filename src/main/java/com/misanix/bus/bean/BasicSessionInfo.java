/*
 * Mutable holder for the per-connection settings of a data link: the Apache MINA IoSession, a
 * realm, encode and secure type codes, two keyword strings, a public-keyword flag and a client id.
 * Fields are protected so subclasses can read them directly, and every accessor stores or returns
 * the value as given.
 */
package com.misanix.bus.bean;

import java.io.Serializable;

import org.apache.mina.core.session.IoSession;

/**
 * 数据通信基本的session属性
 */
public class BasicSessionInfo {
	protected IoSession session;
	protected Short realm;
	protected Byte encodeType;
	protected Byte secureType;
	protected String secureKeyword;
	protected String nextKeyword;
	/**
	 * Starts false and the setter takes a primitive, so within this class it is never null and
	 * isPublicKeyword can unbox it.
	 */
	protected Boolean publicKeyword = false;
	protected Serializable clientId;
	
	public IoSession getSession() {
		return session;
	}
	
	public void setSession(IoSession session) {
		this.session = session;
	}
	
	public Short getRealm() {
		return realm;
	}
	
	public void setRealm(Short realm) {
		this.realm = realm;
	}
	
	public Byte getEncodeType() {
		return encodeType;
	}
	
	public void setEncodeType(Byte encodeType) {
		this.encodeType = encodeType;
	}

	public Byte getSecureType() {
		return secureType;
	}

	public void setSecureType(Byte secureType) {
		this.secureType = secureType;
	}

	public String getSecureKeyword() {
		return secureKeyword;
	}

	public void setSecureKeyword(String secureKeyword) {
		this.secureKeyword = secureKeyword;
	}
	
	public String getNextKeyword() {
		return nextKeyword;
	}

	public void setNextKeyword(String nextKeyword) {
		this.nextKeyword = nextKeyword;
	}

	public boolean isPublicKeyword() {
		return publicKeyword;
	}

	public void setPublicKeyword(boolean publicKeyword) {
		this.publicKeyword = publicKeyword;
	}

	public Serializable getClientId() {
		return clientId;
	}

	public void setClientId(Serializable clientId) {
		this.clientId = clientId;
	}

	@Override
	public String toString() {
		// Dereferences session, so a session must be set before this object is printed or logged.
		return "{sessionId = "+session.getId()+", realm = "+realm+", clientId = "+clientId+"}";
	}
}
