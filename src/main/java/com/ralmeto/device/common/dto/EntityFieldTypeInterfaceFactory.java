/*
 * Turns an entity type id into entity field types through RalmeToEntityType.findByID; only the
 * ASSET type is mapped, to AssetEntityFieldTypeBO, and any other or unknown type yields null.
 */
package com.ralmeto.device.common.dto;

import java.util.ArrayList;
import java.util.List;

public class EntityFieldTypeInterfaceFactory {
	public static EntityFieldTypeInterface createEntityFieldTypeInterface(int entityTypeId,long entityRefId,int entityFieldTypeId){
		//create object based on the type...
		RalmeToEntityType  entityType = RalmeToEntityType.findByID(entityTypeId);
		if(entityType != null){
			switch(entityType){
			 case ASSET:
				 // The field type id is looked up in AssetEntityFieldTypeBO and its result, null
				 // included, is returned as is.
				 return AssetEntityFieldTypeBO.findByID(entityFieldTypeId);
			default:
				 break;
			
			}
		}
		
		return null;
	}
	
	public static List<EntityFieldTypeInterface> getEntityFieldTypeInterfaceList(int entityTypeId,long entityRefId){
		//create object based on the type...
		RalmeToEntityType  entityType = RalmeToEntityType.findByID(entityTypeId);
		if(entityType != null){
			switch(entityType){
			 case ASSET:
				 AssetEntityFieldTypeBO[] fieldTypeBOs = AssetEntityFieldTypeBO.values();
				 if(fieldTypeBOs != null){
					 // A new list holding every AssetEntityFieldTypeBO constant in declaration
					 // order is built on each call, so callers may change it without affecting
					 // others.
					 List<EntityFieldTypeInterface> typeInterfaceList = new ArrayList<EntityFieldTypeInterface>();
					 for (AssetEntityFieldTypeBO assetEntityFieldTypeBO : fieldTypeBOs) {
						typeInterfaceList.add(assetEntityFieldTypeBO);
					}
					 
					 return typeInterfaceList; 
				 }
			default:
				 break;
			
			}
		}
		
		return null;
	}
	
	
}
