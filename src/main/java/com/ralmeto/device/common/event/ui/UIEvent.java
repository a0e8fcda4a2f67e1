/*
 * Base class for UI events that stamps each event with its creation time; the one-argument form
 * defaults the status to 1.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.event.MobiEvent;

public abstract class UIEvent extends MobiEvent {
  private long createdTime;
  
  public UIEvent(int type) {
    super(type, 1);
    createdTime = System.currentTimeMillis();
  }
  public UIEvent(int type, int status) {
    super(type, status);
    createdTime = System.currentTimeMillis();
  }
  
  public UIEvent(int type, int status, int errorCode, String errorDetails) {
    super(type, status, errorCode, errorDetails);
    createdTime = System.currentTimeMillis();
  }

  public long getCreatedTime() {
    return createdTime;
  }

  public boolean isUIEvent() {
    return true;
  }
  /**
   * Copies made through a constructor get a fresh createdTime, not the original's.
   */
  public abstract UIEvent copy();
}
