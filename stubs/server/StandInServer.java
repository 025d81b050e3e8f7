// Stand-in for the outside servers the app calls: the panorama services and image servers, the map
// tile servers, the Tehran and Mashhad search services, the update host, the Man and Google
// sign-in services, and the map-link server that shared links point at. JDK only; run from the repo root (root may bind ports 80 and 443):
//   java -Djava.awt.headless=true stubs/server/StandInServer.java
// Data files lie beside this file (or in -Dstandin.dir); the https key is stubs/standin.p12.

import com.sun.net.httpserver.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.LocalTime;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * One route table over all ports. Each request is matched on port, host (for the named hosts) and
 * path, answered from the data files and the state of earlier requests, and logged in one line.
 */
public class StandInServer {
    static final Path DIR = Path.of(System.getProperty("standin.dir", "stubs/server"));
    static final Path KEYSTORE = DIR.resolve("../standin.p12");
    static final char[] PASSWORD = "standin".toCharArray();
    /** Farthest distance, in metres, at which a panorama counts as near a point. */
    static final double NEAR = 30;
    static final int PAGE_SIZE = 5;
    /** Version code and name of the newest update, and of the app as it is (versionCode 1). */
    static final String[] LATEST = {"2", "1.1"}, CURRENT = {"1", "1.0"};
    static final SecureRandom RANDOM = new SecureRandom();

    /** A panorama with a null colour has data but no image. */
    record Pano(String region, String code, double lng, double lat, double angle, int layer, Color color) {}

    record Place(String city, String name, double lng, double lat) {}

    record Req(String method, String host, int port, String uri, Map<String, String> params, String body) {
        String param(String name) {
            return Optional.ofNullable(params.get(name)).orElseThrow(() -> new Fail(400, "missing parameter " + name));
        }
    }

    /** location is the Location header of a redirect, or null. */
    record Answer(int status, String type, byte[] body, String location) {
        Answer(int status, String type, byte[] body) { this(status, type, body, null); }
    }

    interface Handler {
        Answer handle(Req r, Matcher m) throws Exception;
    }

    /** host is null where the app calls the address from com.garmeria.host. */
    record Route(List<Integer> ports, String method, String host, Pattern path, Handler handler) {}

    /** Ends a request with a status other than 200. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static List<Pano> panos;
    static List<Place> places;
    static List<String[]> accounts;
    static final Map<String, BufferedImage> spheres = new ConcurrentHashMap<>();
    /** Man login key -> clientId, refresh token -> username and clientId, Google token -> email. */
    static final Map<String, String> loginKeys = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>(),
            googleTokens = new ConcurrentHashMap<>();

    static Route route(String ports, String method, String host, String path, Handler handler) {
        return new Route(Arrays.stream(ports.split(" ")).map(Integer::valueOf).toList(), method, host, Pattern.compile(path), handler);
    }

