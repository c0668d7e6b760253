/*
 * Marker annotation with no elements, and it declares no retention or targets.
 */
package kr.seldedor.libs.messagebus;

public @interface Subscribe {
}
