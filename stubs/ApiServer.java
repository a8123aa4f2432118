/*
 * Stand-in for the app's API server, which can't be had here: the JDK's own HTTP server keeping
 * login codes, accounts and tokens in memory and checking them. It "sends" a login code by
 * printing it. Run: java stubs/ApiServer.java [port, 8765 as api_url names] [name:password ...]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    public static final int PORT = 8765;

    /** phone -> login code; then account -> password, phone -> area code, token -> account */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> areaCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && !args[0].contains(":") ? Integer.parseInt(args[0]) : PORT;
        start(port, args);
        System.out.println("API server on port " + port);
    }

    /** Starts a server on localhost; each "name:password" is an account. */
    public static ApiServer start(int port, String... accounts) throws IOException {
        ApiServer api = new ApiServer();
        for (String account : accounts) {
            if (account.contains(":")) {
                api.passwords.put(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
            }
        }
        api.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String phone = form.getOrDefault("phone", "");
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/sms/login":
                if (phone.isEmpty()) {
                    answer = answer(1, "手机号不能为空", null);
                    break;
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS login code for " + phone + ": " + codes.get(phone));
                answer = answer(0, "验证码已发送", null);
                break;
            case "/login/code":
                if (phone.isEmpty() || !form.getOrDefault("validateCode", "").equals(codes.get(phone))) {
                    answer = answer(1, "验证码错误", null);
                    break;
                }
                codes.remove(phone);
                areaCodes.putIfAbsent(phone, form.getOrDefault("areaCode", ""));
                answer = login(phone);
                break;
            case "/login/password":
                String userName = form.getOrDefault("userName", "");
                boolean known = !userName.isEmpty() && form.getOrDefault("password", "").equals(passwords.get(userName));
                answer = known ? login(userName) : answer(1, "账号或密码错误", null);
                break;
            case "/user/info":
                String account = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
                answer = account == null ? answer(401, "登录已失效", null) : answer(0, "ok",
                        "{\"userName\":" + quote(account) + ",\"areaCode\":" + quote(areaCodes.getOrDefault(account, "")) + "}");
                break;
            default:
                answer = answer(404, "接口不存在", null);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String login(String account) {
        String token = new BigInteger(128, random).toString(16);
        tokens.put(token, account);
        return answer(0, "登录成功", "{\"token\":" + quote(token) + "}");
    }

    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
