/*
 * Stand-in for the shop's backend: the real server can't be had, so this small HTTP server on
 * the JDK's HttpServer answers the app's Retrofit calls from the data files in stubs/backend/data
 * and the requests made since it started. The app's base URL is http://127.0.0.1:<port>/rest1/;
 * relative Retrofit paths arrive under /rest1/ and the root-absolute ones (/srv/..., /conn/...)
 * at the root. It also serves the product images, uploaded images and the checkout page.
 */
package velvania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers each request on a pool of four daemon threads: image names are filtered and read from
 * the data folder's images directory, endpoints named through unavailable get 503, and everything
 * else runs while holding the server's lock, so only one request at a time touches the catalog and
 * accounts. Under that lock, stored uploads are returned, GETs for sepet, order, siparis.php and
 * exitAndroidWebview get HTML, and other calls go to api after the currency and its rate are
 * looked up. Api finds the customer first, answers the open calls, then answers signed-in calls,
 * or gives Accounts.signedOut() when there is no customer. An unknown path gives a 404 JSON
 * failure, and a RuntimeException gives a 400 one. The service window, web-app flag and
 * unavailable set are static, so they hold for every server in the process until they are set
 * again.
 */
public final class BackendServer {
    private static volatile LocalDate[] window;

    /**
     * The service window (hizmetsayaci) that mobile/init sends. The data holds none; a test may
     * set one that has ended (end before today) to see the subscription screen. A window that
     * covers today, or lies ahead, is refused. Passing two nulls removes the window again.
     */
    public static synchronized void serviceWindow(LocalDate start, LocalDate end) {
        if (start == null && end == null) {
            window = null;
            return;
        }
        if (start == null || end == null || end.isBefore(start)) throw new IllegalArgumentException("a window needs a start and a later end");
        if (!end.isBefore(LocalDate.now())) throw new IllegalArgumentException("only a service window that has ended can be set");
        window = new LocalDate[]{start, end};
    }

    private static volatile boolean webApp;
    private static volatile Set<String> unavailable = Set.of();

    /** Whether mobile/init asks for the web app (mobilUygulamadaWebGorunumuneZorla); off unless a test sets it. */
    public static void webApp(boolean on) {
        webApp = on;
    }

    /** Endpoints (such as "mobile/init") that answer 503, as a backend that can't be had; no arguments clears them. */
    public static void unavailable(String... endpoints) {
        unavailable = Set.of(endpoints);
    }

    /** The device tokens that notification/registerDevice has taken since the start. */
    public synchronized List<String> deviceTokens() {
        return accounts.deviceTokens();
    }

