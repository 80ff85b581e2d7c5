/* Stand-in platform server: the calls of the anti area (see PlatformServer). */
package platformserver;

final class AntiRoutes {

    private AntiRoutes() {
    }

    static void install(PlatformServer server) {
    }
}
