/*
 * Four record fields, each paired with a fixed string name that getFieldName returns.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

enum IHD_FIELD {
	
	IHD_FIELD_VALUE("value"),
	IHD_FIELD_TIME("timestamp"),
	IHD_FIELD_QUALITY("quality"),
	IHD_FIELD_DESC("desc");
	
	/**
	 * Assigned once per constant and never changed afterward.
	 */
	private final String fieldName;
	
	private IHD_FIELD(String name){
		this.fieldName = name;
	}
	
	public String getFieldName() {
		return this.fieldName;	
	}
}
