/*
 * Holds one Android resource ID as an int constant set at class load.
 */
package app.resources;

public final class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2130969094;
    }
}
