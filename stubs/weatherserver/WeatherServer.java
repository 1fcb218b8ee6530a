// Stand-in for the weather web service that sa.WeatherApi calls (GET /weather?lat=..&lon=..).
package weatherserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers on 127.0.0.1 with the weather of the place in its data file nearest to lat/lon, as the
 * JSON that sa.WeatherApi.parse reads. Data file lines (blank lines and # comments skipped):
 * <pre>
 * location CITY LATITUDE LONGITUDE          starts a place (CITY without spaces, _ shows as space)
 * current TEMP FEELS HUMIDITY PRESSURE WIND_KMH WIND_DEG ICON DESCRIPTION...
 * hour OFFSET_HOURS TEMP ICON                one per forecast hour, from the current hour
 * day OFFSET_DAYS MIN MAX ICON               one per forecast day, from today
 * </pre>
 * Times are sent as epoch seconds counted from the moment of the request.
 * Usage: java stubs/weatherserver/WeatherServer.java DATA_FILE [PORT]  (default port 8089, 0 = any)
 */
public final class WeatherServer {
    static final class Place {
        String city;
        double latitude;
        double longitude;
        String[] current;
        final List<String[]> hours = new ArrayList<>();
        final List<String[]> days = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("weather stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(Path dataFile, int port) throws IOException {
        List<Place> places = read(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            int status = 200;
            String body;
            try {
                double lat = Double.NaN;
                double lon = Double.NaN;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("lat")) lat = Double.parseDouble(kv[1]);
                    if (kv.length == 2 && kv[0].equals("lon")) lon = Double.parseDouble(kv[1]);
                }
                if (Double.isNaN(lat) || Double.isNaN(lon)) {
                    status = 400;
                    body = "{\"error\":\"lat and lon required\"}";
                } else if (places.isEmpty()) {
                    status = 404;
                    body = "{\"error\":\"no data\"}";
                } else {
                    body = toJson(nearest(places, lat, lon));
                }
            } catch (RuntimeException e) {
                status = 400;
                body = "{\"error\":\"bad request\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static List<Place> read(Path dataFile) throws IOException {
        List<Place> places = new ArrayList<>();
        Place place = null;
        for (String raw : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            if (f[0].equals("location")) {
                place = new Place();
                place.city = f[1].replace('_', ' ');
                place.latitude = Double.parseDouble(f[2]);
                place.longitude = Double.parseDouble(f[3]);
                places.add(place);
            } else if (place == null) {
                throw new IOException("data before the first location line: " + line);
            } else if (f[0].equals("current")) {
                place.current = line.split("\\s+", 9);
            } else if (f[0].equals("hour")) {
                place.hours.add(f);
            } else if (f[0].equals("day")) {
                place.days.add(f);
            }
        }
        return places;
    }

    static Place nearest(List<Place> places, double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = (p.latitude - lat) * (p.latitude - lat) + (p.longitude - lon) * (p.longitude - lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    static String toJson(Place p) {
        long now = System.currentTimeMillis() / 1000L;
        long hour = now - now % 3600L;
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        StringBuilder s = new StringBuilder();
        s.append("{\"city\":").append(quote(p.city))
                .append(",\"latitude\":").append(p.latitude)
                .append(",\"longitude\":").append(p.longitude);
        String[] c = p.current;
        s.append(",\"current\":{\"time\":").append(now)
                .append(",\"temp\":").append(c[1]).append(",\"feels_like\":").append(c[2])
                .append(",\"humidity\":").append(c[3]).append(",\"pressure\":").append(c[4])
                .append(",\"wind_speed\":").append(c[5]).append(",\"wind_deg\":").append(c[6])
                .append(",\"icon\":").append(quote(c[7]))
                .append(",\"description\":").append(quote(c.length > 8 ? c[8] : "")).append('}');
        s.append(",\"hourly\":[");
        for (int i = 0; i < p.hours.size(); i++) {
            String[] h = p.hours.get(i);
            s.append(i == 0 ? "" : ",").append(String.format(Locale.US, "{\"time\":%d,\"temp\":%s,\"icon\":%s}",
                    hour + Long.parseLong(h[1]) * 3600L, h[2], quote(h[3])));
        }
        s.append("],\"daily\":[");
        for (int i = 0; i < p.days.size(); i++) {
            String[] d = p.days.get(i);
            s.append(i == 0 ? "" : ",").append(String.format(Locale.US, "{\"time\":%d,\"min\":%s,\"max\":%s,\"icon\":%s}",
                    today + Long.parseLong(d[1]) * 86400L, d[2], d[3], quote(d[4])));
        }
        return s.append("]}").toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
