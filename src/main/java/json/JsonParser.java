package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.delivery.SecureCipher;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** JSON to and from the app's models, on Gson. Dates travel as epoch milliseconds. */
public final class JsonParser {

    /** The Gson in use; RestClient replaces it with its own (same date adapters, pretty printing). */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .create();

    /** The application cipher, handed over by RestClient with the Gson. */
    public static SecureCipher cipher;

    private JsonParser() {
    }

    public static Gson gson() {
        return gson;
    }

    public static <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJSON(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object model) {
        return gson.toJson(model);
    }

    /** Writes a Date as its epoch milliseconds. */
    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getTime());
        }
    }

    /** Reads a Date from epoch milliseconds, or from a "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" text. */
    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || json.isJsonNull()) {
                return null;
            }
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isNumber()) {
                return new Date(p.getAsLong());
            }
            String s = p.getAsString().trim();
            if (s.matches("-?\\d+")) {
                return new Date(Long.parseLong(s));
            }
            String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
            for (String pattern : patterns) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(s);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
            throw new JsonParseException("Unparseable date: " + s);
        }
    }
}