    static final List<Route> ROUTES = List.of(
            route("80", "POST", null, "/GisProxy_/PanoService/GetPanoDataInLayers", (r, m) -> panoData(r, "tehran")),
            route("80", "POST", null, "/GisProxy/PanoService/GetPanoDataInLayers", (r, m) -> panoData(r, "qazvin")),
            route("8104", "POST", null, "/PanoService/GetPanoDataInLayers", (r, m) -> panoData(r, "mashhad")),
            route("80", "GET", null, "/PanoServer2/PanoSphereProvider.ashx", (r, m) -> panoImage(r, "tehran", "qazvin")),
            route("8105", "GET", null, "/PanoSphereProvider.ashx", (r, m) -> panoImage(r, "mashhad")),
            route("8006 8007 9000", "GET", null, "(/Map/TileServer)?/TileProvider.ashx", (r, m) -> tileProvider(r, "")),
            route("8040", "GET", "raster.example", "/tp1/TileProvider.ashx", (r, m) -> tileProvider(r, "Raster_")),
            route("80", "GET", "map.tehran.ir", "/tehran-mobile/(\\d+)/(\\d+)/(\\d+)\\.png",
                    (r, m) -> tile("TehranMobile", m.group(2), m.group(3), m.group(1))),
            route("80", "GET", "mt0.google.com", "/vt/.*", (r, m) -> tile("GoogleMap", r.param("x"), r.param("y"), r.param("z"))),
            route("80", "GET", "khms0.google.com", "/kh/.*", (r, m) -> tile("GoogleEarth", r.param("x"), r.param("y"), r.param("z"))),
            route("80", "POST", "map.tehran.ir", "/search/?", (r, m) -> search(r, "tehran")),
            route("80", "POST", "map.mashhad.ir", "/search/?", (r, m) -> search(r, "mashhad")),
            route("80", "GET", "update.garmeria.com", "/shahrnama/version(-current)?\\.txt", StandInServer::version),
            route("80", "GET", "update.garmeria.com", "/shahrnama/Shahrnama-(.+)\\.apk", StandInServer::apk),
            route("443", "GET", "account.manmail.ir", "/api/client/getCurrentTime",
                    (r, m) -> json("{\"timestamp\":" + System.currentTimeMillis() + "}")),
            route("443", "PUT", "account.manmail.ir", "/api/client/loginKey", (r, m) -> manLoginKey(r)),
            route("443", "GET", "account.manmail.ir", "/oauth2/index.xhtml", (r, m) -> manLoginPage(r)),
            route("443", "PUT", "account.manmail.ir", "/api/client/getAccessToken", (r, m) -> manAccessToken(r)),
            route("443", "POST", "www.googleapis.com", "/oauth2/v4/token", (r, m) -> googleToken(r)),
            route("443", "POST", "www.googleapis.com", "/oauth2/revoke", (r, m) -> googleRevoke(r)),
            route("443", "GET", "www.googleapis.com", "/oauth2/v1/userinfo", (r, m) -> googleUserInfo(r)),
            route("80", "GET", "maps.google.com", "/maps",
                    (r, m) -> new Answer(301, "text/plain", new byte[0], "https://" + r.host() + r.uri())),
            route("443", "GET", "maps.google.com", "/maps", (r, m) -> mapLink(r)));

