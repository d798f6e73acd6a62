/*
 * Marker interface with no members, so implementing it adds no methods to a class.
 */
package app.callback;

public interface Marker {
}
