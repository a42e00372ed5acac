/*
 * Maps Gson JSON trees to Java objects through one shared Gson instance, and substitutes a
 * default-constructed object when Gson yields null. The Type overload recovers a class name from
 * the Type's text so that it can build that fallback.
 */
package com.tencent.tmgp.wkjw.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Simple object mapping.
 */

public class BeanUtils {

    private static Gson sGson = new Gson();
    
    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        T obj = sGson.fromJson(json, classOfT);
        // Gson returns null for a JSON null tree, so the no-argument constructor supplies an empty
        // object instead. Null comes back only if that constructor cannot be called.
        if (obj == null) {
            try {
                return classOfT.newInstance();
            } catch (InstantiationException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return obj;
    }
    
    public static <T> T fromJson(JsonElement json, Type type) {
        T obj = sGson.fromJson(json, type);
        if (obj == null) {
            try {
                Class<?> clazz = Class.forName(getClassName(type));
                return (T) clazz.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return obj;
    }
    
    static String NAME_PREFIX = "class ";
    static BeanUtils sInstance;
        
    private static String getClassName(Type type) {
        String className = type.toString();
        // A plain class prints as "class java.lang.String", so removing the prefix leaves
        // "java.lang.String" for Class.forName. Text that is not a plain class name makes forName
        // throw, and the caller then returns null.
        if (className.startsWith(NAME_PREFIX)) {
            className = className.substring(NAME_PREFIX.length());
        }
        return className;
    }
}
