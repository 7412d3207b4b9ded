package com.dalnonex.common.externaldata.appdynamics;

/**
 * Internal format of all paths in this plug-in.
 *
 */
public final class AppDynamicsPath {

    private String[] parts;

    public AppDynamicsPath( String[] parts ) {
        //
        // Exception list:
        // - NullPointerException: "parts" is null.
        //

        if( parts == null ) {
            throw new NullPointerException();
        }

        this.parts = parts;
    }

    public boolean isEmpty() {
        return parts.length == 0;
    }

    public String getApplicationName() {
        return parts[ 0 ];
    }

    public String[] getSubPath() {
        //
        // Exclude the application name.
        //

        String[] subPath = new String[ parts.length - 1 ];

        System.arraycopy( parts, 1, subPath, 0, parts.length - 1 );

        return subPath;
    }

}
