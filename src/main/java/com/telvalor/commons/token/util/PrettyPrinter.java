package com.telvalor.commons.token.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.MinimalPrettyPrinter;

import java.io.IOException;

/**
 * Minimal JSON printer that writes ": " between field names and values
 * 
 */
class PrettyPrinter extends MinimalPrettyPrinter {
	private static final long serialVersionUID = 1L;

	public PrettyPrinter() {
		super();
	}

	@Override
	public void writeObjectFieldValueSeparator(JsonGenerator jg)
			throws IOException {
		// Writes ": " where MinimalPrettyPrinter writes ":". Nothing else about the spacing
		// changes.
		jg.writeRaw(": ");
	}

}
