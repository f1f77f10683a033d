/*
 * Supplies the fixed values used to reach the four-camera app. One package name serves both to
 * launch it and to address its remote service. The codes 1 to 4 pick the front, rear, left or
 * right camera, and a separate string gives the service action.
 */
package com.dradetro.eononproai.util.apps;

/**
 * The head unit's four-camera app: its package, the camera each command opens, and the remote
 * service it offers.
 */
public class AppLaunchInfo {
    /**
     * Both getTargetPackage and getServicePackage return this one constant, so the launch target
     * and the bound service always name the same package.
     */
    private static final String TARGET_PACKAGE = "com.syu.fourcamera2";

    public static String getTargetPackage() {
        return TARGET_PACKAGE;
    }

    public static int getFrontCameraCode() {
        return 1;
    }

    public static int getRearCameraCode() {
        return 2;
    }

    public static int getLeftCameraCode() {
        return 3;
    }

    public static int getRightCameraCode() {
        return 4;
    }

    public static String getServiceAction() {
        return "remote.service.api.aidl.RemoteService";
    }

    public static String getServicePackage() {
        return TARGET_PACKAGE;
    }
}
