/*
 * Stand-in for the user's own server (the HTTPS address typed in Settings), not a real one: a small
 * HTTPS server on 127.0.0.1 that accepts what the app's Send to server posts (ResultSender,
 * MrzService) and answers as the app's MrzResponse reads. Nothing leaves this machine.
 *
 * It takes the fields "results" (JSON array), "security_data" and "security_hash" as POST form
 * fields or GET query parameters on the path /mrz, checks security_hash = MD5(security_data +
 * encryption key) and, when a user is set, the Basic auth header. It answers
 * {"status":true,"message":…,"sent_data":[the items it got],"processed_data":[…]}, where each
 * processed item holds the MrzData keys of the sent one with its text trimmed and upper-cased; a
 * wrong hash or auth gives {"status":false,"message":…}; any other path gives 404 "not found".
 *
 * Its certificate is a self-signed EC key pair for IP 127.0.0.1, made once a process with the
 * JDK's keytool (EC, not RSA: with the app's SpongyCastle provider first, the JDK's TLS server
 * would take SpongyCastle's RSA-PSS signer, which fails without a SecureRandom). trustInThisJvm()
 * makes it the JVM's default trust store, which OkHttp's default client reads; the app's own TLS
 * checks stay as they are. The PEM file is for other clients (curl --cacert).
 *
 * By hand: LocalMrzServer --key=ENCRYPTION_KEY [--user=U --password=P] [--port=N]
 */
package com.veltalin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalMrzServer {

    /** One request as the server got it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final String authorization;

        Received(String method, String path, Map<String, String> fields, String authorization) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.authorization = authorization;
        }
    }

    public static final String PATH = "/mrz";
    private static final String PASSWORD = "changeit";
    private static final String[] MRZ_DATA_KEYS = {"issuing_country", "dob_raw", "nationality", "sex",
            "dob_readable", "expiration_date_readable", "given_names_readable", "expiration_date_raw",
            "optionals", "document_type_readable", "document_type_raw", "surname", "document_number"};
    private static File keyDir;

    private final HttpsServer server;
    private final String encryptionKey;
    private final String user;
    private final String password;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    private LocalMrzServer(int port, String encryptionKey, String user, String password) throws Exception {
        this.encryptionKey = encryptionKey;
        this.user = user;
        this.password = password;
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(new File(keys(), "server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD.toCharArray());
        // Under Robolectric the platform's TLS provider (Conscrypt) may stand first; the JDK's own TLS
        // then cannot start (its EC groups fail in Conscrypt's EC parameters), so Conscrypt's is used.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on an ephemeral port of 127.0.0.1; user and password may be null (no auth asked). */
    public static LocalMrzServer start(String encryptionKey, String user, String password) throws Exception {
        return new LocalMrzServer(0, encryptionKey, user, password);
    }

    /** The address to type into the app (Settings or the Send to server screen). */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public List<Received> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes this JVM's default trust store the one holding the server's certificate. */
    public static void trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", new File(keys(), "trust.jks").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    }

    /** The server's certificate as PEM. */
    public static File certificatePem() throws Exception {
        return new File(keys(), "server.pem");
    }

    /** Makes the key pair once a process: server.p12 (key), trust.jks and server.pem (certificate). */
    private static synchronized File keys() throws Exception {
        if (keyDir != null) return keyDir;
        File dir = Files.createTempDirectory("mrz-server").toFile();
        dir.deleteOnExit();
        File p12 = new File(dir, "server.p12");
        for (String name : new String[]{"server.p12", "trust.jks", "server.pem"}) {
            new File(dir, name).deleteOnExit();
        }
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "EC",
                "-groupname", "secp256r1", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(p12)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        Certificate certificate = keyStore.getCertificate("server");
        KeyStore trust = KeyStore.getInstance("JKS", "SUN");
        trust.load(null, null);
        trust.setCertificateEntry("mrz-local-server", certificate);
        try (OutputStream out = new FileOutputStream(new File(dir, "trust.jks"))) {
            trust.store(out, PASSWORD.toCharArray());
        }
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Files.write(new File(dir, "server.pem").toPath(), pem.getBytes(StandardCharsets.US_ASCII));
        keyDir = dir;
        return dir;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String form = "POST".equals(method)
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            Map<String, String> fields = parseForm(form);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            received.add(new Received(method, path, fields, authorization));
            if (!PATH.equals(path)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer(fields, authorization).toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonObject answer(Map<String, String> fields, String authorization) {
        JsonObject reply = new JsonObject();
        if (user != null && !("Basic " + Base64.getEncoder().encodeToString((user + ":" + password)
                .getBytes(StandardCharsets.ISO_8859_1))).equals(authorization)) {
            return refuse(reply, "Wrong user name or password");
        }
        String securityData = fields.get("security_data");
        String securityHash = fields.get("security_hash");
        if (securityData == null || securityHash == null
                || !md5(securityData + encryptionKey).equalsIgnoreCase(securityHash)) {
            return refuse(reply, "Wrong security hash");
        }
        String results = fields.get("results");
        if (results == null) {
            return refuse(reply, "No results received");
        }
        JsonArray sent = JsonParser.parseString(results).getAsJsonArray();
        JsonArray processed = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject item = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            for (String key : MRZ_DATA_KEYS) {
                if (item.has(key) && !item.get(key).isJsonNull()) {
                    out.addProperty(key, item.get(key).getAsString().trim().toUpperCase(Locale.ROOT));
                }
            }
            processed.add(out);
        }
        reply.addProperty("status", true);
        reply.addProperty("message", "Received " + sent.size() + " result(s)");
        reply.add("sent_data", sent);
        reply.add("processed_data", processed);
        return reply;
    }

    private static JsonObject refuse(JsonObject reply, String message) {
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    public static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        String key = "";
        String user = null;
        String password = null;
        int port = 0;
        for (String arg : args) {
            if (arg.startsWith("--key=")) key = arg.substring(6);
            else if (arg.startsWith("--user=")) user = arg.substring(7);
            else if (arg.startsWith("--password=")) password = arg.substring(11);
            else if (arg.startsWith("--port=")) port = Integer.parseInt(arg.substring(7));
            else throw new IllegalArgumentException("Usage: LocalMrzServer --key=ENCRYPTION_KEY [--user=U --password=P] [--port=N]");
        }
        LocalMrzServer server = new LocalMrzServer(port, key, user, password);
        System.out.println("Stand-in for the user's server: " + server.url());
        System.out.println("Certificate (PEM): " + certificatePem());
        System.out.println("Trust store (JKS, password " + PASSWORD + "): " + new File(keys(), "trust.jks"));
        System.out.println("Ctrl-C stops it.");
    }
}
