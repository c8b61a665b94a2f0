/*
 * Session scopes, each carrying the string kept in session data; fromValue maps such a string back
 * to its constant.
 */
package com.telvalor.commons.token.model;

public enum ScopeTypes {
	GUEST("GUEST"), REGISTERED("REGISTERED"), AUTHORIZED("AUTHORIZED"), EMPLOYEE("EMPLOYEE"), FPME_MODERATOR("FPME_MODERATOR"), SUPERUSER(
			"SUPERUSER"), TIBCO("TIBCO"), ATG("ATG"), CEP("CEP"), PROFILE_SERVICE("PROFILE_SERVICE");

	private String stringValue;

	private ScopeTypes(String value) {
		stringValue = value;
	}

	public String getStringValue() {
		return stringValue;
	}

	public static ScopeTypes fromValue(String stringValue) {
		// Exact match over all constants; null or an unknown string returns null.
		for (ScopeTypes scope : ScopeTypes.values()) {
			if (scope.getStringValue().equals(stringValue)) {
				return scope;
			}
		}
		return null;
	}
}
