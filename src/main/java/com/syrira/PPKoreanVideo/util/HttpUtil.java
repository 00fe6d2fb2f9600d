/*
 * Runs plain GET requests for the network jobs. get rewrites and escapes the address through
 * serverUrl, adds a uid header from DataCenterManager, and returns the body as UTF-8 text.
 * getThird wraps get and returns null instead of throwing I/O errors. Setting the videoapp.server
 * system property sends every request to another server.
 */
package com.syrira.PPKoreanVideo.util;

import com.syrira.PPKoreanVideo.model.DataCenterManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    /**
     * 设置了系统属性 videoapp.server（如 http://127.0.0.1:8080）时，请求发往该地址，路径和参数不变
     */
    public static final String SERVER_PROPERTY = "videoapp.server";

    /**
     * GET url + params；参数值原样拼接，只对地址中不允许出现的字符做百分号编码。网络错误时抛出异常
     */
    public static String get(String url, String params) throws IOException {
        // Timeouts are 10 s to connect and 15 s to read; a timeout surfaces as an IOException.
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url + params)).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.setRequestProperty("uid", String.valueOf(DataCenterManager.uid));
        try {
            // Any status other than 200 throws, and the message shows the address as passed in,
            // before rewriting.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 第三方地址，失败时返回 null
     */
    public static String getThird(String url, String params) {
        // Only IOException is caught; runtime exceptions still propagate to the caller.
        try {
            return get(url, params);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按 videoapp.server 替换协议、主机和端口
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            int start = url.indexOf("://");
            int path = url.indexOf('/', start + 3);
            url = server + (path < 0 ? "" : url.substring(path));
        }
        return escape(url);
    }

    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Escaping works on UTF-8 bytes. Control bytes, space, DEL, non-ASCII bytes and the
            // listed characters become uppercase %XX, so a space is %20 and é is %C3%A9. The
            // characters '%', '&', '=', '?', '+' and '/' pass through unchanged.
            if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '\\' || c == '^'
                    || c == '`' || c == '{' || c == '|' || c == '}') {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String read(InputStream is) throws IOException {
        try {
            return new String(ParseUtil.readInputStream(is), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }
}
