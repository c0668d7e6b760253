package com.navercorp.vtech.vodsdk.filter.parser;

import android.net.Uri;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.vodsdk.filter.background.BackgroundFilter;
import com.navercorp.vtech.vodsdk.filter.background.BackgroundItemFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.touch.TouchFilter;
import com.navercorp.vtech.vodsdk.previewer.VgxEffectType;
import com.navercorp.vtech.vodsdk.previewer.VgxFilter2;
import com.navercorp.vtech.vodsdk.renderengine.Sprite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filters a filter resource file describes, in file order. The file is a JSON object
 * whose "filters" array holds one object per filter, by "type":
 * <ul>
 * <li>"vgx": a movie effect, "effect" = its VgxEffectType label;</li>
 * <li>"touch": a touch effect (TouchFilter.Builder): "sprite" (SEQUENCE or TILED), "source" (a
 * folder of PNG frames or an image), and optionally "fps", "frameCount", "flags", "scale";</li>
 * <li>"background": a background animation (BackgroundFilter.Builder): "id", and "portrait" and
 * "landscape" arrays of items with "sprite", "source" and optionally "anchor", "scale",
 * "translateX", "translateY", "frameCount", "fps", "rotation".</li>
 * </ul>
 * A "source" is read relative to the folder of the resource file unless it has a scheme.
 */
public final class FilterParser {
    private FilterParser() {
    }

    /**
     * @throws IllegalArgumentException when the file can't be read or describes no valid filter.
     */
    public static List<Filter> parsingFromUri(Uri resourceJsonUri) {
        try {
            JSONObject root = new JSONObject(readText(resourceJsonUri));
            JSONArray array = root.getJSONArray("filters");
            List<Filter> filters = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                filters.add(parseFilter(resourceJsonUri, array.getJSONObject(i)));
            }
            return filters;
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Couldn't parse filters of " + resourceJsonUri, e);
        }
    }

    private static Filter parseFilter(Uri base, JSONObject json) throws JSONException {
        String type = json.getString("type");
        switch (type) {
            case "vgx": {
                VgxEffectType effectType = VgxEffectType.fromLabel(json.getString("effect"));
                if (effectType == null) {
                    throw new JSONException("unknown effect " + json.getString("effect"));
                }
                return new VgxFilter2(effectType);
            }
            case "touch": {
                TouchFilter.Builder builder = new TouchFilter.Builder(
                        Sprite.Type.valueOf(json.getString("sprite")), resolve(base, json.getString("source")));
                if (json.has("fps")) builder.setFps(json.getInt("fps"));
                if (json.has("frameCount")) builder.setFrameCount(json.getInt("frameCount"));
                if (json.has("flags")) builder.setFlags(json.getInt("flags"));
                if (json.has("scale")) builder.setScale((float) json.getDouble("scale"));
                TouchFilter filter = builder.build();
                if (filter == null) {
                    throw new JSONException("touch frames don't match frameCount in " + json);
                }
                return filter;
            }
            case "background": {
                BackgroundFilter.Builder builder = new BackgroundFilter.Builder(json.getString("id"));
                JSONArray portrait = json.optJSONArray("portrait");
                for (int i = 0; portrait != null && i < portrait.length(); i++) {
                    JSONObject item = portrait.getJSONObject(i);
                    applyItem(item, builder.addPortraitItem(Sprite.Type.valueOf(item.getString("sprite")), resolve(base, item.getString("source"))));
                }
                JSONArray landscape = json.optJSONArray("landscape");
                for (int i = 0; landscape != null && i < landscape.length(); i++) {
                    JSONObject item = landscape.getJSONObject(i);
                    applyItem(item, builder.addLandscapeItem(Sprite.Type.valueOf(item.getString("sprite")), resolve(base, item.getString("source"))));
                }
                return builder.build();
            }
            default:
                throw new JSONException("unknown filter type " + type);
        }
    }

    private static void applyItem(JSONObject item, BackgroundItemFilter.Builder builder) throws JSONException {
        if (item.has("anchor")) builder.setAnchor(BackgroundFilter.Alignment.valueOf(item.getString("anchor")));
        if (item.has("scale")) builder.setScale((float) item.getDouble("scale"));
        if (item.has("translateX")) builder.setTranslateX((float) item.getDouble("translateX"));
        if (item.has("translateY")) builder.setTranslateY((float) item.getDouble("translateY"));
        if (item.has("frameCount")) builder.setFrameCount(item.getInt("frameCount"));
        if (item.has("fps")) builder.setFps(item.getInt("fps"));
        if (item.has("rotation")) builder.setRotation(BackgroundFilter.Rotation.valueOf(item.getString("rotation")));
    }

    private static Uri resolve(Uri base, String source) {
        if (Uri.parse(source).getScheme() != null) {
            return Uri.parse(source);
        }
        String baseText = base.toString();
        return Uri.parse(baseText.substring(0, baseText.lastIndexOf('/') + 1) + source);
    }

    private static String readText(Uri uri) throws IOException {
        try (InputStream in = PrismFileManager.openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
