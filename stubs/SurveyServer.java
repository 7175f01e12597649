/*
 * Stand-in for the survey server, for the tests and the example: a small HTTP server on
 * 127.0.0.1:80 that answers the SDK's requests from stubs/surveys.json (app id, then app location,
 * then the survey) and serves the files of stubs/survey_images. stubs/hosts points the server's
 * names at this machine.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SurveyServer {

    /** The key that the SDK encrypts its requests with. */
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String ERROR = "{\"responseId\":\"1\",\"errorCode\":\"%s\"}";

    /** Each survey's answers received, as the entries of the uploads' pending_survey_string. */
    public static final List<String> uploads = new CopyOnWriteArrayList<>();
    /** The last request read. */
    public static volatile JSONObject lastRequest;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api_sdk_v2/api.php", SurveyServer::api);
        server.createContext("/survey_images/", SurveyServer::image);
        server.start();
    }

    private static void api(HttpExchange exchange) throws IOException {
        String answer;
        try {
            lastRequest = read(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            answer = answer(lastRequest);
        } catch (Exception unreadable) {
            answer = String.format(ERROR, "400");
        }
        send(exchange, 200, answer.getBytes(UTF_8));
    }

    /** The form's field q: Base64 of the AES/ECB/PKCS5 encrypted JSON request. */
    private static JSONObject read(String form) throws Exception {
        for (String field : form.split("&")) {
            if (field.startsWith("q=")) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
                byte[] sealed = Base64.getMimeDecoder().decode(URLDecoder.decode(field.substring(2), UTF_8));
                return new JSONObject(new String(cipher.doFinal(sealed), UTF_8));
            }
        }
        throw new IllegalArgumentException("no field q");
    }

    private static String answer(JSONObject request) throws Exception {
        JSONObject surveys = new JSONObject(new String(Files.readAllBytes(new File("stubs/surveys.json").toPath()), UTF_8));
        JSONObject app = surveys.optJSONObject(request.getString("app_id"));
        if (app == null)
            return String.format(ERROR, "109");
        switch (request.getString("purpose")) {
            case "get-survey-details-sdk":
                JSONObject survey = app.optJSONObject(request.getString("app_location"));
                String askedId = request.optString("survey_id");
                if (survey == null || !askedId.isEmpty() && !askedId.equals(survey.getString("surveyId")))
                    return "{\"responseId\":\"0\",\"responseMsg\":\"SURVEY_NOT_AVAILABLE\"}";
                return new JSONObject().put("responseId", "0").put("responseMsg", survey).toString();
            case "upload-survey-response":
                JSONArray entries = request.getJSONArray("pending_survey_string");
                for (int i = 0; i < entries.length(); i++)
                    uploads.add(entries.get(i).toString());
                return "{\"responseId\":\"0\",\"responseMsg\":\"" + entries.length() + " received\"}";
            default:
                return String.format(ERROR, "400");
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        File file = new File("stubs/survey_images", exchange.getRequestURI().getPath().substring("/survey_images/".length()));
        if (file.isFile())
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        else
            send(exchange, 404, "not found".getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
