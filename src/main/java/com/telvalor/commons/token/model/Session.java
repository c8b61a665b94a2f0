package com.telvalor.commons.token.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.RandomStringUtils;

/**
 * A plain map so it serialises straight to and from the token's JSON payload; typed accessors wrap
 * known keys.
 */
public class Session extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
    public static final String CREATED_TIME = "createdTime";
    public static final String SCOPE = "scope";
    public static final String CART_ID = "cartId";
    public static final String SITE_ID = "siteId";
    public static final String SITE_GROUP = "siteGroup";
    public static final String BRAND_ID = "brandId";
    public static final String PROFILE_ID = "profileId";
    public static final String DATA_CENTER_ID = "dataCenterId";
    public static final String REQUESTING_SYSTEM = "requestingSystem";
    public static final String TRACER = "tracer";

    public Session() {
        this(new HashMap<String, Object>());
    }

    public Session(Map<String, Object> sessionData) {

        super();
        // Defaults are set before the merge so data passed in overrides them.
        addScope(ScopeTypes.REGISTERED); // default is registered scope
        setCreatedTime((Date) null); // set created time to now
		// tracer identification
        setTracer();
		// Merge passed in data
        putAll(sessionData);
    }

	/**
	 * Generic random id generator
	 * 
	 * @param size
	 * @param chars
	 * @return random string of the given size built from chars
	 */
    public String idGenerator(int size, String chars) {
        return RandomStringUtils.random(size, chars);
    }

 
	/**
	 * idGenerator without parms
	 * 
	 * @return 10 size string
	 */
    public String idGenerator() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        return this.idGenerator(10, chars);
    }

    /**
     * This identifier has to be set only once for the "session". Parameter reset
     * will allow to immediately generate a new tracer id.
     * 
     * @param reset when true, a new value is always put into tracer
     */
    public void setTracer(boolean reset) {
    	// first call, the new id is generated
        if (!this.keySet().contains(Session.TRACER) && reset == false ) {
        	this.put(Session.TRACER, this.idGenerator());
        }
        
        // generate a new tracer "manually", after the initial generation        
        if(reset == true){
        	this.put(Session.TRACER, this.idGenerator());
        }

    }

    /**
     * Set the tracer without losing the previous id
     */
    public void setTracer() {
    	this.setTracer (false);
    }
    
    /**
     * @return the current tracer id
     */
    public String getTracer (){
    	return (String) this.get(Session.TRACER);
    }

    /**
     * Sets the tracer id explicitly
     */
    public void setTracer (String tracer){
    	this.put(Session.TRACER, tracer);
    }
	// End tracer identification
	
    public String getBrandId() {
        return (String) get(BRAND_ID);
    }

    public void setBrandId(String brandId) {
        put(BRAND_ID, brandId);
    }

    public void setBrand(Brand brand) {
        if (null != brand) {
            setBrandId(brand.getBrandId());
        }
    }

    public String getSiteId() {
        return (String) get(SITE_ID);
    }

    public String getSiteGroup() {
        return (String) get(SITE_GROUP);
    }

    public void setSite(Site site) {
        if (null != site) {
            this.put(Session.SITE_ID, site.getSiteId());
            this.put(Session.SITE_GROUP, site.getSiteGroup());
        }
    }

    public Date getCreatedTime() {
        Number createdTimeSeconds = (Number) get(CREATED_TIME);
        if (null == createdTimeSeconds) {
            return null;
        } else {
            // Seconds with a fraction are turned back into milliseconds, e.g. 1.5 becomes 1500 ms.
            return new Date((long) (createdTimeSeconds.doubleValue() * 1000));
        }
    }

    public void setCreatedTime(Date createdTime) {
        BigDecimal time = null;
        Date theDate = createdTime;
        if (null == theDate) {
            theDate = new Date();
        }
        // Stored as seconds with a fractional part, e.g. 1500 ms becomes 1.5.
        time = new BigDecimal(theDate.getTime() / 1000.0);
        put(CREATED_TIME, time);
    }

    public void setCreatedTime() {
        Calendar cal = Calendar.getInstance();
        // Zeroing milliseconds makes the stored value a whole number of seconds.
        cal.set(Calendar.MILLISECOND, 0);
        setCreatedTime(cal.getTime());
    }

    public void setCreatedTime(BigDecimal createdTime) {
        put(CREATED_TIME, createdTime);
    }

    public void setProfileId(String profileId) {
        put(PROFILE_ID, profileId);
    }

    public String getProfileId() {
        return (String) get(PROFILE_ID);
    }

    public void setScopes(ScopeTypes... scopes) {
        List<String> realScopeValues = new ArrayList<>();
        if (null != scopes) {
            for (ScopeTypes scope : scopes) {
                realScopeValues.add(scope.getStringValue());
            }
        }
        // Scopes are held as their string values so the list survives JSON round trips; a null
        // array clears them to an empty list.
        put(SCOPE, realScopeValues);
    }

	/**
	 * add for handling list of scopes
	 * 
	 * @param scopes
	 */
    public void setScope(List<ScopeTypes> scopes) {
        // A null list leaves the stored scopes unchanged, unlike setScopes(null).
        if (null != scopes) {
            ScopeTypes[] scopesArray = scopes.toArray(new ScopeTypes[0]);
            setScopes(scopesArray);
        }
    }

	/**
	 * Returns the stored scopes
	 * 
	 * @return list of scopes, empty if none are set
	 */
    @SuppressWarnings("unchecked")
    public List<ScopeTypes> getScopes() {
        List<String> scopeValues = (List<String>) get(SCOPE);
        if (null == scopeValues) {
            return new ArrayList<>();
        }
        List<ScopeTypes> scopes = new ArrayList<>();
        for (String value : scopeValues) {
            scopes.add(ScopeTypes.fromValue(value));
        }
        return scopes;
    }

	/**
	 * Adds a single scope if not already present
	 * 
	 * @param scope
	 */
    public void addScope(ScopeTypes scope) {
        List<ScopeTypes> scopes = getScopes();
        if (!scopes.contains(scope)) {
            scopes.add(scope);
            // getScopes returns a fresh list, so the change must be written back to take effect.
            setScope(scopes);
        }
    }

	/**
	 * Removes a single scope if present
	 * 
	 * @param scope
	 */
    public void removeScope(ScopeTypes scope) {
        List<ScopeTypes> scopes = getScopes();
        if (scopes.contains(scope)) {
            scopes.remove(scope);
            setScope(scopes);
        }
    }

    public void setRandomCartId() {
        setCartId(UUID.randomUUID().toString());
    }

    public void setCartId(String cartId) {
        put(CART_ID, cartId);
    }

    public String getCartId() {
        return (String) get(CART_ID);
    }

    public void setDataCenter(DataCenters dataCenter) {
        if (null != dataCenter) {
			put(Session.DATA_CENTER_ID, dataCenter.getAbbreviation());
		} else {
			// Unlike setRequestingSystem, null keeps the key with a null value.
			put(Session.DATA_CENTER_ID, null);
		}
    }

    public DataCenters getDataCenter() {

        // An unrecognised stored id reads back as null.
        return DataCenters.fromAbbreviation((String) get(DATA_CENTER_ID));
    }

    public String getDataCenterId() {

        DataCenters dc = getDataCenter();
        if(null == dc){
            return null;
        } else {
            return dc.getAbbreviation();
        }
    }

	public void setRequestingSystem(RequestingSystem requestingSystem) {
		if (null != requestingSystem) {
			put(Session.REQUESTING_SYSTEM, requestingSystem.toString());
		} else {
			remove(Session.REQUESTING_SYSTEM);
		}
	}

	public RequestingSystem getRequestingSystem() {
		if (!containsKey(Session.REQUESTING_SYSTEM)){
			return null;
		} else {
			// A stored name that is not a constant makes valueOf throw IllegalArgumentException.
			return RequestingSystem.valueOf((String) get(Session.REQUESTING_SYSTEM));
		}
    }
}
