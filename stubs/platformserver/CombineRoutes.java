/* Stand-in platform server: the calls of the combine area (see PlatformServer). */
package platformserver;

final class CombineRoutes {

    private CombineRoutes() {
    }

    static void install(PlatformServer server) {
    }
}
