/*
 * Machine role codes; combined roles are stored as products of these primes.
 */
package com.calvodex.fap.auditing.server;

public class ServerConfigConstants {
    public static final int FILE_SERVER = 2;
    public static final int CLUSTER_NODE = 3;
    public static final int CLUSTER_CAP_SERVER = 5;
    public static final int WORKGROUP_SERVER = 7;
    public static final int WORKSTATION_SERVER = 11;
}
