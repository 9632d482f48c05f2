/*
 * Empty interface that declares no methods or constants.
 */
package app.res;

public interface Marker {
}