    public static void main(String[] args) {
        System.setProperty("java.awt.headless", "true");
        try {
            start();
        } catch (Exception e) {
            // A port already taken, say: stop the servers that did start, too.
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void start() throws Exception {
        panos = tsv("panoramas.tsv").stream().map(c -> new Pano(c[0], c[1], Double.parseDouble(c[2]),
                Double.parseDouble(c[3]), Double.parseDouble(c[4]), Integer.parseInt(c[5]),
                c[6].equals("-") ? null : new Color(Integer.parseInt(c[6], 16)))).toList();
        places = tsv("places.tsv").stream().map(c -> new Place(c[0], c[1], Double.parseDouble(c[2]),
                Double.parseDouble(c[3]))).toList();
        accounts = tsv("accounts.tsv");
        ExecutorService executor = Executors.newCachedThreadPool();
        TreeSet<Integer> ports = new TreeSet<>();
        ROUTES.forEach(r -> ports.addAll(r.ports()));
        for (int port : ports) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer server;
            try {
                // Every host served on 443 gets the one key pair from standin.p12, whereas the
                // public hosts each present their own certificate. The app's https calls succeed
                // only where this key is trusted for those names.
                server = port == 443 ? HttpsServer.create(address, 50) : HttpServer.create(address, 50);
            } catch (BindException e) {
                throw new BindException("port " + port + ": " + e.getMessage());
            }
            if (server instanceof HttpsServer https)
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", ex -> exchange(ex, port));
            server.setExecutor(executor);
            server.start();
        }
        System.out.println("StandInServer listening on " + InetAddress.getLoopbackAddress().getHostAddress()
                + " ports " + ports + " with " + panos.size() + " panoramas, " + places.size() + " places");
    }

    static List<String[]> tsv(String name) throws IOException {
        return Files.readAllLines(DIR.resolve(name), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t")).toList();
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- request handling ----

    static void exchange(HttpExchange ex, int port) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String uri = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        Answer answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = dispatch(new Req(ex.getRequestMethod(), host, port, uri, form(uri), body));
        } catch (Fail f) {
            answer = text(f.status, f.getMessage() + "\n");
        } catch (Exception e) {
            answer = text(500, e + "\n");
        }
        ex.getResponseHeaders().set("Content-Type", answer.type());
        if (answer.location() != null)
            ex.getResponseHeaders().set("Location", answer.location());
        ex.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body());
        }
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + host + ":" + port + uri
                + " -> " + answer.status() + " " + answer.type() + " " + answer.body().length + " bytes");
    }

    static Answer dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : ROUTES) {
            Matcher m = route.path().matcher(r.uri().replaceFirst("[?&].*", ""));
            if (route.ports().contains(r.port()) && (route.host() == null || route.host().equals(r.host())) && m.matches()) {
                pathKnown = true;
                if (route.method().equals(r.method()))
                    return route.handler().handle(r, m);
            }
        }
        throw pathKnown ? new Fail(405, "method not allowed") : new Fail(404, "not found");
    }

    /** Reads name=value pairs separated by '?' or '&' (the Google tile paths carry them in the path too). */
    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("[?&]")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static Answer text(int status, String s) {
        return new Answer(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Answer json(String s) {
        return new Answer(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Answer png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Answer(200, "image/png", out.toByteArray());
    }

    static String token() {
        return new BigInteger(128, RANDOM).toString(36);
    }

    // ---- panoramas ----

    /** The nearest panorama of the region within NEAR metres, among the layers asked for. */
    static Answer panoData(Req r, String region) {
        Map<String, Object> q = Json.object(r.body());
        double lng = number(q.get("lng"), "lng"), lat = number(q.get("lat"), "lat");
        if (!(q.get("layers") instanceof List<?> layers))
            throw new Fail(400, "missing layers");
        Pano best = null;
        double bestDistance = NEAR;
        for (Pano p : panos) {
            double d = metres(lng, lat, p.lng(), p.lat());
            if (p.region().equals(region) && layers.contains((double) p.layer()) && d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return json(best == null ? "{}" : String.format(Locale.US,
                "{\"Feature\":{\"cd\":%s,\"CenterX\":%.7f,\"CenterY\":%.7f,\"Angle\":%.1f}}",
                Json.quote(best.code()), best.lng(), best.lat(), best.angle()));
    }

    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dx = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * 111320, dy = (lat2 - lat1) * 110574;
        return Math.hypot(dx, dy);
    }

    /** Tile (x, y) of level z: 2^z tiles across, 2^(z-1) down, level 0 whole; preview=true is the whole image. */
    static Answer panoImage(Req r, String... regions) throws IOException {
        String code = r.param("cd");
        Pano pano = panos.stream().filter(p -> p.code().equals(code) && List.of(regions).contains(p.region()) && p.color() != null)
                .findFirst().orElseThrow(() -> new Fail(404, "no panorama image " + code));
        BufferedImage sphere = spheres.computeIfAbsent(code, c -> sphere(pano));
        if ("true".equalsIgnoreCase(r.params().get("preview")))
            return png(sphere);
        int x = integer(r.param("x")), y = integer(r.param("y")), z = integer(r.param("z"));
        if (z < 0 || z > 4)
            throw new Fail(404, "no level " + z);
        int across = 1 << z, down = 1 << Math.max(z - 1, 0);
        if (x < 0 || x >= across || y < 0 || y >= down)
            throw new Fail(404, "no tile " + x + "," + y + " at level " + z);
        int w = sphere.getWidth() / across, h = sphere.getHeight() / down;
        return png(sphere.getSubimage(x * w, y * h, w, h));
    }

    /** The panorama's 2048x1024 image: its colour, with its code in every 256-pixel square. */
    static BufferedImage sphere(Pano pano) {
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(pano.color());
        g.fillRect(0, 0, 2048, 1024);
        for (int x = 0; x < 2048; x += 256)
            for (int y = 0; y < 1024; y += 256)
                write(g, 40, x + 128, y + 128, pano.code());
        g.dispose();
        return image;
    }

    /** Draws centred lines of text; without usable fonts the image keeps just its colour. */
    static void write(Graphics2D g, int size, int centreX, int centreY, String... lines) {
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.setColor(Color.BLACK);
            int lineHeight = g.getFontMetrics().getHeight(), top = centreY - lineHeight * lines.length / 2;
            for (int i = 0; i < lines.length; i++)
                g.drawString(lines[i], centreX - g.getFontMetrics().stringWidth(lines[i]) / 2,
                        top + i * lineHeight + g.getFontMetrics().getAscent());
        } catch (Throwable e) {
            System.out.println("no text drawn: " + e);
        }
    }

    // ---- map tiles ----

    static Answer tileProvider(Req r, String mapTypePrefix) throws IOException {
        String mapType = r.param("mapType");
        if (!mapType.startsWith(mapTypePrefix))
            throw new Fail(400, "mapType must start with " + mapTypePrefix);
        String layer = mapType + (r.params().containsKey("LayerIds") ? "_" + r.params().get("LayerIds") : "");
        return tile(layer, r.param("x"), r.param("y"), r.param("z"));
    }

    /** A 256-pixel tile coloured after its layer, with the layer and x, y, z written on it. */
    static Answer tile(String layer, String xs, String ys, String zs) throws IOException {
        int x = integer(xs), y = integer(ys), z = integer(zs);
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z)
            throw new Fail(404, "no tile " + x + "," + y + " at zoom " + z);
        // Google's tile hosts return map or satellite imagery. Here every tile, for those hosts
        // too, is a generated square showing its layer name and x, y, z.
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((layer.hashCode() & 0xffff) / 65536f, 0.45f, 0.95f);
        if (layer.startsWith("SqlLayer")) {
            // A vector layer drawn over a base map: transparent but for a frame and its name.
            g.setColor(color.darker());
            g.drawRect(8, 8, 239, 239);
            write(g, 12, 128, 220, layer);
        } else {
            g.setColor(color);
            g.fillRect(0, 0, 256, 256);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(0, 0, 255, 255);
            write(g, 14, 128, 30, layer);
            write(g, 30, 128, 140, "x=" + x, "y=" + y, "z=" + z);
        }
        g.dispose();
        return png(image);
    }

    // ---- search ----

    /** The page (from 1, PAGE_SIZE places) of the city's places whose name holds the text and that lie in the box. */
    static Answer search(Req r, String city) {
        Map<String, Object> q = Json.object(r.body());
        if (q.get("text") == null)
            throw new Fail(400, "missing text");
        String text = normal(Json.string(q.get("text")));
        int page = (int) number(q.get("page"), "page");
        if (page < 1)
            throw new Fail(400, "page starts at 1");
        double left = bound(q, "left", -180), bottom = bound(q, "bottom", -90), right = bound(q, "right", 180),
                top = bound(q, "top", 90);
        List<Place> found = places.stream().filter(p -> p.city().equals(city) && normal(p.name()).contains(text)
                && p.lng() >= left && p.lng() <= right && p.lat() >= bottom && p.lat() <= top).toList();
        String results = found.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(p -> String.format(Locale.US, "{\"name\":%s,\"longitude\":%.6f,\"latitude\":%.6f}",
                        Json.quote(p.name()), p.lng(), p.lat()))
                .collect(Collectors.joining(","));
        return json("{\"count\":" + found.size() + ",\"results\":[" + results + "]}");
    }

    /** Arabic yeh and kaf as Persian ones, and a zero-width non-joiner as a space, so spellings match. */
    static String normal(String s) {
        return s.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9').replace('\u200C', ' ').trim();
    }

    static double bound(Map<String, Object> q, String name, double otherwise) {
        Object v = q.get(name);
        return v == null || "".equals(v) ? otherwise : number(v, name);
    }

    static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad number " + s);
        }
    }

    static double number(Object v, String name) {
        try {
            return v instanceof Double d ? d : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "missing or bad " + name);
        }
    }

    // ---- map links ----

    static final Pattern POINT = Pattern.compile("\\(?\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*\\)?");

    /** The page of a map link: q is "lat,lng" (in parentheses or not) or a place's name; neither gives no cacheResponse. */
    static Answer mapLink(Req r) {
        String q = r.params().getOrDefault("q", "").trim();
        Matcher m = POINT.matcher(q);
        String point = m.matches() ? String.format(Locale.US, "%s,%s,%s", m.group(2), m.group(1), Json.quote(q))
                : places.stream().filter(p -> normal(p.name()).equalsIgnoreCase(normal(q))).findFirst()
                    .map(p -> String.format(Locale.US, "%.6f,%.6f,%s", p.lng(), p.lat(), Json.quote(p.name()))).orElse(null);
        // Google Maps answers such a link with its full page. This gives only a bare page holding
        // one cacheResponse script with longitude, latitude and label, or the words No place
        // found.
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Map</title></head>\n<body>"
                + (point == null ? "No place found" : "<script>cacheResponse([[[0," + point + "]],1]);</script>")
                + "</body></html>\n";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- update ----

    static Answer version(Req r, Matcher m) {
        String[] v = m.group(1) == null ? LATEST : CURRENT;
        return text(200, v[0] + " " + v[1] + "\r\n");
    }

    /** An APK-like zip for a known version, with a manifest but no signature. */
    static Answer apk(Req r, Matcher m) throws IOException {
        // Android installs no APK without a signature, and classes.dex holds only the first bytes
        // of a dex header. So this file can be downloaded and unzipped but not installed or run.
        String[] v = m.group(1).equals(LATEST[1]) ? LATEST : m.group(1).equals(CURRENT[1]) ? CURRENT : null;
        if (v == null)
            throw new Fail(404, "no version " + m.group(1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            Map<String, String> entries = new LinkedHashMap<>();
            entries.put("AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"com.garmeria.shahrnama\" android:versionCode=\"" + v[0] + "\" android:versionName=\""
                    + v[1] + "\"/>\n");
            entries.put("classes.dex", "dex\n035\0");
            entries.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nCreated-By: StandInServer (not signed)\r\n\r\n");
            for (Map.Entry<String, String> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return new Answer(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    // ---- sign-in services ----

    /** The third column of the accounts row of that kind and name, or null. */
    static String account(String kind, String name) {
        return accounts.stream().filter(a -> a[0].equals(kind) && a[1].equals(name)).map(a -> a[2]).findFirst().orElse(null);
    }

    /** A key for a known client whose hash is SHA-256 of its secret and the time, hex. */
    static Answer manLoginKey(Req r) throws Exception {
        Map<String, Object> q = Json.object(r.body());
        String clientId = Json.string(q.get("clientId")), time = Json.string(q.get("time")),
                secret = account("man-client", clientId);
        if (secret == null)
            throw new Fail(401, "unknown client");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((secret + time).getBytes(StandardCharsets.UTF_8));
        if (!HexFormat.of().formatHex(hash).equalsIgnoreCase(Json.string(q.get("hash"))))
            throw new Fail(401, "bad hash");
        if (Math.abs(System.currentTimeMillis() - (long) number(time, "time")) > 600_000)
            throw new Fail(401, "time too far from now");
        String key = token();
        loginKeys.put(key, clientId);
        return json("{\"loginKey\":" + Json.quote(key) + "}");
    }

    /** The login page: it sends the browser to the callback with a refresh token, or with reject for an unknown key. */
    static Answer manLoginPage(Req r) {
        String clientId = loginKeys.remove(r.params().getOrDefault("permission_token", ""));
        String user = clientId == null ? null : accounts.stream().filter(a -> a[0].equals("man-user") && a[2].equals(clientId))
                .map(a -> a[1]).findFirst().orElse(null);
        String refresh = "reject";
        if (user != null) {
            refresh = token();
            refreshTokens.put(refresh, user + "\t" + clientId);
        }
        String url = "https://" + r.host() + "/oauth2/callback?username=" + (user == null ? "" : user) + "&refresh_token=" + refresh;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0; url=" + url
                + "\"><title>Man sign-in</title></head>\n<body><a href=\"" + url + "\">" + (user == null ? "Rejected" : "Continue as " + user)
                + "</a></body></html>\n";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Answer manAccessToken(Req r) {
        Map<String, Object> q = Json.object(r.body());
        String issuedTo = refreshTokens.get(Json.string(q.get("refreshToken")));
        if (issuedTo == null || !issuedTo.equals(Json.string(q.get("username")) + "\t" + Json.string(q.get("clientId"))))
            throw new Fail(401, "unknown refresh token");
        return json("{\"accessToken\":" + Json.quote(token()) + "}");
    }

    static Answer googleToken(Req r) {
        // Google's token endpoint checks a grant type and client credentials and sends an
        // expires_in. Here the form field account alone picks any google row of accounts.tsv, and
        // its token lasts until revoked.
        String email = form(r.body()).get("account");
        if (email == null || account("google", email) == null)
            throw new Fail(400, "unknown account");
        String token = "ya29." + token();
        googleTokens.put(token, email);
        return json("{\"access_token\":" + Json.quote(token) + ",\"token_type\":\"Bearer\"}");
    }

    static Answer googleRevoke(Req r) {
        // Google's revoke endpoint also reads the token from a form body. Here params come from
        // the URI only, so a token sent in the body gives 400.
        if (googleTokens.remove(r.param("token")) == null)
            throw new Fail(400, "unknown token");
        return json("{}");
    }

    static Answer googleUserInfo(Req r) {
        // Google's userinfo also takes the token in an Authorization Bearer header and returns
        // more fields by scope. This reads only the access_token parameter and answers with id and
        // email.
        String email = googleTokens.get(r.params().getOrDefault("access_token", ""));
        if (email == null)
            throw new Fail(401, "invalid token");
        return json("{\"id\":" + Json.quote(account("google", email)) + ",\"email\":" + Json.quote(email) + "}");
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    static final class Json {
        static final Pattern LITERAL = Pattern.compile("-?[0-9.eE+-]+|true|false|null");
        final String s;
        int i;

        Json(String s) { this.s = s; }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String s) {
            try {
                Json j = new Json(s);
                Object v = j.value();
                j.space();
                if (j.i == s.length() && v instanceof Map)
                    return (Map<String, Object>) v;
            } catch (RuntimeException e) {
                // not JSON: reported below
            }
            throw new Fail(400, "body is no JSON object");
        }

        /** A string value, or a number as a string (whole numbers without a fraction). */
        static String string(Object v) {
            return v instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(v);
        }

        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        boolean eat(char c) {
            space();
            boolean found = i < s.length() && s.charAt(i) == c;
            i += found ? 1 : 0;
            return found;
        }

        void expect(char c) {
            if (!eat(c))
                throw new IllegalArgumentException("expected " + c + " at " + i);
        }

        Object value() {
            if (eat('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (!eat('}')) {
                    do {
                        String key = (String) value();
                        expect(':');
                        map.put(key, value());
                    } while (eat(','));
                    expect('}');
                }
                return map;
            }
            if (eat('[')) {
                List<Object> list = new ArrayList<>();
                if (!eat(']')) {
                    do
                        list.add(value());
                    while (eat(','));
                    expect(']');
                }
                return list;
            }
            if (eat('"')) {
                StringBuilder b = new StringBuilder();
                for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                    if (c == '\\' && s.charAt(i) == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 5;
                    } else if (c == '\\')
                        c = switch (s.charAt(i++)) {
                            case 'n' -> '\n';
                            case 't' -> '\t';
                            case 'r' -> '\r';
                            case 'b' -> '\b';
                            case 'f' -> '\f';
                            default -> s.charAt(i - 1);
                        };
                    b.append(c);
                }
                return b.toString();
            }
            Matcher m = LITERAL.matcher(s).region(i, s.length());
            if (!m.lookingAt())
                throw new IllegalArgumentException("bad JSON at " + i);
            i = m.end();
            return switch (m.group()) {
                case "true" -> Boolean.TRUE;
                case "false" -> Boolean.FALSE;
                case "null" -> null;
                default -> Double.valueOf(m.group());
            };
        }
    }
}
