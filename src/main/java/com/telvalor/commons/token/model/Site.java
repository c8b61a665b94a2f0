package com.telvalor.commons.token.model;

import java.util.HashMap;

public class Site {

	/**
	 * Maps each site id to its site group
	 */
	private static final HashMap<String, String> SITE_ID_TO_SITE_GROUP;
	static {

		SITE_ID_TO_SITE_GROUP = new HashMap<String, String>();

		//trying to keep this sorted by site group name ...
		SITE_ID_TO_SITE_GROUP.put("an-ca", "an-us");
		SITE_ID_TO_SITE_GROUP.put("an-fr", "an-eu");
		SITE_ID_TO_SITE_GROUP.put("an-de", "an-eu");
		SITE_ID_TO_SITE_GROUP.put("an-uk", "an-eu");
		SITE_ID_TO_SITE_GROUP.put("an-us", "an-us");

		SITE_ID_TO_SITE_GROUP.put("fp-cn", "fp");
		SITE_ID_TO_SITE_GROUP.put("fp-uk", "fp");
		SITE_ID_TO_SITE_GROUP.put("fp-us", "fp");

		SITE_ID_TO_SITE_GROUP.put("uo-ca", "uo-us");
		SITE_ID_TO_SITE_GROUP.put("uo-de", "uo-eu");
		SITE_ID_TO_SITE_GROUP.put("uo-fr", "uo-eu");
		SITE_ID_TO_SITE_GROUP.put("uo-uk", "uo-eu");
		SITE_ID_TO_SITE_GROUP.put("uo-us", "uo-us");

	};

	private String siteId;

	public Site(String siteId) {
		this.setSiteId(siteId);
	}

	public String getSiteId() {
		return siteId;
	}

	private void setSiteId(String siteId) {

		this.siteId = siteId;
	}

	/**
    *
    * Looks up the site group for this site id in the site hash map.
    *
    * @return the site group, or null if the site id is unknown
    */
    public String getSiteGroup() {


	    String siteGroup = null;
	    // A null or unknown site id gives a null group.
	    if (SITE_ID_TO_SITE_GROUP.containsKey(this.siteId)){

	        siteGroup = SITE_ID_TO_SITE_GROUP.get(siteId);
	    }

	    return siteGroup;
    }

}
