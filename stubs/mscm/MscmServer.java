/*
 * MSCM server stand-in (stubs/). Not the real MSCM server, which can't be had here: a small
 * working replacement written from the shell's callers alone, answering from its data file
 * (mscm-data.properties: tenants, users, apps) and from each request. Its sign-in page is a plain
 * HTTP Basic page whose body is the user's JSON.
 *
 * HTTPS on 127.0.0.1 only; the key pair is made with the JDK's keytool when missing, under
 * target/mscm-stub/. Each offered APK is built there with Debian's aapt from a two-line manifest.
 *
 * Start on its own:  java stubs/mscm/MscmServer.java PORT [DATA_FILE]
 * Tests start it in-process with MscmServer.start(0, dataFile).
 */
package mscm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MscmServer {

    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    private static final String STORE_PASSWORD = "mscm-stub";
    private static final String SERVICE = "/axis/services/urn:SystemManagementService";
    private static final String SUCCESS = "RETURN_SUCCESS";
    private static final String NS = "http://service.platform.mscm.lawson.com";

    private final Path dataFile;
    private final Path workDir = Path.of("target", "mscm-stub");
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> user
    private final Map<String, String> lastLogins = new ConcurrentHashMap<>(); // user -> time
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>(); // module name -> APK
    private final SecureRandom random = new SecureRandom();
    private Properties data;
    private long dataModified = -1;
    private HttpsServer server;

    private MscmServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws Exception {
        MscmServer stub = start(Integer.parseInt(args[0]),
                Path.of(args.length > 1 ? args[1] : "stubs/mscm/mscm-data.properties"));
        System.out.println("MSCM stand-in on https://127.0.0.1:" + stub.port() + "/"
                + stub.data().getProperty("context") + "/<TENANT>");
    }

    public static MscmServer start(int port, Path dataFile) throws Exception {
        MscmServer stub = new MscmServer(dataFile);
        stub.data();
        stub.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(stub.sslContext()));
        stub.server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                stub.send(exchange, 500, "text/plain", e.toString());
            } finally {
                exchange.close();
            }
        });
        stub.server.setExecutor(Executors.newCachedThreadPool());
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data file as last read; read again when it changed. */
    public synchronized Properties data() throws IOException, InterruptedException {
        long modified = Files.getLastModifiedTime(dataFile).toMillis();
        if (modified != dataModified) {
            Properties read = new Properties();
            try (InputStream in = Files.newInputStream(dataFile)) {
                read.load(in);
            }
            data = read;
            dataModified = modified;
            buildApks();
        }
        return data;
    }

    private void handle(HttpExchange exchange) throws Exception {
        Properties data = data();
        String context = "/" + data.getProperty("context");
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(context)) {
            send(exchange, 404, "text/plain", "Not found: " + path);
            return;
        }
        String rest = path.substring(context.length());
        if (rest.isEmpty() || rest.equals("/")) {
            redirect(exchange, context + "/login.jsp");
        } else if (rest.equals(SERVICE)) {
            soap(exchange, data);
        } else if (rest.startsWith("/hh/user/")) {
            signIn(exchange, data, rest.substring("/hh/user/".length()));
        } else if (rest.startsWith("/hh/")) {
            download(exchange, data, rest.substring("/hh/".length()));
        } else if (rest.equals("/home/portal.jsp")) {
            String user = sessionUser(exchange);
            if (user == null) {
                redirect(exchange, context + "/login.jsp");
            } else {
                send(exchange, 200, "text/html", page("MSCM portal", "Welcome, " + user));
            }
        } else if (rest.equals("/logout.jsp")) {
            String session = cookie(exchange, "JSESSIONID");
            if (session != null) {
                sessions.remove(session);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=; Path=" + context + "; Max-Age=0");
            redirect(exchange, context + "/login.jsp");
        } else if (rest.equals("/login.jsp")) {
            send(exchange, 200, "text/html", page("MSCM", "Signed out"));
        } else if (rest.indexOf('/', 1) < 0 && served(data, rest.substring(1))) {
            // Health check: the profile URL itself answers for a tenant the server serves.
            send(exchange, 200, "text/html", page("MSCM " + rest.substring(1), "Available"));
        } else {
            send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    private void soap(HttpExchange exchange, Properties data) throws IOException {
        String tenant = header(exchange, "X-Infor-TenantId");
        if (!tenant.isEmpty() && !served(data, tenant)) {
            send(exchange, 403, "text/xml", fault("Tenant " + tenant + " is not served"));
            return;
        }
        String action = header(exchange, "SOAPAction").replace("\"", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (action.equals("getTime")) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            send(exchange, 200, "text/xml", envelope("getTime", "<" + SUCCESS + "><time>" + now + "</time></" + SUCCESS + ">"));
            return;
        }
        String user = sessionUser(exchange);
        if (user == null) {
            send(exchange, 401, "text/xml", fault("No session"));
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + cookie(exchange, "JSESSIONID")
                + "; Path=/" + data.getProperty("context") + "; Secure; HttpOnly");
        if (action.equals("getLoginDetails") && user.equals(tag(body, "user"))) {
            String key = "user." + user + ".";
            if (!"Y".equals(data.getProperty(key + "permission"))) {
                send(exchange, 200, "text/xml", fault("Insufficient permissions for user " + user));
                return;
            }
            StringBuilder details = new StringBuilder("<" + SUCCESS + " update=\"" + data.getProperty(key + "update")
                    + "\" autoupdate=\"" + data.getProperty(key + "autoupdate") + "\">");
            details.append("<time>").append(lastLogins.getOrDefault(user, "")).append("</time>");
            details.append("<timeout>").append(data.getProperty(key + "timeout")).append("</timeout>");
            details.append("<token>").append(data.getProperty(key + "id")).append(':')
                    .append(cookie(exchange, "JSESSIONID")).append("</token>");
            for (String product : data.getProperty(key + "products", "").trim().split("\\s+")) {
                if (!product.isEmpty()) {
                    String[] nameAndSeq = product.split(":");
                    details.append("<product name=\"").append(nameAndSeq[0]).append("\" seq=\"")
                            .append(nameAndSeq[1]).append("\"/>");
                }
            }
            details.append("</" + SUCCESS + ">");
            send(exchange, 200, "text/xml", envelope("getLoginDetails", details.toString()));
        } else if (action.equals("getAppsInfo")
                && tag(body, "userID").equals(data.getProperty("user." + user + ".id"))) {
            StringBuilder modules = new StringBuilder("<" + SUCCESS + ">");
            for (Map.Entry<String, String[]> app : apps(data).entrySet()) {
                modules.append("<module name=\"").append(app.getKey()).append("\" build=\"")
                        .append(app.getValue()[1]).append("\" folder=\"/hh/\" size=\"")
                        .append(apks.get(app.getKey()).length).append("\"/>");
            }
            modules.append("</" + SUCCESS + ">");
            send(exchange, 200, "text/xml", envelope("getAppsInfo", modules.toString()));
        } else {
            send(exchange, 500, "text/xml", fault("Unknown request " + action + " for user " + user));
        }
    }

    /** The sign-in page: HTTP Basic; its body is the user's JSON object. */
    private void signIn(HttpExchange exchange, Properties data, String tenant) throws IOException {
        if (!tenant.equals("index.jsp") && !served(data, tenant)) {
            send(exchange, 404, "text/plain", "Tenant " + tenant + " is not served");
            return;
        }
        String authorization = header(exchange, "Authorization");
        if (authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            String key = "user." + credentials[0] + ".";
            if (credentials.length == 2 && credentials[1].equals(data.getProperty(key + "password"))) {
                String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(session, credentials[0]);
                lastLogins.put(credentials[0], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/"
                        + data.getProperty("context") + "; Secure; HttpOnly");
                String json = "{\"userName\":\"" + credentials[0] + "\",\"userId\":\""
                        + data.getProperty(key + "id") + "\",\"tenant\":\"" + tenant + "\"}";
                send(exchange, 200, "text/html", page("MSCM sign-in", json));
                return;
            }
        }
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"MSCM " + tenant + "\"");
        send(exchange, 401, "text/html", page("MSCM sign-in", "Sign-in required"));
    }

    private void download(HttpExchange exchange, Properties data, String module) throws IOException {
        String tenant = header(exchange, "X-Infor-TenantID");
        if (!tenant.isEmpty() && !served(data, tenant)) {
            send(exchange, 403, "text/plain", "Tenant " + tenant + " is not served");
        } else if (sessionUser(exchange) == null) {
            send(exchange, 401, "text/plain", "No session");
        } else if (!apks.containsKey(module)) {
            send(exchange, 404, "text/plain", "No app " + module);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apks.get(module).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apks.get(module));
            }
        }
    }

    private static Map<String, String[]> apps(Properties data) {
        Map<String, String[]> apps = new TreeMap<>();
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith("app.")) {
                apps.put(name.substring(4), data.getProperty(name).trim().split("\\s+"));
            }
        }
        return apps;
    }

    /** Builds each offered APK with aapt from a manifest naming its package and versionCode. */
    private void buildApks() throws IOException, InterruptedException {
        apks.clear();
        for (Map.Entry<String, String[]> app : apps(data).entrySet()) {
            Path dir = Files.createDirectories(workDir.resolve(app.getKey()));
            Path manifest = dir.resolve("AndroidManifest.xml");
            Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + app.getValue()[0] + "\" android:versionCode=\"" + app.getValue()[1]
                    + "\" android:versionName=\"" + app.getValue()[1] + "\">\n<application android:hasCode=\"false\" /></manifest>\n");
            Path apk = dir.resolve(app.getKey());
            run("aapt", "package", "-f", "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-F", apk.toString());
            apks.put(app.getKey(), Files.readAllBytes(apk));
        }
    }

    private SSLContext sslContext() throws Exception {
        Path store = workDir.resolve("keystore.p12");
        if (!Files.exists(store)) {
            Files.createDirectories(workDir);
            run(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "mscm", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.toString(), "-storepass", STORE_PASSWORD);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + output);
        }
    }

    private static boolean served(Properties data, String tenant) {
        Set<String> tenants = new HashSet<>(List.of(data.getProperty("tenants", "").trim().split("\\s+")));
        return tenants.contains(tenant);
    }

    private String sessionUser(HttpExchange exchange) {
        String session = cookie(exchange, "JSESSIONID");
        return session == null ? null : sessions.get(session);
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] nameAndValue = pair.trim().split("=", 2);
                if (nameAndValue.length == 2 && nameAndValue[0].equals(name)) {
                    return nameAndValue[1];
                }
            }
        }
        return null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String method, String fragment) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns1:" + method + "Response xmlns:ns1=\"" + NS + "\"><ns1:" + method + "Return>"
                + escape(fragment) + "</ns1:" + method + "Return></ns1:" + method + "Response></soapenv:Body></soapenv:Envelope>";
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><soapenv:Fault><faultstring>" + escape(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + escape(title) + "</title></head><body>" + escape(body) + "</body></html>";
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
