package com.ralmeto.device.common.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The access rules that the session keeps in the persistence file as "userAccess". */
public class UserAccessDTOTest {

    @Test
    public void accessStringSurvivesThePersistenceRoundTrip() {
        UserAccessDTO access = new UserAccessDTO();
        access.fromString("role=5:permissions=19,22,:customerStatusList=3,:woStatusList=-1,"
                + ":userList=7,:groupList=9,:formList=11,:editCustomersWithStatusList=:genericEntityPermissions=4#1,2,#");

        UserAccessDTO restored = new UserAccessDTO();
        restored.fromString(access.toString());

        assertEquals(UserAccessDTO.ROLE_TYPE_ADMIN, restored.getRoleType());
        assertTrue(restored.containsInt(restored.getAccessList(), UserAccessDTO.EDIT_WORKORDER));
        assertFalse(restored.containsInt(restored.getAccessList(), UserAccessDTO.DELETE_WORKORDER));
        assertTrue(restored.hasCustomerStatus(3));
        assertFalse(restored.hasCustomerStatus(4));
        assertTrue("-1 grants every work order status", restored.hasWorkOrderStatus(12345));
        assertTrue(restored.canAccessUser(7));
        assertFalse(restored.canAccessUser(8));
        assertTrue(restored.canAccessGroup(9));
        assertTrue(restored.hasMobiForm(11));
        assertFalse("an empty list grants nothing", restored.canEditCustomerWithStatus(3));
        assertTrue(restored.canAccessGenericEntity(2, 4));
        assertFalse(restored.canAccessGenericEntity(3, 4));
        assertFalse(restored.canAccessGenericEntity(1, 5));
    }

    @Test
    public void unparsableRoleFallsBackToUserAndZeroCodesAreDropped() {
        UserAccessDTO access = new UserAccessDTO();
        access.fromString("role=x:permissions=0,abc,,15");

        assertEquals(UserAccessDTO.ROLE_TYPE_USER, access.getRoleType());
        assertEquals(1, access.getAccessList().size());
        assertTrue(access.containsInt(access.getAccessList(), UserAccessDTO.SEND_MESSAGE));
    }
}
