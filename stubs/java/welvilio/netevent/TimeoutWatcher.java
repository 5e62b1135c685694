// Stand-in for the native hook's watcher of connection timeouts (absent with the hook): the hook delivers no
// events here, so there is nothing to watch; it only takes the handler it would feed.
package welvilio.netevent;

final class TimeoutWatcher {
    TimeoutWatcher(NetEventHandler handler) {
    }
}
