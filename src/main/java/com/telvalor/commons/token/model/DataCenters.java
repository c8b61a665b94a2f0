/*
 * Pairs each data-center constant with an abbreviation string and converts back by exact,
 * case-sensitive match over all constants.
 */
package com.telvalor.commons.token.model;

public enum DataCenters {
    PHL("US-PA"), RNO("US-NV");

    private String abbreviation;

    DataCenters(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public static DataCenters fromAbbreviation(String abbreviation) {
        // Null or unmatched input returns null instead of throwing, so "us-pa" gives null.
        if (null == abbreviation) {
            return null;
        }
        for (DataCenters dc : DataCenters.values()) {
            if (dc.getAbbreviation().equals(abbreviation)) {
                return dc;
            }
        }
        return null;
    }
}
