// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the app's web backend on 127.0.0.1. Each area of the backend is one class that
 * registers its paths in its constructor (see the list in the constructor below).
 */
public class StandInServer {
    /** Computes a reply body from the request. */
    public interface Handler {
        String handle(Req r) throws Exception;
    }

    public static final String JSON = "application/json; charset=utf-8";
    public static final String TEXT = "text/plain; charset=utf-8";
    public static final String HTML = "text/html; charset=utf-8";

    public final Store store;
    private final int wantedPort;
    private final Map<String, String> types = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public StandInServer(int port, Path seedFile) throws IOException {
        this.wantedPort = port;
        this.store = new Store(seedFile);
        new LoginApi(this);
        new SetupApi(this);
        new CustomerApi(this);
        new Pages(this);
        new EstimateApi(this); // estimates and jobs (JobApi)
        new InvoiceApi(this); new SalesApi(this); new TreatmentApi(this); // invoices, sales, 3M
    }

    /** Serves path (relative to the base URL, e.g. "efapi/x.php") with the given content type. */
    public void on(String path, String contentType, Handler h) {
        routes.put(path, h);
        types.put(path, contentType);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        store.baseUrl = "http://127.0.0.1:" + getPort() + "/";
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = TEXT, body;
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "").replaceAll("/{2,}", "/");
        try {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && !ct.startsWith("application/x-www-form-urlencoded")) form = "";
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), form);
            Handler h = routes.get(path);
            if (h == null) {
                status = 404;
                body = "not served by the stand-in: " + path;
                System.err.println("standin: 404 " + ex.getRequestMethod() + " /" + path);
            } else {
                type = types.get(path);
                body = h.handle(r);
            }
        } catch (Exception e) {
            status = 500;
            body = "stand-in error: " + e;
            e.printStackTrace();
        }
        byte[] out = status == 200 && type.startsWith("image/") ? java.util.Base64.getMimeDecoder().decode(body) : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** java standin.StandInServer [port] [seedFile]; the port may also come from -Dstandin.port. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8642"));
        Path seed = Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.seed", "stubs/backend/seed.txt"));
        StandInServer s = new StandInServer(port, seed);
        s.start();
        System.out.println("stand-in backend at " + s.store.baseUrl + " (organisation look-up: "
                + s.store.baseUrl + "org/get_org_details.php?org_id=)");
    }
}
