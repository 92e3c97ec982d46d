package innerads;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the "InnerAds" more-apps server that ApiClient names by a fixed IP address, which
 * can't be reached. It answers getalldata.php?type=listapp&flag=tikboost&id=&lt;package&gt; under
 * /AndroidApsApi/InnerAds/ with the JSON array of {id, appname, logourl, appurl} held in a data
 * file (stubs/innerads/apps.json). Start: java -cp target/classes innerads.InnerAdsServer PORT FILE,
 * then run the app with -Dinnerads.url=http://127.0.0.1:PORT/AndroidApsApi/InnerAds/
 */
public class InnerAdsServer {

    public static final String PATH = "/AndroidApsApi/InnerAds/";

    private final HttpServer server;

    public InnerAdsServer(int port, String dataFile) throws IOException {
        byte[] body = Files.readAllBytes(Paths.get(dataFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH + "getalldata.php", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            boolean ok = query.contains("type=listapp") && query.contains("flag=tikboost") && query.contains("id=");
            byte[] out = ok ? body : "[]".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(ok ? 200 : 400, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** The base URL to give ApiClient through the innerads.url system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        InnerAdsServer s = new InnerAdsServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("InnerAds stand-in at " + s.baseUrl());
    }
}
