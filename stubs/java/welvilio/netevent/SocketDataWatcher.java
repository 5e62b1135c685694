// Stand-in for the native hook's watcher of socket payloads (absent with the hook): the hook delivers no
// events here, so there is nothing to watch; it only takes the handler it would feed.
package welvilio.netevent;

final class SocketDataWatcher {
    SocketDataWatcher(NetEventHandler handler) {
    }
}
