/*
 * Holds one FlexInfo value as a mutable carrier object, set and read through a plain getter and
 * setter.
 */
package com.syvivan.syvivan.common.events;

import com.syvivan.syvivan.component.home.model.FlexInfo;

public class InvitePlexInfoEvent {
  private FlexInfo flexInfo;

  public FlexInfo getFlexInfo() {
    return flexInfo;
  }

  public void setFlexInfo(FlexInfo flexInfo) {
    this.flexInfo = flexInfo;
  }
}
