/*
 * Sends form parameters to a server URL with OkHttp and parses the reply body as a single JSON
 * object, which the activities' background tasks then read for fields such as success, message or
 * posts. Network and parse failures both end in an empty JSONObject, so callers meet a failure as
 * a JSONException when they read a field.
 */
package com.priravel.aworan.aworancomicapp;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    //Scheme and host of the server; the system property issuehub.server stands in for them
    private static final String SERVER = "https://www.issuehub.example";
    /**
     * One client per JSONParser, and each activity creates its own JSONParser.
     */
    OkHttpClient client = new OkHttpClient();

    //Send the params to the url and return the answer as JSON, empty when there is none
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        String server = System.getProperty("issuehub.server");
        if (server != null) {
            url = url.replace(SERVER, server);
        }
        Request.Builder request = new Request.Builder();
        try {
            if (method.equals("POST")) {
                FormBody.Builder form = new FormBody.Builder();
                for (NameValuePair param : params) {
                    if (param.getValue() != null) {
                        form.add(param.getName(), param.getValue());
                    }
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (NameValuePair param : params) {
                    query.addQueryParameter(param.getName(), param.getValue());
                }
                request.url(query.build());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                // An empty body, such as a 404 with no content, makes this constructor throw
                // JSONException, so the caller gets the empty object below.
                return new JSONObject(response.body().string());
            }
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
