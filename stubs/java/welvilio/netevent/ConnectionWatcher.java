// Stand-in for the native hook's watcher of connection states (absent with the hook): the hook delivers no
// events here, so there is nothing to watch; it only takes the handler it would feed.
package welvilio.netevent;

final class ConnectionWatcher {
    ConnectionWatcher(NetEventHandler handler) {
    }
}
