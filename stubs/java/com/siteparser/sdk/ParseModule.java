// Stand-in for the video-site parse module behind MyApplication.getParseModule(), which no
// registry serves. It answers from a script of rules:
//   {"name":"siteparser","version":N,"rules":[{"host":"*" or a host,"path":"<regex, one group>",
//     "streams":[{"type":"MP4","quality":"HD","segs":["{origin}/media/{1}_1.mp4", ...]}]}]}
// A page URL is answered by the first rule whose host and path regex match it; in the segment
// URLs {origin} becomes the page's scheme://host[:port] and {1}.. the regex groups. Every stream
// needs at least 2 segments.
// init: 0, or -1 no script file, -2 not a valid script, -3 no key.
// parse: {"code":0,"data":{"streams":[{"type","quality","segs":[{"url"}]}]}}, or code 1 not
// initialised, 2 bad request, 3 no rule matches.
package com.siteparser.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ParseModule {

    private int logLevel;
    private volatile JSONArray rules;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public synchronized int init(String path, String key, Context context) {
        rules = null;
        int ret;
        if (TextUtils.isEmpty(key)) {
            ret = -3;
        } else if (!new File(path).isFile()) {
            ret = -1;
        } else {
            try {
                rules = load(path);
                ret = 0;
            } catch (IOException | JSONException | PatternSyntaxException e) {
                ret = -2;
            }
        }
        if (logLevel > 0) {
            Log.i("ParseModule", "init " + path + ": " + ret);
        }
        return ret;
    }

    private static JSONArray load(String path) throws IOException, JSONException {
        JSONObject script = new JSONObject(read(new File(path)));
        if (!"siteparser".equals(script.getString("name")) || !(script.get("version") instanceof Number)) {
            throw new JSONException("not a siteparser script");
        }
        JSONArray rules = script.getJSONArray("rules");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            rule.getString("host");
            if (Pattern.compile(rule.getString("path")).matcher("").groupCount() < 1) {
                throw new JSONException("path has no group");
            }
            JSONArray streams = rule.getJSONArray("streams");
            for (int j = 0; j < streams.length(); j++) {
                JSONObject stream = streams.getJSONObject(j);
                stream.getString("type");
                stream.getString("quality");
                JSONArray segs = stream.getJSONArray("segs");
                if (segs.length() < 2) {
                    throw new JSONException("a stream needs 2 segments or more");
                }
                for (int k = 0; k < segs.length(); k++) {
                    segs.getString(k);
                }
            }
        }
        return rules;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public String parse(String json) {
        JSONArray rules = this.rules;
        if (rules == null) {
            return error(1, "not initialised");
        }
        try {
            URI uri = new URI(new JSONObject(json).getString("url"));
            if (uri.getScheme() == null || uri.getHost() == null) {
                return error(2, "not a page url");
            }
            String origin = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
            String path = uri.getRawPath();
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                String host = rule.getString("host");
                Matcher m = Pattern.compile(rule.getString("path")).matcher(path);
                if ((host.equals("*") || host.equalsIgnoreCase(uri.getHost())) && m.find()) {
                    return answer(rule.getJSONArray("streams"), origin, m);
                }
            }
            return error(3, "no rule for " + uri.getHost() + path);
        } catch (JSONException | URISyntaxException e) {
            return error(2, "bad request");
        }
    }

    private static String answer(JSONArray streams, String origin, Matcher m) throws JSONException {
        JSONArray out = new JSONArray();
        for (int j = 0; j < streams.length(); j++) {
            JSONObject stream = streams.getJSONObject(j);
            JSONArray segs = stream.getJSONArray("segs");
            JSONArray urls = new JSONArray();
            for (int k = 0; k < segs.length(); k++) {
                String url = segs.getString(k).replace("{origin}", origin);
                for (int g = 1; g <= m.groupCount(); g++) {
                    url = url.replace("{" + g + "}", m.group(g) == null ? "" : m.group(g));
                }
                urls.put(new JSONObject().put("url", url));
            }
            out.put(new JSONObject().put("type", stream.getString("type"))
                    .put("quality", stream.getString("quality")).put("segs", urls));
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("streams", out)).toString();
    }

    private static String error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }
}
