/*
 * UI event of type 1502 whose entity action list is set through its setter after construction.
 */
package com.ralmeto.device.common.event.ui;

import java.util.Vector;

/**
 * This event is used to update the entity action list
 */

public class EntityActionListUpdateUIEvent extends UIEvent {
  private Vector entityActionList;

  public EntityActionListUpdateUIEvent() {
    super(1502);
  }


  public UIEvent copy() {
    EntityActionListUpdateUIEvent entityActionListUpdateUIEvent =  new EntityActionListUpdateUIEvent();
    // The copy receives the same Vector reference, so both events see any change made to the list.
    entityActionListUpdateUIEvent.setEntityActionList(this.entityActionList);
    return entityActionListUpdateUIEvent;
  }

  public Vector getEntityActionList() {
    return entityActionList;
  }

  public void setEntityActionList(final Vector entityActionList) {
    this.entityActionList = entityActionList;
  }
}
