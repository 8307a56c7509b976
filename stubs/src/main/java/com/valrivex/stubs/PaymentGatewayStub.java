/*
 * Each request body is parsed as a JSON object and routed by path. A refusal becomes its HTTP
 * status with a message, and any other exception becomes a 400. An order has to be created first,
 * and paying or tokenizing it needs the token returned with its session. The session is removed
 * once that token matches, so each order is used once, even if decryption then fails. No executor
 * is set, so HttpServer runs the handler on its own thread, one request at a time.
 */
package com.valrivex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment gateway, a server that this project can't have. It serves the paths of
 * the SDK's gateway URLs on loopback: "/" creates an order, "/kount" pays one, "/tokenize" creates
 * a tokenize card order, or tokenizes a card when the liszt-token header is sent. Card data
 * arrives as the SDK's cipher writes it and is opened with the private key of
 * gateway/private.pem; answers are signed with it (SHA256withRSA, Base64). State lives in memory.
 * Run on its own: java com.valrivex.stubs.PaymentGatewayStub port merchantId secret
 */
public class PaymentGatewayStub {

    public static final int APPROVED = 200;
    public static final int DECLINED = 402;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String merchantId;
    private final String secret;
    private final PrivateKey privateKey;
    /** Open orders by session: their token and the reference that answers carry */
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();
    /** Cards (cardInfo JSON) by the token issued for them */
    private final Map<String, JsonObject> tokenizedCards = new ConcurrentHashMap<>();

    /** A refusal, answered with its HTTP status and {"message": ...}. */
    private static class GatewayError extends Exception {
        final int status;

        GatewayError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        new PaymentGatewayStub(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Payment gateway stand-in on http://127.0.0.1:" + args[0]);
    }

    /**
     * Starts the gateway on 127.0.0.1; port 0 takes a free one.
     */
    public PaymentGatewayStub(int port, String merchantId, String secret) throws Exception {
        this.merchantId = merchantId;
        this.secret = secret;
        String pem = readResource("gateway/private.pem").replaceAll("-----(BEGIN|END) PRIVATE KEY-----|\\s", "");
        this.privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** @return the public key that matches the gateway's signatures, in PEM form */
    public static String publicKey() throws IOException {
        return readResource("gateway/public.pem");
    }

    /** @return the gateway's address, the value of the SDK's valrivex.gateway setting */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String readResource(String name) throws IOException {
        try (InputStream in = PaymentGatewayStub.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String lisztToken = exchange.getRequestHeaders().getFirst("liszt-token");
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/kount")) {
                answer = checkout(body, lisztToken, false);
            } else if (path.equals("/tokenize") && lisztToken != null) {
                answer = checkout(body, lisztToken, true);
            } else if (path.equals("/") || path.equals("/tokenize")) {
                answer = createOrder(body, path.equals("/tokenize") ? "requestId" : "orderReference");
            } else {
                throw new GatewayError(404, "Recurso no encontrado");
            }
        } catch (GatewayError e) {
            status = e.status;
            answer = message(e.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = message("Solicitud inválida: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject message(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject createOrder(JsonObject body, String referenceField) throws GatewayError {
        if (!merchantId.equals(text(body, "merchantId")) || !secret.equals(text(body, "secret"))) {
            throw new GatewayError(401, "Credenciales de comercio inválidas");
        }
        String session = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        orders.put(session, new String[]{token, text(body, referenceField)});
        JsonObject answer = new JsonObject();
        answer.addProperty("session", session);
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject checkout(JsonObject body, String lisztToken, boolean tokenize) throws Exception {
        String[] order = orders.get(text(body, "session"));
        if (order == null) throw new GatewayError(404, "Orden no encontrada");
        if (!order[0].equals(lisztToken)) throw new GatewayError(401, "Token de la orden inválido");
        orders.remove(text(body, "session"));
        JsonObject card = decryptCard(text(body, "encryptedData"), text(body, "encryptedKey"));
        JsonObject cardInfo = card.has("token") ? tokenizedCards.get(text(card, "token")) : card.getAsJsonObject("cardInfo");
        String number = cardInfo == null ? "" : text(cardInfo, "cardNumber");

        JsonObject answer = new JsonObject();
        answer.addProperty("brand", brand(number));
        if (tokenize) {
            String token = UUID.randomUUID().toString();
            tokenizedCards.put(token, cardInfo);
            JsonObject expiration = cardInfo.getAsJsonObject("cardExpirationDate");
            JsonObject result = new JsonObject();
            result.addProperty("bin", number.substring(0, 6));
            result.addProperty("lastDigits", number.substring(number.length() - 4));
            result.addProperty("token", token);
            answer.add("result", result);
            answer.addProperty("status", APPROVED);
            answer.addProperty("expirationDate", String.format("%02d/%02d", expiration.get("month").getAsInt(), expiration.get("year").getAsInt() % 100));
            answer.addProperty("nickname", text(cardInfo, "nickname"));
            answer.addProperty("signature", sign("status:" + APPROVED + ",requestId:" + order[1]));
            return answer;
        }
        // Approval needs a Luhn-valid number of 12 to 19 digits and an expiry not before the
        // current month. 4111111111111111 expiring in month 3 of year 29 is approved.
        // 4111111111111112 fails the Luhn check and gets 402, with no authorization.
        int status = cardInfo != null && luhn(number) && notExpired(cardInfo.getAsJsonObject("cardExpirationDate")) ? APPROVED : DECLINED;
        answer.addProperty("status", status);
        answer.addProperty("orderId", order[1]);
        if (number.length() >= 4) answer.addProperty("last4", number.substring(number.length() - 4));
        if (status == APPROVED) answer.addProperty("authorization", String.format("%06d", RANDOM.nextInt(1000000)));
        answer.addProperty("signature", sign("status:" + status + ",orderId:" + order[1]));
        return answer;
    }

    /** Opens the AES key and counter with the private key, then the card data with them. */
    private JsonObject decryptCard(String encryptedData, String encryptedKey) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        JsonObject pair = JsonParser.parseString(new String(rsa.doFinal(Base64.getDecoder().decode(encryptedKey)), StandardCharsets.UTF_8)).getAsJsonObject();
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(text(pair, "key")), "AES"), new IvParameterSpec(hex(text(pair, "counter"))));
        return JsonParser.parseString(new String(aes.doFinal(hex(encryptedData)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String sign(String text) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey);
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Month and year (two or four digits) of a card that is valid until the end of that month. */
    private static boolean notExpired(JsonObject expiration) {
        int month = expiration.get("month").getAsInt();
        int year = expiration.get("year").getAsInt();
        return month >= 1 && month <= 12 && !YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now());
    }

    private static String brand(String number) {
        if (number.startsWith("4")) return "VISA";
        if (number.startsWith("5") || number.startsWith("2")) return "MASTERCARD";
        if (number.startsWith("34") || number.startsWith("37")) return "AMEX";
        return "UNKNOWN";
    }
}
