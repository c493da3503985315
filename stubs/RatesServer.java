/*
 * Stand-in for the currency-rate web sources the app reads (DolarToday, Yadio,
 * MonitorDolar, LocalBitcoins, BCV, Airtm), which cannot be reached here.
 * It serves each source's path on localhost from the rates file, re-reading the
 * file on every request; no rate is fixed in this code.
 *
 * Run: java stubs/RatesServer.java [port] [ratesFile]
 * Defaults: port 8089, file stubs/rates.properties (relative to the working dir).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Serves one body per path on the loopback address, which answer builds from the rates file that
 * handle reloads for every request. Bodies starting with a brace go out as JSON, others, like the
 * BCV figure with comma decimals, as plain text. Unknown paths give 404; a missing or unparsable
 * key gives 500. LocalBitcoins figures divide rates by yadio.BTC to ten places; the MonitorDolar
 * hour is the file's modification time.
 */
public class RatesServer {
    static Path file;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        file = Paths.get(args.length > 1 ? args[1] : "stubs/rates.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", RatesServer::handle);
        server.start();
        System.out.println("rates server on " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { p.load(r); }
            body = answer(ex.getRequestURI().getPath(), p);
            if (body == null) { status = 404; type = "text/plain; charset=utf-8"; body = "not found"; }
            else if (!body.startsWith("{")) type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500; type = "text/plain; charset=utf-8"; body = "error: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static String answer(String path, Properties p) throws IOException {
        switch (path) {
            case "/dolartoday":
                return fmt("{\"USD\":{\"transferencia\":\"%s\",\"sicad2\":\"%s\"},\"EUR\":{\"transferencia\":\"%s\"}}",
                        get(p, "dolartoday"), get(p, "bcv"), get(p, "dolartoday.eur"));
            case "/yadio": {
                StringBuilder sb = new StringBuilder("{\"USD\":{\"rate\":\"" + get(p, "yadio") + "\"");
                for (String k : new TreeSet<>(p.stringPropertyNames()))
                    if (k.startsWith("yadio."))
                        sb.append(",\"").append(k.substring(6)).append("\":").append(num(p, k).toPlainString());
                return sb.append("}}").toString();
            }
            case "/monitordolar": {
                ZonedDateTime t = Files.getLastModifiedTime(file).toInstant().atZone(ZoneId.systemDefault());
                return fmt("{\"USD\":{\"promedio\":\"%s\",\"var_porcent\":\"%s\",\"hora\":\"%s\"}}",
                        get(p, "monitordolar"), get(p, "monitordolar.change"),
                        DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(t));
            }
            case "/localbitcoins": {
                BigDecimal btc = num(p, "yadio.BTC");  // BTC per USD
                return fmt("{\"USD\":{\"avg_6h\":\"%s\"},\"EUR\":{\"avg_6h\":\"%s\"},\"VES\":{\"avg_6h\":\"%s\"}}",
                        div(BigDecimal.ONE, btc), div(num(p, "yadio.EUR"), btc), div(num(p, "localbitcoins"), btc));
            }
            case "/bcv": {
                DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.ROOT);
                s.setDecimalSeparator(',');
                s.setGroupingSeparator('.');
                return new DecimalFormat("#,##0.00", s).format(num(p, "bcv"));
            }
            case "/airtm":
                return fmt("{\"today\":{\"VES_BANK\":{\"rate\":\"%s\"},\"EUR_BANK\":{\"rate\":\"%s\"}}}",
                        get(p, "airtm"), get(p, "airtm.eur"));
            default:
                return null;
        }
    }

    static String get(Properties p, String key) {
        String v = p.getProperty(key);
        if (v == null) throw new IllegalArgumentException("missing key " + key + " in " + file);
        return v.trim();
    }

    static BigDecimal num(Properties p, String key) { return new BigDecimal(get(p, key)); }

    static String div(BigDecimal a, BigDecimal b) { return a.divide(b, 10, RoundingMode.HALF_UP).toPlainString(); }

    static String fmt(String f, Object... a) { return String.format(Locale.ROOT, f, a); }
}
