// Stand-ins for the servers that the app names by host name; stubs/hosts points those names at
// this machine. In-process, started once per JVM by the tests and the start:
// - ministry.example, HTTP port 80: /api/get-app.php, the sermon list (stubs/data/ministracoes.json);
// - www.gstatic.com, HTTP port 80: /generate_204, the connection check's empty 204;
// - www.googleapis.com, HTTPS port 443: /youtube/v3/search, a YouTube Data API search list computed
//   from the channel's videos (stubs/data/videos.json) and the query;
// - smtp.gmail.com, SMTPS port 465: GreenMail, which accepts any login and keeps what it receives.
// TLS uses the keystore that prepare.sh makes, named by javax.net.ssl.trustStore.
package stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servidores {
    public static GreenMail smtp;
    /**
     * The channel's videos, read again at each start so that a test may change them.
     */
    public static JSONObject canal;
    /**
     * Set by a test: the connection check's server takes the request and holds its answer for
     * three seconds, as a network that doesn't answer. Cleared at each start.
     */
    public static volatile boolean semResposta;

    public static synchronized void start() throws Exception {
        canal = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/videos.json")), StandardCharsets.UTF_8));
        semResposta = false;
        if (smtp != null) {
            return;
        }
        // The TLS servers run on the JDK's provider, and GreenMail asks for ciphers that only it
        // has; Robolectric puts Conscrypt first. It steps aside while the servers start and the
        // JDK's TLS classes initialise.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            inicia();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    private static void inicia() throws Exception {
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        String senha = System.getProperty("javax.net.ssl.trustStorePassword");

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/api/get-app.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                responde(exchange, Files.readAllBytes(Paths.get("stubs/data/ministracoes.json")));
            }
        });
        http.createContext("/generate_204", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (semResposta) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                // The JDK's server sends no Content-Length with a 204 unless the handler sets it.
                exchange.getResponseHeaders().set("Content-Length", "0");
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, senha.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, senha.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/youtube/v3/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    responde(exchange, busca(consulta(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        https.start();

        System.setProperty("greenmail.tls.keystore.file", keystore);
        System.setProperty("greenmail.tls.keystore.password", senha);
        smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
    }

    /**
     * A search list: the channel's items that match the query, newest first with order=date, one
     * page of maxResults from pageToken, with the next page's token while more remain.
     */
    static JSONObject busca(Map<String, String> q) throws JSONException {
        List<JSONObject> achados = new ArrayList<>();
        JSONArray items = canal.getString("channelId").equals(q.get("channelId")) ? canal.getJSONArray("items") : new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean video = item.getJSONObject("id").has("videoId");
            boolean aoVivo = "live".equals(item.getJSONObject("snippet").optString("liveBroadcastContent"));
            if ((video || !"video".equals(q.get("type"))) && (aoVivo || !"live".equals(q.get("eventType")))) {
                achados.add(item);
            }
        }
        if ("date".equals(q.get("order"))) {
            Collections.sort(achados, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optJSONObject("snippet").optString("publishedAt").compareTo(a.optJSONObject("snippet").optString("publishedAt"));
                }
            });
        }
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        String token = q.get("pageToken");
        int inicio = token == null || token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        int fim = Math.min(inicio + max, achados.size());
        JSONObject resposta = new JSONObject()
                .put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", achados.size()).put("resultsPerPage", max))
                .put("items", new JSONArray(achados.subList(Math.min(inicio, fim), fim)));
        if (fim < achados.size()) {
            resposta.put("nextPageToken", "P" + fim);
        }
        return resposta;
    }

    /**
     * The query's parameters; where one is repeated, its first value.
     */
    private static Map<String, String> consulta(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] kv = par.split("=", 2);
            if (!q.containsKey(kv[0])) {
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static void responde(HttpExchange exchange, byte[] corpo) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(corpo);
        }
    }
}
