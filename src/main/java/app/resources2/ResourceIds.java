/*
 * Holds one fixed integer constant, resourceId, and nothing else.
 */
package app.resources2;

public final class ResourceIds {

    public final static int resourceId = 2131362858;
}
