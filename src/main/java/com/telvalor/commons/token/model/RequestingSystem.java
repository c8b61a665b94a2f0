/*
 * Names the systems a session can record as its requester, stored by constant name.
 */
package com.telvalor.commons.token.model;

public enum RequestingSystem {
	TIBCO, ATG
}
