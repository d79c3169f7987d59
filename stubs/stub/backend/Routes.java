/*
 * Stand-in back end (part of no library): the routes that a Service declares under its bases. A path may hold
 * {name} parts, read back with Call.param(name).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;

public final class Routes {

    static final class Route {
        final String method;
        final String[] parts;
        final Service.Handler handler;

        Route(String method, String path, Service.Handler handler) {
            this.method = method;
            this.parts = Http.trim(path).split("/", -1);
            this.handler = handler;
        }
    }

    final List<Route> list = new ArrayList<>();

    public Routes get(String path, Service.Handler handler) {
        list.add(new Route("GET", path, handler));
        return this;
    }

    public Routes post(String path, Service.Handler handler) {
        list.add(new Route("POST", path, handler));
        return this;
    }

    public Routes put(String path, Service.Handler handler) {
        list.add(new Route("PUT", path, handler));
        return this;
    }

    public Routes delete(String path, Service.Handler handler) {
        list.add(new Route("DELETE", path, handler));
        return this;
    }

    /** Any method. */
    public Routes any(String path, Service.Handler handler) {
        list.add(new Route("*", path, handler));
        return this;
    }
}