    private static String[] windowText() {
        LocalDate[] w = window;
        if (w == null) return null;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        return new String[]{f.format(w[0]), f.format(w[1])};
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Catalog catalog;
    private final Accounts accounts;
    private boolean log;

    private BackendServer(int port) throws IOException {
        Path dir = dataDir();
        catalog = new Catalog(dir);
        accounts = new Accounts(catalog, dir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a stand-in on 127.0.0.1 with fresh state; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        unavailable(Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        s.log = true;
        System.out.println("Shop backend stand-in: http://127.0.0.1:" + s.port() + "/rest1/  (data: " + dataDir() + ")");
    }

    /** stubs/backend/data, found from -Dbackend.data, the working directory or the class location. */
    static Path dataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return Path.of(prop);
        List<Path> starts = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try {
            starts.add(Path.of(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // the working directory is enough
        }
        for (Path start : starts)
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.exists(p.resolve("stubs/backend/data/shop.json"))) return p.resolve("stubs/backend/data");
                if (Files.exists(p.resolve("data/shop.json"))) return p.resolve("data");
            }
        throw new IllegalStateException("stubs/backend/data not found; set -Dbackend.data");
    }

    // ---- HTTP ------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Req r = new Req(ex);
            String first = r.seg(0);
            if (first.equals("images")) {
                Path f = catalog.dir.resolve("images").resolve(r.seg(1).replaceAll("[^0-9a-zA-Z._-]", ""));
                if (Files.exists(f)) send(ex, 200, "image/png", Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (unavailable.contains(r.seg(0) + "/" + r.seg(1))) {
                send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int status = 200;
            String type = "application/json; charset=utf-8", body;
            synchronized (this) {
                if (first.equals("uploads")) {
                    Req.Part p = accounts.uploads.get(r.seg(1));
                    if (p != null) send(ex, 200, p.type(), p.body());
                    else send(ex, 404, "text/plain", "no upload".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (ex.getRequestMethod().equals("GET") && Set.of("sepet", "order", "siparis.php", "exitAndroidWebview").contains(first)) {
                    type = "text/html; charset=utf-8";
                    body = first.equals("exitAndroidWebview") ? "<!DOCTYPE html><html><body><p>You can go back to the app.</p></body></html>" : accounts.page(currency(r));
                } else {
                    JsonObject answer;
                    try {
                        answer = api(currency(r));
                    } catch (RuntimeException e) {
                        answer = J.fail("SRV500", "The request could not be read: " + e.getMessage());
                        status = 400;
                    }
                    if (answer == null) {
                        answer = J.fail("SRV404", "Unknown endpoint " + r.path);
                        status = 404;
                    }
                    body = answer.toString();
                }
            }
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
            send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** The currency the app asks for (default TL), with its rate from shop.json. */
    private Req currency(Req r) {
        String asked = r.get("currency", "Currency", "target_currency", "appCurrency");
        if (asked.equalsIgnoreCase("TRY")) asked = "TL";
        for (JsonElement e : J.a(catalog.shop, "currencies")) {
            JsonObject c = e.getAsJsonObject();
            if (J.s(c, "id").equalsIgnoreCase(asked)) {
                r.cur = J.s(c, "id");
                r.rate = J.d(c, "rate");
            }
        }
        return r;
    }

    private Set<String> favorites(Accounts.Customer c) {
        return c == null ? Set.of() : c.favorites;
    }

    private static final Set<String> CUSTOMER_CALLS = Set.of("getCart", "addToCart", "removeItems", "removeAll", "setCouponCode",
            "selectCampaign", "getFavoriteList", "addToFavoriteList", "deleteFromFavoriteList", "getAddress", "setAddress",
            "deleteAddress", "addAlarm", "getAlarmList", "deleteAlarm", "getCouponList", "getOrders", "getOrders2", "getCustomer",
            "updateCustomer");

    /** Routes an API call; null means no such endpoint. */
    private JsonObject api(Req r) {
        String a = r.seg(0), b = r.seg(1), key = a + "/" + b, arg = r.seg(2);
        boolean pathId = a.equals("cart") && (b.equals("getCart") || b.equals("removeAll"));
        Accounts.Customer c = accounts.who(r, pathId ? arg : null);
        switch (key) {
            case "auth/login":
                return accounts.authLogin(r);
            case "mobile/init":
                return catalog.init(r, windowText(), webApp);
            case "mobile/link":
                return catalog.link(r);
            case "customer/check", "platform/login":
                return accounts.signIn(r);
            case "customer/facebookCheck", "customer/googleCheck", "platform/socialLogin":
                return J.fail("CUE004", "No account is linked to this social sign-in");
            case "product/find":
                return arg.isEmpty() ? catalog.find(r, favorites(c)) : catalog.detail(r, arg, favorites(c));
            case "product/getComments":
                return catalog.comments(r);
            case "product/attributes":
                return catalog.attributes(arg);
            case "product/get":
                return catalog.productGet(r);
            case "category/tree":
                return catalog.categoryTree(r, arg);
            case "content/getContent":
                return catalog.content(r, arg);
            case "setting/getAddressFields":
                return catalog.addressFields();
            case "customer/getTax":
                return catalog.taxOffices(r);
            case "notification/registerDevice":
                return accounts.registerDevice(r, c);
            case "srv/service":
                if (arg.equals("region")) return catalog.region(r.seg);
                if (arg.equals("product") && r.seg(3).equals("search-json")) return catalog.suggestions(r, r.seg(4));
                return null;
            case "conn/product":
                return arg.equals("Personalization") && r.seg(3).equals("sendImage") ? accounts.upload(r, r.seg(4)) : null;
            case "customer/login":
                return accounts.checkout(r, c);
            default:
                break;
        }
        boolean shop = Set.of("mobile", "platform", "cart", "customer").contains(a) && CUSTOMER_CALLS.contains(b);
        if (!shop && !Set.of("product/comment", "order2/setAddress", "point/get", "hopi/signin", "hopi/setCampaign", "hopi/removeCampaign").contains(key))
            return null;
        if (c == null) return Accounts.signedOut();
        switch (key) {
            case "product/comment":
                return catalog.addComment(r, c.data);
            case "order2/setAddress":
                return accounts.setOrderAddress(r, c);
            case "point/get":
                return accounts.points(c);
            case "hopi/signin", "hopi/setCampaign", "hopi/removeCampaign":
                return accounts.hopi(r, c, b);
            default:
                break;
        }
        switch (b) {
            case "getCart":
                return accounts.cart(r, c);
            case "addToCart":
                return accounts.addToCart(r, c);
            case "removeItems":
                return accounts.removeItems(r, c);
            case "removeAll":
                return accounts.removeAll(c);
            case "setCouponCode":
                return accounts.setCoupon(r, c);
            case "selectCampaign":
                return accounts.selectCampaign(r, c);
            case "getFavoriteList", "addToFavoriteList", "deleteFromFavoriteList":
                return accounts.favorites(r, c, b);
            case "getAddress":
                return accounts.addresses(c);
            case "setAddress":
                return accounts.setAddress(r, c);
            case "deleteAddress":
                return accounts.deleteAddress(c, arg);
            case "addAlarm":
                return accounts.addAlarm(r, c);
            case "getAlarmList":
                return accounts.alarms(r, c);
            case "deleteAlarm":
                return accounts.deleteAlarm(c, arg);
            case "getCouponList":
                return accounts.coupons(r, c);
            case "getOrders", "getOrders2":
                return accounts.orders(r, c);
            case "getCustomer":
                return accounts.customerInfo(c, r, false);
            case "updateCustomer":
                return accounts.customerInfo(c, r, true);
            default:
                return null;
        }
    }
}
