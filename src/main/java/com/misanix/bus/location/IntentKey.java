/*
 * Names of Intent extras; each value equals its field name.
 */
package com.misanix.bus.location;

public class IntentKey {
  public static final String AlterFrom = "AlterFrom";
  public static final String AlterInfo = "AlterInfo";
  public static final String AlterState = "AlterState";
}
