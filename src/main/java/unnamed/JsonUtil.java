package unnamed;

import com.google.gson.Gson;

/** JSON text to object, via Gson. */
public class JsonUtil {

    public static Object parseObject(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }
}
