/* Stand-in platform server: the calls of the sandbox area (see PlatformServer). */
package platformserver;

final class SandboxRoutes {

    private SandboxRoutes() {
    }

    static void install(PlatformServer server) {
    }
}
