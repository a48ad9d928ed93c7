/*
 * Stand-in for the public translation web service, which can't be reached here and which no
 * served package replaces. It answers the app's two requests on 127.0.0.1: translate_a/single
 * translates word by word from a small Portuguese/Spanish word list of its own (unknown words,
 * spaces and punctuation are kept), and translate_tts returns a short WAV whose length grows with
 * the text.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer {
    /** Portuguese word, then its Spanish words; the first is the usual translation. */
    private static final String[] WORDS = {
            "bom:buen,bueno", "boa:buena", "dia:día", "noite:noche", "tarde:tarde", "obrigado:gracias",
            "olá:hola", "sim:sí", "não:no", "casa:casa,hogar", "cão:perro", "gato:gato", "água:agua",
            "comida:comida", "amigo:amigo,compañero", "amor:amor", "eu:yo", "você:usted,tú", "ele:él",
            "ela:ella", "nós:nosotros", "muito:mucho,muy", "obrigada:gracias", "como:cómo,como",
            "está:está", "é:es", "tudo:todo", "bem:bien", "livro:libro", "escola:escuela",
            "cidade:ciudad", "trabalho:trabajo", "hoje:hoy", "amanhã:mañana", "ontem:ayer",
            "o:el", "a:la", "os:los", "as:las", "um:un", "uma:una", "e:y", "de:de", "com:con",
            "para:para", "tempo:tiempo", "mundo:mundo", "falar:hablar", "comer:comer", "beber:beber"};

    private final Map<String, Map<String, List<String>>> lists = new HashMap<>();
    private HttpServer server;

    public TranslateServer() {
        Map<String, List<String>> ptEs = new LinkedHashMap<>();
        Map<String, List<String>> esPt = new LinkedHashMap<>();
        for (String line : WORDS) {
            String pt = line.substring(0, line.indexOf(':'));
            for (String es : line.substring(line.indexOf(':') + 1).split(",")) {
                ptEs.computeIfAbsent(pt, k -> new ArrayList<>()).add(es);
                esPt.computeIfAbsent(es, k -> new ArrayList<>()).add(pt);
            }
        }
        lists.put("pt-es", ptEs);
        lists.put("es-pt", esPt);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address to give the app. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/translate_a/single", this::translate);
        server.createContext("/translate_tts", this::speech);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        Map<String, List<String>> list = lists.get(params.get("sl") + "-" + params.get("tl"));
        String text = params.get("q");
        if (list == null) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        StringBuffer out = new StringBuffer();
        Matcher word = Pattern.compile("[\\p{L}]+").matcher(text);
        while (word.find()) {
            List<String> found = list.get(word.group().toLowerCase(Locale.ROOT));
            String translated = found == null ? word.group() : found.get(0);
            if (Character.isUpperCase(word.group().charAt(0))) {
                translated = translated.substring(0, 1).toUpperCase(Locale.ROOT) + translated.substring(1);
            }
            word.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        word.appendTail(out);

        JSONArray root = new JSONArray();
        root.put(new JSONArray().put(new JSONArray().put(out.toString()).put(text)));
        List<String> entry = list.get(text.trim().toLowerCase(Locale.ROOT));
        // The part-of-speech slot is always an empty string, and dictionary entries come only when
        // the whole trimmed text is one key of the list; the public service labels parts of speech
        // and also looks up phrases.
        root.put(entry == null ? null : new JSONArray().put(new JSONArray().put("").put(new JSONArray(entry))));
        reply(exchange, 200, root.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A WAV of 8 kHz 8-bit mono, a tenth of a second of tone for each character. */
    private void speech(HttpExchange exchange) throws IOException {
        // Answers with a generated tone in WAV form, not spoken words, while the public service
        // returns speech as MP3 audio.
        int samples = 800 * Math.max(1, query(exchange).get("q").length());
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 36 + samples, 4);
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, 8000, 4);
        writeInt(wav, 8000, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 8, 2);
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, samples, 4);
        for (int i = 0; i < samples; i++) {
            wav.write(128 + (int) (60 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        }
        reply(exchange, 200, wav.toByteArray());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
