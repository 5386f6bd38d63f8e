/*
 * Stand-in for the app's REST backend and for Cloudinary's upload API, neither of which can be had
 * here. One process on loopback, data in memory: accounts and tokens, companies, their users,
 * areas with the five 5S steps and their criteria, step photos, ratings, the printable area
 * report, and uploaded images (stored and served back). Written from the app's callers alone.
 *
 * Start: mvn -q test-compile exec:java   (port 8085, the default of Setelan.BASE_URL_PREFERENCE;
 * another port: -Dexec.args=PORT). Seeded accounts: admin@cia5s.test / admin123 (ADMIN),
 * konsultan@cia5s.test / konsultan123 (KONSULTAN).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class BackendServer {
    static final int PAGE_SIZE = 10;
    static final String[] STEPS = {"Seiri", "Seiton", "Seiso", "Seiketsu", "Shitsuke"};
    static final String[][] KRITERIA = {
            {"Barang yang tidak diperlukan sudah disingkirkan", "Area bebas dari barang rusak"},
            {"Setiap barang punya tempat dan label", "Barang mudah diambil dan dikembalikan"},
            {"Lantai dan mesin bersih", "Sumber kotoran sudah ditangani"},
            {"Standar 3S tertulis dan terlihat", "Jadwal pembersihan dijalankan"},
            {"Semua orang mengikuti standar", "Audit 5S dilakukan rutin"}};
    static final double[] BOBOT = {2, 1};

    final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").create();
    final String baseUrl;
    final HttpServer server;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Area> areas = new LinkedHashMap<>();
    final Map<String, Step> steps = new LinkedHashMap<>();
    final Map<String, Criterion> criteria = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();

    static class Account {
        String id, email, password, role;
        Company perusahaan;
    }

    static class Company {
        String id, nama;
    }

    static class Area {
        String id, nama, photo, perusahaan;
        Date tanggal_dibuat = new Date();
        List<Step> steps = new ArrayList<>();
    }

    static class Step {
        String id, step, deskripsi;
        double point;
        // Served by their own endpoints, not with the step.
        transient List<Criterion> kriteria = new ArrayList<>();
        transient List<Detail> details = new ArrayList<>();
    }

    static class Criterion {
        String id, keterangan;
        double bobot, point, maxPoint;
        int bintang, posisi, maxBintang = 5;
    }

    static class Detail {
        String id, photo, keterangan;
        Date tanggal_dibuat = new Date();
        Map<String, Object> user;
    }

    /** Thrown by a handler to answer with a status and an error list. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        account("admin@cia5s.test", "admin123", "ADMIN", null);
        account("konsultan@cia5s.test", "konsultan123", "KONSULTAN", null);
    }

    public String start() {
        server.start();
        return baseUrl;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        System.out.println("Stand-in backend at " + new BackendServer(port).start());
    }

    Account account(String email, String password, String role, Company company) {
        Account a = new Account();
        a.id = id();
        a.email = email;
        a.password = password;
        a.role = role;
        a.perusahaan = company;
        accounts.put(a.id, a);
        return a;
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        try {
            synchronized (this) {
                // Any cloud name and resource type are accepted and no API key, signature or
                // upload preset is checked, whereas Cloudinary refuses an upload that is neither
                // signed nor made with an unsigned preset.
                if (path.matches("/v1_1/[^/]+/[^/]+/upload")) {
                    json(ex, 200, upload(ex, body));
                } else if (path.startsWith("/images/")) {
                    // Every upload is served back as image/png, whatever its bytes, from this same
                    // loopback server; Cloudinary keeps and reports each file's format and serves
                    // it from its own delivery hosts.
                    send(ex, 200, "image/png", find(images, path.substring(8)));
                } else if (path.equals("/area")) {
                    send(ex, 200, "text/html; charset=utf-8", report(find(areas, query.get("id"))).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/api/user/login")) {
                    json(ex, 200, ok(login(parse(body))));
                } else {
                    Account me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
                    if (me == null) throw new Failure(401, "Silahkan login");
                    json(ex, 200, ok(api(ex.getRequestMethod() + " " + path, me, query, parse(body))));
                }
            }
        } catch (Failure f) {
            // Upload failures get this shape too, a status and a list of messages, while
            // Cloudinary answers an error with an error object holding one message.
            json(ex, f.code, error(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, error(500, String.valueOf(e)));
        }
    }

    Object api(String route, Account me, Map<String, String> q, JsonObject in) {
        String path = route.substring(route.indexOf(' ') + 1);
        if (route.equals("POST /api/area")) return simpanArea(in);
        switch (path) {
            case "/api/user/my_info":
                return user(me);
            case "/api/user/password":
                if (str(in, "password").isEmpty() || !str(in, "password").equals(str(in, "ulangiPassword")))
                    throw new Failure(400, "Password tidak sama");
                me.password = str(in, "password");
                return null;
            case "/api/user/register":
                return register(in);
            case "/api/perusahaan":
                return new ArrayList<>(companies.values());
            case "/api/perusahaan/simpan":
                return simpanPerusahaan(in);
            case "/api/perusahaan/user":
                return accounts.values().stream()
                        .filter(a -> a.perusahaan != null && a.perusahaan.id.equals(q.get("id")))
                        .map(a -> {
                            Map<String, Object> u = new LinkedHashMap<>();
                            u.put("id", a.id);
                            u.put("email", a.email);
                            u.put("role", a.role);
                            return u;
                        }).collect(Collectors.toList());
            case "/api/perusahaan/hapus":
                Company c = find(companies, q.get("id"));
                companies.remove(c.id);
                new ArrayList<>(areas.values()).stream().filter(a -> a.perusahaan.equals(c.id)).forEach(this::hapusArea);
                return null;
            case "/api/area":
                List<Area> ofCompany = areas.values().stream()
                        .filter(a -> a.perusahaan.equals(q.get("id"))).collect(Collectors.toList());
                int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
                return ofCompany.subList(Math.min((page - 1) * PAGE_SIZE, ofCompany.size()),
                        Math.min(page * PAGE_SIZE, ofCompany.size())).stream().map(this::area).collect(Collectors.toList());
            case "/api/area/detail":
                return area(find(areas, q.get("id")));
            case "/api/area/hapus":
                hapusArea(find(areas, q.get("id")));
                return null;
            case "/api/step":
                return find(areas, q.get("id")).steps;
            case "/api/step/detail":
                return find(steps, q.get("id")).details;
            case "/api/step/kriteria":
                return find(steps, q.get("id")).kriteria;
            case "/api/step/tambah_detail":
                Step step = find(steps, str(in, "step"));
                Detail d = new Detail();
                d.id = id();
                d.photo = str(in, "photo");
                d.keterangan = str(in, "keterangan");
                d.user = user(me);
                step.details.add(d);
                return null;
            case "/api/step/update_point_kriteria":
                Step rated = find(steps, str(in, "step"));
                Criterion k = find(criteria, str(in, "kriteria"));
                if (!rated.kriteria.contains(k)) throw new Failure(400, "Kriteria bukan milik step ini");
                int bintang = in.get("bintang").getAsInt();
                if (bintang < 0 || bintang > k.maxBintang) throw new Failure(400, "Bintang 0 sampai " + k.maxBintang);
                k.bintang = bintang;
                k.point = k.bobot * bintang;
                rated.point = rated.kriteria.stream().mapToDouble(x -> x.point).sum();
                return null;
            case "/api/step/update_point":
                find(steps, str(in, "step")).point = in.get("point").getAsDouble();
                return null;
            default:
                throw new Failure(404, "Tidak ditemukan: " + path);
        }
    }

    Map<String, String> login(JsonObject in) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(str(in, "email")) && a.password.equals(str(in, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, a);
                Map<String, String> content = new HashMap<>();
                content.put("token", token);
                return content;
            }
        }
        throw new Failure(400, "Email atau password salah");
    }

    Object register(JsonObject in) {
        String email = str(in, "email");
        if (email.isEmpty() || str(in, "password").isEmpty()) throw new Failure(400, "Email dan password harus diisi");
        if (!str(in, "password").equals(str(in, "ulangiPassword"))) throw new Failure(400, "Password tidak sama");
        if (accounts.values().stream().anyMatch(a -> a.email.equalsIgnoreCase(email)))
            throw new Failure(400, "Email sudah terdaftar");
        if (!Arrays.asList("AKK", "AUDITOR", "LEADER", "KOMITE").contains(str(in, "role")))
            throw new Failure(400, "Role tidak dikenal");
        return user(account(email, str(in, "password"), str(in, "role"), find(companies, str(in, "perusahaan"))));
    }

    Object simpanPerusahaan(JsonObject in) {
        String nama = str(in, "nama").trim();
        if (nama.isEmpty() || companies.values().stream().anyMatch(c -> c.nama.equalsIgnoreCase(nama))) {
            return new Raw(error(400, nama.isEmpty() ? "Nama harus diisi" : "Perusahaan " + nama + " sudah ada"));
        }
        Company c = new Company();
        c.id = id();
        c.nama = nama;
        companies.put(c.id, c);
        return c;
    }

    Object simpanArea(JsonObject in) {
        if (str(in, "nama").isEmpty()) throw new Failure(400, "Nama area harus diisi");
        Area area = new Area();
        area.id = id();
        area.nama = str(in, "nama");
        area.photo = str(in, "photo");
        area.perusahaan = find(companies, str(in, "perusahaan")).id;
        for (int s = 0; s < STEPS.length; s++) {
            Step step = new Step();
            step.id = id();
            step.step = STEPS[s];
            step.deskripsi = "Langkah " + (s + 1) + " dari 5S";
            for (int i = 0; i < KRITERIA[s].length; i++) {
                Criterion k = new Criterion();
                k.id = id();
                k.keterangan = KRITERIA[s][i];
                k.bobot = BOBOT[i];
                k.maxPoint = k.bobot * k.maxBintang;
                k.posisi = i + 1;
                step.kriteria.add(k);
                criteria.put(k.id, k);
            }
            area.steps.add(step);
            steps.put(step.id, step);
        }
        areas.put(area.id, area);
        return area(area);
    }

    void hapusArea(Area area) {
        areas.remove(area.id);
        for (Step s : area.steps) {
            steps.remove(s.id);
            s.kriteria.forEach(k -> criteria.remove(k.id));
        }
    }

    /**
     * Only the file and folder form parts are read; other upload options such as public_id, tags
     * or transformations are ignored, and the file part must be the raw bytes, where Cloudinary
     * also takes a remote URL or a data URI.
     */
    Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) throw new Failure(400, "multipart/form-data expected");
        byte[] file = null;
        String folder = "";
        for (byte[] part : split(body, ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1))) {
            String text = new String(part, StandardCharsets.ISO_8859_1);
            int headerEnd = text.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = text.substring(0, headerEnd);
            byte[] value = Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, part.length - 2));
            if (headers.contains("name=\"file\"")) file = value;
            if (headers.contains("name=\"folder\"")) folder = new String(value, StandardCharsets.UTF_8);
        }
        if (file == null || file.length == 0) throw new Failure(400, "Missing required parameter - file");
        // The folder is joined to the random id with no separator, so folder uploads gives
        // uploadsa1b2c3d4e5f6 unless it ends in a slash; Cloudinary puts a slash between folder
        // and name.
        String publicId = folder + id();
        String key = publicId.replace("/", "_") + ".png";
        images.put(key, file);
        // The answer holds only these five fields; Cloudinary also returns fields such as version,
        // format, width, height, etag and created_at.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("public_id", publicId);
        result.put("bytes", file.length);
        result.put("resource_type", "image");
        result.put("url", baseUrl + "images/" + key);
        // secure_url repeats the plain http loopback address, where Cloudinary gives an https one.
        result.put("secure_url", baseUrl + "images/" + key);
        return result;
    }

    static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + boundary.length <= body.length; i++) {
            if (Arrays.equals(body, i, i + boundary.length, boundary, 0, boundary.length)) {
                if (start >= 0) parts.add(Arrays.copyOfRange(body, start, i));
                start = i + boundary.length + 2;
                i += boundary.length - 1;
            }
        }
        return parts;
    }

    String report(Area area) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(area.nama)).append("</title></head><body><h1>").append(esc(area.nama)).append("</h1><p>Perusahaan: ")
                .append(esc(companies.containsKey(area.perusahaan) ? companies.get(area.perusahaan).nama : "-"))
                .append("</p><table border=\"1\"><tr><th>Step</th><th>Kriteria</th><th>Bintang</th><th>Point</th></tr>");
        for (Step s : area.steps) {
            for (Criterion k : s.kriteria) {
                html.append("<tr><td>").append(esc(s.step)).append("</td><td>").append(esc(k.keterangan))
                        .append("</td><td>").append(k.bintang).append("/").append(k.maxBintang)
                        .append("</td><td>").append(k.point).append("</td></tr>");
            }
            html.append("<tr><th colspan=\"3\">").append(esc(s.step)).append("</th><th>").append(s.point).append("</th></tr>");
        }
        return html.append("</table><h2>Total Point: ").append(totalPoint(area)).append("</h2></body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static double totalPoint(Area area) {
        return area.steps.stream().mapToDouble(s -> s.point).sum();
    }

    Map<String, Object> area(Area a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("nama", a.nama);
        m.put("photo", a.photo);
        m.put("tanggal_dibuat", a.tanggal_dibuat);
        m.put("total_point", totalPoint(a));
        return m;
    }

    Map<String, Object> user(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("email", a.email);
        m.put("role", a.role);
        m.put("perusahaan", a.perusahaan);
        return m;
    }

    /** A body given whole, not wrapped as content. */
    static class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    /** The backend's error answer: a status and the list of messages. */
    static Map<String, Object> error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("error", Collections.singletonList(message));
        return m;
    }

    Object ok(Object content) {
        if (content instanceof Raw) return ((Raw) content).body;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("error", new ArrayList<>());
        m.put("content", content);
        return m;
    }

    static <T> T find(Map<String, T> map, String id) {
        T t = id == null ? null : map.get(id);
        if (t == null) throw new Failure(404, "Data tidak ditemukan");
        return t;
    }

    JsonObject parse(byte[] body) {
        return body.length == 0 ? null : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    static String str(JsonObject in, String key) {
        return in == null || !in.has(key) || in.get(key).isJsonNull() ? "" : in.get(key).getAsString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
