package com.solrebex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in of the app's server (StubServer): one request as its handler reads it:
 * the parameters (query, form fields and multipart text fields), the multipart files, and the
 * logged-in account (null when the token header is missing or unknown).
 */
public class Call {
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** The path without its leading "/". */
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    Account user;
    private final String host;

    Call(HttpExchange exchange, String path) throws IOException {
        this.path = path;
        host = exchange.getRequestHeaders().getFirst("Host");
        readUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else {
            readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter as sent (maybe empty), or null. */
    String param(String name) {
        return params.get(name);
    }

    /** The parameter; refused when missing or empty. */
    String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "缺少参数 " + name);
        }
        return value;
    }

    int requiredInt(String name) {
        try {
            return Integer.parseInt(required(name));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数 " + name + " 应为数字");
        }
    }

    /** The page the parameters page (from 1) and pageSize ask for. */
    <T> List<T> page(List<T> all) {
        int size = requiredInt("pageSize");
        int page = requiredInt("page");
        if (size < 1 || page < 1) {
            throw new Refusal(400, "page 和 pageSize 从 1 开始");
        }
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** The address of one of this server's paths, as the client reached the server. */
    String url(String path) {
        return "http://" + host + "/" + path;
    }

    private void readUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", the last boundary ends with "--". */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            int contentStart = indexOf(body, headersEnd, partStart);
            if (next < 0 || contentStart < 0) {
                return;
            }
            String headers = new String(body, partStart, contentStart - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, contentStart + headersEnd.length, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
