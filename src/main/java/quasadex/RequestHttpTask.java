/*
 * Runs one GET on a background thread and delivers the response body to the main activity's
 * httpBack on the main thread. Any status other than 200, an I/O error or a timeout yields null,
 * and onPostExecute then skips the callback. Only the first URL passed to execute is used.
 */
package quasadex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the game's api_data and hands its body to MainActivity.httpBack. A failed fetch is only
 * logged.
 */
public class RequestHttpTask extends AsyncTask<String, Void, String> {
    public static final String TAG = "RequestHttpTask";

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connect and read each get ten seconds, so a dead server ends the task instead of
            // holding a pool thread with no limit.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "api_data: HTTP " + code);
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so a multi-line body arrives joined into one
                    // line, which JSON parsing still accepts.
                    body.append(line);
                }
            }
            return body.toString();
        } catch (Exception e) {
            Log.e(TAG, "api_data: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (body != null) {
            JSBridge.mMainActivity.httpBack(body);
        }
    }
}
