/*
 * Reads a text file from the app's assets into one string by joining its lines.
 */
package com.tencent.tmgp.wkjw.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取市区json文件
 */

public class CityJsonUtils {
    public String getJson(Context context, String jsonFileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // The reader uses the platform default charset.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(jsonFileName)));
            String line;
            // Lines are appended without the line break that readLine strips, so the file comes
            // back as a single line, which JSON parsing does not mind.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On an IOException the text read so far is returned, possibly empty, instead of an
            // error.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
