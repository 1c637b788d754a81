package com.zenvolio.core.jsbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parsing of the bridge's return urls ("vc://return/functionName/data") and loading of the
 * bridge script from the app's assets.
 */
public class BridgeUtil {

    private static final String RETURN_DATA = "vc://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /**
     * "vc://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        int slash = temp.indexOf('/');
        return slash >= 0 ? temp.substring(0, slash) : temp;
    }

    /**
     * "vc://return/_fetchQueue/[...]" gives "[...]"; null when the url has no data part.
     */
    public static String getMsgFromReturnUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        int slash = temp.indexOf('/');
        // Everything after the first slash is data, so the data may itself contain slashes.
        return slash >= 0 ? temp.substring(slash + 1) : null;
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String jsUrl) {
        // The regex drops everything from the first "(" to the end, with an optional ";", so
        // arguments never reach the name.
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }

    /**
     * Runs the asset script in the page; nothing happens when the app has no such asset.
     */
    public static void loadLocalJs(WebView view, String path) {
        String js = assetFileToString(view, path);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    private static String assetFileToString(WebView view, String path) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(path);
            // The asset is read as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that are only comments are left out.
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
                // Each line still ends with a newline, so a trailing // comment on a code line
                // stops there and does not swallow the next line.
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which loadLocalJs skips.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
