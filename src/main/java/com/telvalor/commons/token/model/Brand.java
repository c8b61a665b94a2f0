/*
 * Holds one brand identifier, fixed at construction and read back unchanged.
 */
package com.telvalor.commons.token.model;

public class Brand {

	private String brandId;

	public Brand(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandId() {
		return brandId;
	}

}
