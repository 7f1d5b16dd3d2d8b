/*
 * Event payload contract: toMap yields the value sent over the Flutter event channel.
 */
package es.mivivex.plugins.media_router;

interface DisplayPayload {
    Object toMap();
}
