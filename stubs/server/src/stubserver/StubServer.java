// Stand-in for the app's server: the HTTPS API on 127.0.0.1:443 and the HTTP images and map tiles on 127.0.0.1:80.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Serves every host the app calls (they all resolve to 127.0.0.1 through stubs/server/hosts).
 * Data comes from stubs/server/seed.json; TLS material is made under target/stub-server/.
 * One server runs per JVM: the flag is the system property "stubserver.running", so copies of
 * this class in other class loaders see it too, and reset() reaches the running server over
 * http://127.0.0.1/stubserver/reset when it was started by another copy.
 */
public final class StubServer {
  private static final String RUNNING = "stubserver.running";
  private static final String PASSWORD = "changeit";
  private static final String SAN = "SAN=dns:server.example,dns:api.example,dns:upload.example,"
      + "dns:photoarchive.example,dns:archive.example,dns:photo-server.example,dns:localhost,ip:127.0.0.1";
  private static final String API = "/cgi-bin/mh/";
  private static final String PHOTO = "/memory-hunting/photo/";
  private static final String TILES = "/tiles/";
  private static final String RESET = "/stubserver/reset";

  /** Set only in the copy of this class that started the servers. */
  private static State state;
  private static volatile boolean verbose;

  private StubServer() {
  }

  /**
   * Starts both servers unless one already runs in this JVM (or holds the ports). Creates
   * target/stub-server/truststore.jks first, so it exists before any client uses TLS.
   */
  public static synchronized void start() {
    if (Boolean.getBoolean(RUNNING)) {
      return;
    }
    File base = new File(System.getProperty("stubserver.basedir", System.getProperty("user.dir")));
    try {
      File keystore = makeKeys(new File(base, "target/stub-server"));
      InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
      HttpServer http;
      HttpsServer https;
      try {
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
      } catch (BindException e) {
        runningElsewhere(e);
        return;
      }
      try {
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
      } catch (BindException e) {
        http.stop(0);
        runningElsewhere(e);
        return;
      }
      try {
        State s = new State(new File(System.getProperty("stubserver.seed",
            new File(base, "stubs/server/seed.json").getPath())));
        s.reload();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
          Thread t = new Thread(r, "stubserver");
          t.setDaemon(true);
          return t;
        });
        for (HttpServer server : new HttpServer[] {http, https}) {
          server.createContext("/", new Router(s));
          server.setExecutor(pool);
        }
        // The dispatcher threads inherit daemon status from the thread that starts them, so a
        // test JVM can still end while the servers run.
        Thread starter = new Thread(() -> {
          http.start();
          https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        state = s;
      } catch (Exception e) {
        http.stop(0);
        https.stop(0);
        throw e;
      }
      System.setProperty(RUNNING, "true");
    } catch (Exception e) {
      throw new IllegalStateException("stub server did not start", e);
    }
  }

