/*
 * Lists field data types, each tied to a fixed int id; findByID maps an id back to its constant.
 */
package com.ralmeto.device.common.dto;

public enum EntityFieldDataTypeBO {
	
	
	TEXT ( 1 ),
	INT ( 2 ),
	FLOAT ( 3 ),
	DATE ( 4 ),
	CHECK_BOX ( 5 ),
	LONG_STRING ( 6 ),
	IMAGE ( 7 ),
	CUSTOM_STATUS ( 8 ),
	DROP_DOWN ( 9 ),
	CATEGORY ( 10 ),
	TEXT_WITH_SCAN ( 11 ),
	NOT_IMPLEMENTED ( 111 ),
	CUSTOM( 999 );
	private final int id;
	
	EntityFieldDataTypeBO(int id) { this.id = id; }
	public int getId() { return id; }
	
    public static EntityFieldDataTypeBO findByID(int id) {
        for(EntityFieldDataTypeBO e : values()) {
            if(id == e.getId()) {
            	return e;
            }
        }
        
        // Unknown ids, such as 0 or 12, return null.
        return null;
    }

}
