// A stand-in for the outside web services the app calls (suggestions, dictionary, parcels, weather, cities, providers); answers computed from stubs/web/data.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the app's URLs stay as written. Each request is answered by its Host header and path.
 */
public class WebStub {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final HttpServer server;
    private final File dataDir;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile long delayMs;

    public WebStub(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Makes each answer wait this long, like a slow network. */
    public void setDelay(long millis) {
        delayMs = millis;
    }

    /** Starts a stub on the port (0: any free port) with the data files of stubs/web/data. */
    public static WebStub start(int port) throws IOException {
        WebStub stub = new WebStub(port, new File("stubs/web/data"));
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Arguments: [port, default 8089] [data directory, default stubs/web/data]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/web/data");
        WebStub stub = new WebStub(port, data);
        stub.server.start();
        System.out.println("web stub on 127.0.0.1:" + stub.getPort() + " (use it as the HTTP proxy), data " + data);
    }

    /**
     * Every request is answered here from the data files and none is forwarded, so unlike a real
     * HTTP proxy, an unlisted host or path, or a handler that throws, gets a 404 with the text
     * "not found" instead of the site's own reply.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String body;
        try {
            Thread.sleep(delayMs);
            switch (host + exchange.getRequestURI().getPath()) {
                case "suggestion.baidu.com/s":
                    body = suggest(query.getOrDefault("wd", ""));
                    break;
                case "dict-co.iciba.com/api/dictionary.php":
                    body = dictionary(query.getOrDefault("w", "").trim());
                    break;
                case "www.kuaidi100.com/autonumber/autoComNum":
                    body = autoComNum(query.getOrDefault("text", "").trim());
                    break;
                case "www.kuaidi100.com/query":
                    body = parcel(query.getOrDefault("type", ""), query.getOrDefault("postid", "").trim());
                    break;
                case "www.weather-lookup.example/api/weather.php":
                    body = weather(query.getOrDefault("city", "").trim());
                    break;
                case "www.city-lookup.example/api/city_list.php":
                    body = cities(query.getOrDefault("key", "").trim());
                    break;
                case "www.search-provider.example/api/search_provider_list.php":
                    body = providers(query.getOrDefault("key", "").trim());
                    break;
                default:
                    body = null;
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // suggestion.baidu.com opensearch: ["query",["phrase",...]], phrases of words.txt starting with the query
    private String suggest(String wd) {
        List<String> hits = new ArrayList<>();
        for (String word : lines("words.txt")) {
            if (!wd.isEmpty() && hits.size() < 10 && word.toLowerCase(Locale.ROOT).startsWith(wd.toLowerCase(Locale.ROOT))) {
                hits.add(q(word));
            }
        }
        return "[" + q(wd) + ",[" + String.join(",", hits) + "]]";
    }

    // iciba: an English word from dict.txt (word, phonetic, part, meanings), or Chinese text looked up
    // among the meanings; an unknown word gives an empty word_name
    private String dictionary(String w) {
        List<String> parts = new ArrayList<>();
        String ph = null;
        Map<String, List<String>> byPart = new LinkedHashMap<>();
        for (String line : lines("dict.txt")) {
            String[] f = line.split("\t");
            if (f[0].equalsIgnoreCase(w)) {
                ph = f[1];
                parts.add("{\"part\":" + q(f[2]) + ",\"means\":[" + quoteAll(f[3].split(";")) + "]}");
            }
            for (String mean : f[3].split(";")) {
                if (mean.equals(w)) {
                    byPart.computeIfAbsent(f[2], k -> new ArrayList<>()).add("{\"word_mean\":" + q(f[0]) + "}");
                }
            }
        }
        if (ph != null) {
            return "{\"word_name\":" + q(w.toLowerCase(Locale.ROOT)) + ",\"symbols\":[{\"ph_en\":" + q(ph)
                    + ",\"parts\":[" + String.join(",", parts) + "]}]}";
        }
        if (byPart.isEmpty()) {
            return "{\"word_name\":\"\"}";
        }
        List<String> cnParts = new ArrayList<>();
        byPart.forEach((part, means) -> cnParts.add("{\"part_name\":" + q(part) + ",\"means\":[" + String.join(",", means) + "]}"));
        return "{\"word_name\":" + q(w) + ",\"symbols\":[{\"word_symbol\":" + q(pinyin(w))
                + ",\"parts\":[" + String.join(",", cnParts) + "]}]}";
    }

    private String pinyin(String text) {
        Map<String, String> table = new HashMap<>();
        for (String line : lines("pinyin.txt")) {
            String[] f = line.split("\t");
            table.put(f[0], f[1]);
        }
        List<String> syllables = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            String p = table.get(text.substring(i, i + 1));
            if (p != null) syllables.add(p);
        }
        return String.join(" ", syllables);
    }

    // kuaidi100 autoComNum: the couriers whose number rule (carriers.txt) fits the number
    private String autoComNum(String num) {
        List<String> auto = new ArrayList<>();
        for (String line : lines("carriers.txt")) {
            String[] f = line.split("\t");
            if (num.matches(f[2])) {
                auto.add("{\"comCode\":" + q(f[0]) + ",\"name\":" + q(f[1]) + "}");
            }
        }
        return "{\"comCode\":\"\",\"num\":" + q(num) + ",\"auto\":[" + String.join(",", auto) + "]}";
    }

    // kuaidi100 query: the records of tracks.txt for courier and number, newest first
    private String parcel(String com, String nu) {
        List<String[]> records = new ArrayList<>();
        for (String line : lines("tracks.txt")) {
            String[] f = line.split("\t");
            if (f[0].equals(nu) && f[1].equals(com)) records.add(f);
        }
        records.sort((a, b) -> b[2].compareTo(a[2]));
        List<String> data = new ArrayList<>();
        for (String[] f : records) {
            data.add("{\"time\":" + q(f[2]) + ",\"ftime\":" + q(f[2]) + ",\"context\":" + q(f[3]) + "}");
        }
        boolean found = !records.isEmpty();
        return "{\"message\":" + q(found ? "ok" : "快递公司参数异常：单号不存在或者已经过期") + ",\"nu\":" + q(nu)
                + ",\"com\":" + q(com) + ",\"status\":" + q(found ? "200" : "201")
                + ",\"data\":[" + String.join(",", data) + "]}";
    }

    // weather of a city of cities.txt (by id, "CN" id or name): today and five days, each day taking
    // the next word of the city's weather cycle and a temperature swing computed from the date
    private String weather(String city) {
        String[] c = findCity(city);
        if (c == null) {
            return "{\"error\":\"unknown city\"}";
        }
        String[] cycle = c[3].split(",");
        int day = Integer.parseInt(c[4]), night = Integer.parseInt(c[5]), aqi = Integer.parseInt(c[6]);
        LocalDate today = LocalDate.now();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            LocalDate date = today.plusDays(i);
            long n = date.toEpochDay();
            // Unlike a real forecast, these values come from the date alone. The swing is
            // (epochDay*7 mod 5) - 2, so it falls in -2..2; for example, epoch day 20000 gives
            // 140000 mod 5 = 0 and a swing of -2. The weather word is the cycle entry at epochDay
            // mod the cycle length, so the same date always gives the same answer.
            int swing = (int) (n * 7 % 5) - 2;
            days.add("{\"date\":" + q(date.toString()) + ",\"week\":" + q(WEEK[date.getDayOfWeek().getValue() - 1])
                    + ",\"weather\":" + q(cycle[(int) (n % cycle.length)]) + ",\"temp_day_c\":" + q("" + (day + swing))
                    + ",\"temp_night_c\":" + q("" + (night + swing)) + "}");
        }
        long n = today.toEpochDay();
        int swing = (int) (n * 7 % 5) - 2;
        String quality = aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : "重度污染";
        return "{\"city\":" + q(c[1]) + ",\"cityid\":" + q(c[0])
                + ",\"realtime\":{\"weather\":" + q(cycle[(int) (n % cycle.length)]) + ",\"temp\":" + q("" + ((day + night) / 2 + swing)) + "}"
                + ",\"pm25\":{\"aqi\":" + q("" + aqi) + ",\"pm25\":" + q("" + aqi * 7 / 10) + ",\"quality\":" + q(quality) + "}"
                + ",\"weathers\":[" + String.join(",", days) + "]}";
    }

    private String[] findCity(String city) {
        for (String line : lines("cities.txt")) {
            String[] f = line.split("\t");
            if (f[0].equals(city) || ("CN" + f[0]).equals(city) || f[1].equals(city)) return f;
        }
        return null;
    }

    // city lookup: cities whose name or pinyin starts with the key
    private String cities(String key) {
        List<String> hits = new ArrayList<>();
        for (String line : lines("cities.txt")) {
            String[] f = line.split("\t");
            if (!key.isEmpty() && (f[1].startsWith(key) || f[2].startsWith(key.toLowerCase(Locale.ROOT)))) {
                hits.add("{\"id\":" + q("CN" + f[0]) + ",\"city\":" + q(f[1]) + "}");
            }
        }
        return "[" + String.join(",", hits) + "]";
    }

    // provider list: providers whose name contains the key (all for an empty key)
    private String providers(String key) {
        List<String> hits = new ArrayList<>();
        for (String line : lines("providers.txt")) {
            String[] f = line.split("\t");
            if (f[0].toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                hits.add("{\"name\":" + q(f[0]) + ",\"url\":" + q(f[1]) + ",\"safe\":" + Boolean.parseBoolean(f[2]) + "}");
            }
        }
        return "[" + String.join(",", hits) + "]";
    }

    private List<String> lines(String name) {
        List<String> out = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) out.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static String quoteAll(String[] values) {
        List<String> out = new ArrayList<>();
        for (String v : values) out.add(q(v));
        return String.join(",", out);
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
