/*
 * Holds a query request: a fixed query type, named attributes, and a local-execution flag that
 * starts true.
 */
package com.ralmeto.devices.android.ui.dto.query.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to prep a request object
 */
public class BaseQueryRequestDTO {

	private Map<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Set once by the constructor and never changed; it is null if null was passed.
	 */
	private final QueryTypeEnum queryType; 
	
	private boolean executeLocal = true;
	
	
	public BaseQueryRequestDTO(QueryTypeEnum queryType) {
		super();
		this.queryType = queryType;
	}

	
	public QueryTypeEnum getQueryType() {
		return queryType;
	}

	
	
	/**
	 * Adding an existing name replaces its value.
	 */
	public void addAttribute(String name, Object value){
		attributes.put(name, value);
	}
	
	/**
	 * Returns null both for an absent name and for a stored null; hasAttribute tells them apart.
	 */
	public Object getAttribute(String name){
		if (attributes.containsKey(name)){
			return attributes.get(name);
		} else {
			return null;
		}
	}
	
	
	public boolean hasAttribute(String name){
		if (attributes.containsKey(name)) return true;
		else return false;
	}

	public boolean isExecuteLocal() {
		return executeLocal;
	}


	public void setExecuteLocal(boolean executeLocal) {
		this.executeLocal = executeLocal;
	}
	
	
	
	
}
