/*
 * Converts between JSON and objects with one shared Jackson ObjectMapper; reading throws on
 * failure, while writing returns null.
 */
package com.prividor.edu.core.common.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/** JSON 与对象的转换（字段名即 JSON 键） */
public class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Unknown JSON keys are skipped instead of failing the whole read, so extra fields in a
        // response don't break parsing.
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static Object jsonToObjectThrowable(String json, Class<?> clazz) throws Exception {
        return MAPPER.readValue(json, clazz);
    }

    public static String objectToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }
}
