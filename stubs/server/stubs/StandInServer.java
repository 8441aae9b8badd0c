package stubs;

import com.baidu.security.scansdk.common.BlowfishNativeUtil;
import com.baidu.security.scansdk.common.GZipUtil;
import com.baidu.security.scansdk.common.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the outside servers the app calls (cloud scan, signature update, sample wanted,
 * install and scan reports, the data reporter's packets, feedback), which can't be had. One JDK HTTP server on a loopback port answers
 * them from its data files in stubs/data (cloud.json: verdicts by signature-file md5, threat
 * descriptions, black and white lists, the wanted list and the signature database it serves)
 * and keeps what it receives in memory, where tests read it.
 */
public final class StandInServer {
    public static final int PORT = 47621;

    /** Samples uploaded: the query of each upload and the file's bytes. */
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<byte[]> uploadedFiles = Collections.synchronizedList(new ArrayList<byte[]>());
    /** What the scan reports (JSON arrays) and install reports (an object, kept as an array of one) carried. */
    public final List<JSONArray> reports = Collections.synchronizedList(new ArrayList<JSONArray>());
    /** The data reporter's records as {"command": [{"T": time, "key": value}, ...]}, and device infos. */
    public final List<JSONObject> dataRecords = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> dataDevices = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Feedback packets: the device info and the comment, each as JSON. */
    public final List<JSONObject[]> feedback = Collections.synchronizedList(new ArrayList<JSONObject[]>());
    /** Paths of the requests served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final File dataDir;
    private final HttpServer server;
    private JSONObject config;

    public StandInServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on PORT with stubs/data. */
    public static StandInServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    public static StandInServer start(File dataDir) throws IOException {
        StandInServer s = new StandInServer(dataDir, PORT);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            config = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "cloud.json").toPath()), "utf-8"));
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            Object reply;
            switch (path) {
                case "/v1/security/upgrade": reply = upgrade(query, exchange); break;
                case "/files/signatures.gz": reply = GZipUtil.compress(signatures()); break;
                case "/v3/security/scan": reply = scan(new JSONObject(form(body).get("param"))); break;
                case "/v1/security/viruses": reply = envelope("viruses", viruses(new JSONArray(form(body).get("names")))); break;
                case "/v1/security/setting": reply = setting(); break;
                case "/v1/security/wanted/list": reply = wantedList(form(body)); break;
                case "/v1/security/wanted/verify": reply = wantedVerify(form(body)); break;
                case "/v1/security/wanted/upload": reply = upload(query, body); break;
                case "/v1/security/report/speed": reply = report(body); break;
                case "/v1/datareport": reply = dataReport(exchange, body); break;
                case "/v1/feedback": reply = feedback(body); break;
                default: reply = null;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String secret() throws Exception {
        return config.getString("app_secret");
    }

    private byte[] signatures() throws Exception {
        return Files.readAllBytes(new File(dataDir, config.getJSONObject("signatures").getString("file")).toPath());
    }

    private static JSONObject envelope(String key, Object value) throws Exception {
        return new JSONObject().put("response", new JSONObject().put(key, value));
    }

    /** Signature updates (type 1102): the database's version, name, md5 and download url. */
    private JSONObject upgrade(Map<String, String> query, HttpExchange exchange) throws Exception {
        JSONObject response = new JSONObject();
        if ("1102".equals(query.get("type"))) {
            JSONObject sig = config.getJSONObject("signatures");
            String host = exchange.getRequestHeaders().getFirst("Host");
            response.put("vid", sig.getString("vid")).put("name", sig.getString("name")).put("dt_v", "1")
                    .put("md5", MD5Util.getMD5(signatures())).put("url", "http://" + host + "/files/signatures.gz")
                    .put("ch_setting", sig.getJSONObject("ch_setting"));
        }
        return new JSONObject().put("response", response);
    }

    /** Verdicts for {cert: [[pkg, sf md5, version code, version name]]}; unknown apps get level 0. */
    private JSONObject scan(JSONObject param) throws Exception {
        JSONObject verdicts = config.getJSONObject("verdicts");
        JSONArray data = new JSONArray();
        JSONArray names = new JSONArray();
        for (Iterator<String> certs = param.keys(); certs.hasNext(); ) {
            JSONArray apps = param.getJSONArray(certs.next());
            for (int i = 0; i < apps.length(); i++) {
                String md5 = apps.getJSONArray(i).getString(1);
                JSONObject verdict = verdicts.optJSONObject(md5);
                JSONArray appNames = verdict == null ? new JSONArray() : verdict.getJSONArray("names");
                data.put(new JSONObject().put("apk_md5", md5).put("level", verdict == null ? "0" : verdict.getString("level"))
                        .put("names", appNames));
                for (int k = 0; k < appNames.length(); k++) names.put(appNames.get(k));
            }
        }
        return new JSONObject().put("response", new JSONObject().put("data", data).put("viruses", viruses(names)));
    }

    private JSONArray viruses(JSONArray names) throws Exception {
        JSONArray all = config.getJSONArray("viruses");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            for (int k = 0; k < names.length(); k++) {
                if (all.getJSONObject(i).getString("name").equals(names.getString(k))) {
                    result.put(all.getJSONObject(i));
                    break;
                }
            }
        }
        return result;
    }

    private JSONObject setting() throws Exception {
        return new JSONObject().put("response", new JSONObject()
                .put("white_list", wrap(secret(), config.getJSONObject("white_list").toString()))
                .put("black_list", wrap(secret(), config.getJSONObject("black_list").toString())));
    }

    private JSONObject wantedList(Map<String, String> form) throws Exception {
        return new JSONObject().put("data", wrap(form.get("device_id"), config.getJSONArray("wanted").toString()));
    }

    /** A sample is wanted when the list names it for verifying. */
    private JSONObject wantedVerify(Map<String, String> form) throws Exception {
        String device = form.get("device_id");
        JSONArray asked = new JSONArray(BlowfishNativeUtil.decrypt(device, form.get("wanted_list").getBytes()).trim());
        JSONArray wanted = config.getJSONArray("wanted");
        JSONArray result = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String name = asked.getJSONObject(i).getString("name");
            boolean verify = false;
            for (int k = 0; k < wanted.length(); k++) {
                verify |= wanted.getJSONObject(k).getString("name").equals(name) && wanted.getJSONObject(k).getBoolean("verify");
            }
            result.put(new JSONObject().put("name", name).put("verify", verify));
        }
        return new JSONObject().put("data", wrap(device, result.toString()));
    }

    private JSONObject upload(Map<String, String> query, byte[] body) throws Exception {
        if (!MD5Util.getMD5(body).equals(query.get("file_md5"))) return null;
        query.put("viruse_name", BlowfishNativeUtil.decrypt(query.get("device_id"), query.get("viruse_name").getBytes()).trim());
        uploads.add(query);
        uploadedFiles.add(body);
        return new JSONObject().put("errcode", 0);
    }

    /** Reports: Blowfish (app secret) of the gzipped JSON. */
    private JSONObject report(byte[] body) throws Exception {
        byte[] key = secret().getBytes("utf-8");
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, Math.min(56, key.length)), "Blowfish"));
        String json = new String(GZipUtil.decompress(cipher.doFinal(body)), "utf-8").trim();
        reports.add(json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json)));
        return new JSONObject().put("errcode", 0);
    }

    /**
     * Data reporter packets: gzip of int total length (a wrong one is refused), short 0, then the
     * device info and the records, each an int length and AES/ECB/PKCS5 (the reporter's key) of its
     * JSON. The Digest-CRC32 header is the CRC32 of the body as sent.
     */
    private JSONObject dataReport(HttpExchange exchange, byte[] body) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(body);
        if (!Long.toHexString(crc.getValue()).equals(exchange.getRequestHeaders().getFirst("Digest-CRC32"))) return null;
        byte[] packet = GZipUtil.decompress(body);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        if (in.readInt() != packet.length) return null;
        in.readShort();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DuSecReportKey16".getBytes("utf-8"), "AES"));
        byte[] device = new byte[in.readInt()];
        in.readFully(device);
        dataDevices.add(new JSONObject(new String(cipher.doFinal(device), "utf-8")));
        byte[] records = new byte[in.readInt()];
        in.readFully(records);
        dataRecords.add(new JSONObject(new String(cipher.doFinal(records), "utf-8")));
        return new JSONObject().put("errcode", 0);
    }

    /**
     * Feedback packets: int total length, short 0, then the device info and the comment, each an
     * int length and AES/ECB/PKCS5 (the feedback key) of its JSON.
     */
    private JSONObject feedback(byte[] body) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readInt();
        in.readShort();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("utf-8"), "AES"));
        JSONObject[] parts = new JSONObject[2];
        for (int i = 0; i < 2; i++) {
            byte[] part = new byte[in.readInt()];
            in.readFully(part);
            parts[i] = new JSONObject(new String(cipher.doFinal(part), "utf-8"));
        }
        feedback.add(parts);
        return new JSONObject().put("errcode", 0);
    }

    private static String wrap(String key, String text) throws IOException {
        return new String(BlowfishNativeUtil.encryptByWrap(key, text.getBytes("utf-8")), "utf-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The client sends form values unencoded: each parameter runs to the next "&name=". */
    private static Map<String, String> form(byte[] body) throws IOException {
        String text = new String(body, "utf-8");
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.split("&(?=[a-z_]+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
        }
        return map;
    }
}
