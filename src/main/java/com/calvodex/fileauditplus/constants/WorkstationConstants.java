/*
 * String keys for workstation and profile selection settings; each value equals its constant's
 * name, and the private constructor stops instantiation.
 */
package com.calvodex.fileauditplus.constants;

public class WorkstationConstants {

    private WorkstationConstants() {}

    public static final String IS_ALL_WORKSTATIONS = "IS_ALL_WORKSTATIONS";

    public static final String WORKSTATIONS = "WORKSTATIONS";
    public static final String ENABLED_PROFILES = "ENABLED_PROFILES";
    public static final String IS_ALL_PROFILES = "IS_ALL_PROFILES";

    public static final String IS_WORKSTATION = "IS_WORKSTATION";
}