  /** Reloads the seed and drops sessions and uploaded photos; starts the server if none runs. */
  public static synchronized void reset() {
    if (!Boolean.getBoolean(RUNNING)) {
      start();
    }
    try {
      if (state != null) {
        state.reload();
        return;
      }
      // Started by another class loader's copy of this class (or another process): ask it.
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + RESET).openConnection(Proxy.NO_PROXY);
      c.setRequestMethod("POST");
      int code = c.getResponseCode();
      c.disconnect();
      if (code != 200) {
        throw new IOException("HTTP " + code);
      }
    } catch (Exception e) {
      throw new IllegalStateException("stub server did not reset", e);
    }
  }

  public static void main(String[] args) throws Exception {
    verbose = true;
    start();
    if (state == null) {
      System.out.println("Ports 80/443 are taken; a stub server seems to run already.");
      return;
    }
    File base = new File(System.getProperty("stubserver.basedir", System.getProperty("user.dir")));
    System.out.println("Stub server up.");
    System.out.println("  API    https://{server,api,upload,photoarchive}.example" + API + "*.pl  -> 127.0.0.1:443");
    System.out.println("  Images http://{archive,photo-server}.example" + PHOTO + "<pid>/{ing,ed}/{o,m,l}/<id>.jpg  -> 127.0.0.1:80");
    System.out.println("  Tiles  http://archive.example" + TILES + "<layer>/tile.json");
    System.out.println("  Reset  POST http://127.0.0.1" + RESET);
    System.out.println("  Client JVM: -Djavax.net.ssl.trustStore=" + new File(base, "target/stub-server/truststore.jks")
        + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD
        + " -Djdk.net.hosts.file=" + new File(base, "stubs/server/hosts"));
    System.out.println("  Users (login / password):");
    for (String line : state.describeUsers()) {
      System.out.println("    " + line);
    }
    Thread.currentThread().join();
  }

  private static void runningElsewhere(BindException e) throws BindException {
    if (e.getMessage() == null || !e.getMessage().contains("in use")) {
      throw e;
    }
    System.setProperty(RUNNING, "true");
  }

  /** keystore.jks (self-signed RSA, SAN of all hosts), server.pem and truststore.jks, made with the JDK's keytool if missing. */
  private static File makeKeys(File dir) throws IOException, InterruptedException {
    File keystore = new File(dir, "keystore.jks");
    File truststore = new File(dir, "truststore.jks");
    File pem = new File(dir, "server.pem");
    if (keystore.exists() && truststore.exists()) {
      return keystore;
    }
    dir.mkdirs();
    keystore.delete();
    truststore.delete();
    pem.delete();
    keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
        "-dname", "CN=server.example", "-ext", SAN, "-storetype", "JKS", "-keystore", keystore.getPath(),
        "-storepass", PASSWORD, "-keypass", PASSWORD);
    keytool("-exportcert", "-rfc", "-alias", "stubserver", "-keystore", keystore.getPath(),
        "-storepass", PASSWORD, "-file", pem.getPath());
    keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", pem.getPath(), "-storetype", "JKS",
        "-keystore", truststore.getPath(), "-storepass", PASSWORD);
    return keystore;
  }

  private static void keytool(String... args) throws IOException, InterruptedException {
    String[] command = new String[args.length + 1];
    command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(Form.readAll(p.getInputStream()), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) {
      throw new IOException("keytool " + args[0] + " failed: " + output);
    }
  }

  private static SSLContext sslContext(File keystore) throws Exception {
    KeyStore ks = KeyStore.getInstance("JKS");
    InputStream in = new FileInputStream(keystore);
    try {
      ks.load(in, PASSWORD.toCharArray());
    } finally {
      in.close();
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    kmf.init(ks, PASSWORD.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  /** Sends each path to its answer; the same on both ports. */
  private static final class Router implements HttpHandler {
    private final State state;

    Router(State state) {
      this.state = state;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
      String path = ex.getRequestURI().getPath();
      int code = 500;
      try {
        if (path.startsWith(API)) {
          JSONObject answer = state.api(path.substring(API.length()), Form.read(ex));
          code = answer == null ? send(ex, 404, "text/plain", "not found")
              : send(ex, 200, "application/json; charset=utf-8", answer.toString());
        } else if (path.equals(RESET)) {
          state.reload();
          code = send(ex, 200, "application/json; charset=utf-8", "{\"status\":200}");
        } else if (path.startsWith(PHOTO) && path.endsWith(".jpg")) {
          // <pid>/project.jpg is open; <pid>/{ing,ed}/<size>/<id>.jpg needs a seed user's Basic auth.
          String key = path.substring(PHOTO.length(), path.length() - ".jpg".length());
          byte[] jpeg = state.image(key);
          if (!key.endsWith("/project") && !state.authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"photos\"");
            code = send(ex, 401, "text/plain", "unauthorized");
          } else {
            code = jpeg == null ? send(ex, 404, "text/plain", "not found") : send(ex, 200, "image/jpeg", jpeg);
          }
        } else if (path.startsWith(TILES)) {
          code = tile(ex, path.substring(TILES.length()).split("/"));
        } else {
          code = send(ex, 404, "text/plain", "not found");
        }
      } catch (Exception e) {
        e.printStackTrace();
        try {
          send(ex, 500, "text/plain", String.valueOf(e));
        } catch (IOException alreadySent) {
          // the answer had begun; closing it below is all that is left
        }
      } finally {
        if (verbose) {
          System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
        ex.close();
      }
    }

    /** &lt;layer&gt;/tile.json (TileJSON) or &lt;layer&gt;/&lt;z&gt;/&lt;x&gt;/&lt;y&gt;.png (a made tile). */
    private int tile(HttpExchange ex, String[] parts) throws Exception {
      if (parts.length == 2 && parts[1].equals("tile.json")) {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "archive.example" : host);
        JSONObject doc = state.tileJson(parts[0], base);
        return doc == null ? send(ex, 404, "text/plain", "not found")
            : send(ex, 200, "application/json; charset=utf-8", doc.toString());
      }
      String color = state.tileColor(parts[0]);
      if (parts.length != 4 || color == null || !parts[3].matches("\\d+\\.png") || !(parts[1] + parts[2]).matches("\\d+")) {
        return send(ex, 404, "text/plain", "not found");
      }
      int x = Integer.parseInt(parts[2]);
      int y = Integer.parseInt(parts[3].substring(0, parts[3].length() - ".png".length()));
      return send(ex, 200, "image/png", Pictures.tile(color, x, y));
    }

    private static int send(HttpExchange ex, int code, String type, String body) throws IOException {
      return send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      return code;
    }
  }
}
