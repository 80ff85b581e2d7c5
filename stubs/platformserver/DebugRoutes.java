/* Stand-in platform server: the calls of the debug area (see PlatformServer). */
package platformserver;

final class DebugRoutes {

    private DebugRoutes() {
    }

    static void install(PlatformServer server) {
    }
}
