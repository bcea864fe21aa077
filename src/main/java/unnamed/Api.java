package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls the forum server: form-encoded UTF-8 request to the base URL plus a path, with the login
 * token added; answers the envelope {"code", "msg", "data"}. Blocking: run it off the main thread.
 */
public class Api {

    /** A server answer; code -1 means the request did not get through. */
    public static class Result {

        public int code;
        public String msg;
        public JsonElement data;

        public <T> T as(Class<T> cls) {
            return new Gson().fromJson(data, cls);
        }

        /** What a failed answer tells the user: the network hint for -1, else the server's message. */
        public CharSequence failure(Context context) {
            return code == -1 ? context.getText(R.string.no_net_and_check) : msg;
        }
    }

    /** Reads a code-0 answer: the obj of message 4, or null when there is nothing to show. */
    public interface Reply {
        Object read(Result result);
    }

    /** Told a server answer on the main thread. */
    public interface Listener {
        void onResult(Result result);
    }

    /**
     * Fills msg from result: 2 when the request did not get through, 16 when a login is needed
     * (login only; else it counts as a refusal), refused with the server's message, else 4 with
     * what reply reads, or empty when it reads null.
     */
    public static Message answer(Message msg, Result result, boolean login, int refused, int empty, Reply reply) {
        if (result.code == -1) {
            msg.what = 2;
        } else if (login && result.code == 16) {
            msg.what = 16;
        } else if (result.code != 0) {
            msg.what = refused;
            msg.obj = result.msg;
        } else {
            msg.obj = reply.read(result);
            msg.what = msg.obj == null ? empty : 4;
        }
        return msg;
    }

    /** GETs on a background thread and sends handler the message answer makes of the result. */
    public static void load(Context ctx, String path, Map<String, String> params, Handler handler,
            boolean login, int refused, int empty, Reply reply) {
        new Thread(() -> {
            Result result = get(ctx, path, params);
            handler.sendMessage(answer(handler.obtainMessage(), result, login, refused, empty, reply));
        }).start();
    }

    /** Runs the request ("GET" or "POST") on a background thread; listener has the result on the main thread. */
    public static void callOnUi(Activity activity, String method, String path, Map<String, String> params, Listener listener) {
        new Thread(() -> {
            Result result = request(activity, method, path, params);
            activity.runOnUiThread(() -> listener.onResult(result));
        }).start();
    }

    public static Result get(Context ctx, String path, Map<String, String> params) {
        return request(ctx, "GET", path, params);
    }

    public static Result post(Context ctx, String path, Map<String, String> params) {
        return request(ctx, "POST", path, params);
    }

    private static Result request(Context ctx, String method, String path, Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        String token = AppPrefs.getToken(ctx);
        if (!"".equals(token)) {
            all.put("token", token);
        }
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            String query = encode(all);
            String url = AppConfig.getBaseUrl() + path;
            if ("GET".equals(method) && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JsonObject envelope = JsonParser.parseString(readAll(in)).getAsJsonObject();
            result.code = envelope.get("code").getAsInt();
            result.msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
            result.data = envelope.get("data");
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
