/*
 * Reads only the fields declared on the object's own class, not inherited ones. It maps each field
 * marked @QueryParam from its name to String.valueOf its value.
 */
package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.entity.requestdata.kuku.QueryParam;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ObjectToMap {

    /**
     * The fields marked @QueryParam, by field name, as strings; fields holding null are left out.
     */
    public static Map<String, String> transfer(Object object) {
        Map<String, String> map = new HashMap<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(QueryParam.class)) {
                continue;
            }
            try {
                // setAccessible allows private fields to be read. Primitive values are boxed, so
                // an int 600 becomes "600". An IllegalAccessException is logged, and that field is
                // left out.
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
