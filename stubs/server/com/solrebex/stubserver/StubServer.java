package com.solrebex.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stand-in of the app's server: the backend that com.solrebex.video.action.UserApi and
 * com.solrebex.video.api.Api call, for the tests and for running the app on this machine. A small
 * HTTP server on the JDK's com.sun.net.httpserver, its state in memory (State), seeded from
 * seed.json on the class path.
 *
 * Every answer is the envelope the app reads, {"code":200,"msg":"ok","data":...}, sent with HTTP
 * status 200 (the app reads the code from the envelope). A refusal carries another code and a
 * message and no data (the app would parse any as the endpoint's result): 401 when the endpoint needs
 * a login and the "token" header is missing or unknown, 400 for a wrong value, 404 for an unknown
 * path or record.
 *
 * The endpoints are the rows of the table in the constructor: method, path as UserApi/Api name it
 * ("*" ends a path with a last part of any value), whether a login is needed, and the handler,
 * one method per endpoint in the class of its area. An endpoint is added as one more row and
 * its handler; the handler reads the request from its Call, changes State and returns the data,
 * or throws a Refusal.
 */
public class StubServer {

    /** One endpoint: returns the answer's data (byte[] goes out as the raw body), or throws a Refusal. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final boolean login;
        final Handler handler;
        /** Answers with the envelope's code as HTTP status too: endpoints not read through Retrofit. */
        boolean httpStatus;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    /** The data of an answer that has nothing more to say: {} (the app reads a non-null data). */
    static final Object NOTHING = new Object();
    private static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final State state = State.load("seed.json");
    private HttpServer server;

    public StubServer() {
        AccountEndpoints accounts = new AccountEndpoints(state);
        UploadEndpoints uploads = new UploadEndpoints(state);
        VideoEndpoints videos = new VideoEndpoints(state);
        FollowEndpoints follows = new FollowEndpoints(state);
        MessageEndpoints messages = new MessageEndpoints(state);
        SearchEndpoints search = new SearchEndpoints(state, videos);
        PicbookEndpoints picbooks = new PicbookEndpoints(state);
        add("POST", "user/login", false, accounts::login);
        add("POST", "user/thirdPartyLogin", false, accounts::thirdPartyLogin);
        add("POST", "sms/send", false, accounts::sendSmsCode);
        add("POST", "user/register", false, accounts::register);
        add("POST", "user/resetPassword", false, accounts::resetPassword);
        add("POST", "user/modifyPassword", true, accounts::modifyPassword);
        add("POST", "user/edit", true, accounts::edit);
        add("GET", "user/info", false, accounts::info);
        add("GET", "upload/token", true, uploads::token);
        add("GET", "navigation/list", false, videos::navigations);
        add("GET", "video/list", false, videos::list);
        add("GET", "video/detail", false, videos::detail);
        add("GET", "user/videos", false, videos::userVideos);
        add("GET", "tv/detail", false, videos::tvDetail);
        add("GET", "comment/list", false, videos::comments);
        add("POST", "comment/add", true, videos::addComment);
        add("POST", "like", true, videos::like);
        add("POST", "favorite/add", true, videos::addFavorite);
        add("POST", "favorite/delete", true, videos::deleteFavorites);
        add("GET", "favorite/list", true, videos::favorites);
        add("POST", "complain", true, videos::complain);
        add("POST", "feedback", false, messages::feedback);
        add("GET", "notify/list", true, messages::notifications);
        add("POST", "play/record", false, videos::recordPlay);
        add("GET", "play/history", true, videos::playHistory);
        add("POST", "download/record", true, videos::recordDownload);
        add("POST", "follow/add", true, follows::follow);
        add("POST", "follow/cancel", true, follows::unfollow);
        add("GET", "follow/status", false, follows::status);
        add("GET", "user/fans", false, follows::fans);
        add("GET", "user/follows", false, follows::follows);
        add("GET", "search/users", false, search::users);
        add("GET", "search/videos", false, search::videos);
        add("GET", "picbook/charge", false, picbooks::charge);
        add("GET", "picbook/pages", false, picbooks::pages);
        add("GET", "picbook/star", false, picbooks::star);
        // Qiniu's upload host (the Qiniu stand-in posts here) and the stored files
        add("POST", "upload", false, uploads::upload).httpStatus = true;
        add("GET", "file/*", false, uploads::file).httpStatus = true;
    }

    private Route add(String method, String path, boolean login, Handler handler) {
        Route route = new Route(login, handler);
        routes.put(method + " " + path, route);
        return route;
    }

    /** Starts serving on this machine; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: the SMS code last sent to phone for purpose ("register_user", "find_password") and not used yet, or null. */
    public String smsCode(String phone, String purpose) {
        synchronized (state) {
            return state.smsCodes.get(State.smsKey(phone, purpose));
        }
    }

    /** For tests: the account registered with phone, or null. */
    public Account account(String phone) {
        synchronized (state) {
            return state.byPhone(phone);
        }
    }

    /** For tests: the video, or null. */
    public Video video(int id) {
        synchronized (state) {
            return state.videos.get(id);
        }
    }

    /** For tests: the ids of the account's favourite videos. */
    public Set<Integer> favoriteVideos(int accountId) {
        synchronized (state) {
            return new HashSet<>(state.related(state.favoriteVideos, accountId));
        }
    }

    /** For tests: the reports sent, oldest first. */
    public List<State.Complaint> complaints() {
        synchronized (state) {
            return new ArrayList<>(state.complaints);
        }
    }

    /** For tests: the ids of the videos the account recorded as downloaded. */
    public Set<Integer> downloads(int accountId) {
        synchronized (state) {
            return new HashSet<>(state.related(state.downloads, accountId));
        }
    }

    /** For tests: the account that a login token was issued to, or null. */
    public Account accountOfToken(String token) {
        synchronized (state) {
            return state.ofToken(token);
        }
    }

    /** For tests: the feedback sent so far, oldest first. */
    public List<State.Feedback> feedbacks() {
        synchronized (state) {
            return new ArrayList<>(state.feedbacks);
        }
    }

    /** For tests: the plays that play/record recorded for the account with phone, oldest first, each as "type id". */
    public List<String> plays(String phone) {
        synchronized (state) {
            int accountId = state.byPhone(phone).id;
            return state.plays.stream().filter(play -> play.userId == accountId)
                    .map(play -> play.type + " " + play.videoId).collect(Collectors.toList());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(method + " " + path);
        if (route == null) {
            route = routes.get(method + " " + path.substring(0, path.lastIndexOf('/') + 1) + "*");
        }
        int code = 200;
        String msg = "ok";
        Object data;
        try {
            if (route == null) {
                throw new Refusal(404, "no such endpoint: " + method + " " + path);
            }
            Call call = new Call(exchange, path);
            synchronized (state) {
                call.user = state.ofToken(exchange.getRequestHeaders().getFirst("token"));
                if (route.login && call.user == null) {
                    throw new Refusal(401, "请先登录");
                }
                data = route.handler.handle(call);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            msg = refusal.getMessage();
            data = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            msg = String.valueOf(e);
            data = null;
        }
        System.out.println("[stub server] " + method + " " + path + " -> " + code + (code == 200 ? "" : " " + msg));
        byte[] body;
        if (data instanceof byte[]) {
            body = (byte[]) data;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", code);
            envelope.put("msg", msg);
            envelope.put("data", data);
            body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(route == null ? 404 : route.httpStatus ? code : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: the optional argument is the port (8080 by default). */
    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub server] serving on http://localhost:" + port + "/ (the app's solrebex.base.url)");
    }
}
