/*
 * Stand-in for the game's server, which can't be had: a plain HTTP server on 127.0.0.1 that
 * answers every request the game makes, from the data files in stubs/standin/data. It registers
 * users and keeps them while it runs; it takes the coins, experience, level, name, stock and
 * follows that the game's action batches report; everything else the game does on its farm, error
 * reports too, is acknowledged and only recorded in the order it arrived. It verifies no purchase:
 * it has no store to ask, so every payment is answered unpaid.
 *
 * Start: java standin.GameServer <port> [data folder]   (README: "The game server stand-in")
 */
package standin;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class GameServer {
    /** The path every request starts with: the game's serverSubName + "_" + versionCode. */
    private static final String PREFIX = "/cartoon_1/";
    private static final String NPC_ID = "default-npc-peter";
    /** A payment the stand-in can't verify; the game shows this code in its error menu. */
    static final int PAYMENT_NOT_VERIFIED = 402;

    private final JsonReader reader = new JsonReader();
    private final JsonValue staticData;
    private final String newFarm;
    private final JsonValue friends;
    private final JsonValue npc;
    /** Registered users by user ID: their record, in the shape of new-farm.json. */
    private final Map<String, JsonValue> users = new HashMap<String, JsonValue>();
    /** Every action received, as the game sent it. */
    private final List<JsonValue> received = new ArrayList<JsonValue>();
    private HttpServer server;

    public GameServer(Path dataFolder) throws IOException {
        staticData = reader.parse(read(dataFolder.resolve("static-data.json")));
        newFarm = read(dataFolder.resolve("new-farm.json"));
        long now = System.currentTimeMillis();
        // Friends' slots are put up for sale when the server starts, their ads for three hours.
        friends = reader.parse(read(dataFolder.resolve("friends.json")).replace("\"{ad_end}\"", Long.toString(now + 3 * 3600 * 1000L))
                .replace("{created}", timestamp(now)));
        npc = reader.parse(read(dataFolder.resolve("npc.json")).replace("{created}", timestamp(now)));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        GameServer gameServer = new GameServer(Paths.get(args.length > 1 ? args[1] : "stubs/standin/data"));
        gameServer.start(port);
        System.out.println("Game server stand-in on http://127.0.0.1:" + gameServer.getPort() + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = path.startsWith(PREFIX) ? answer(path.substring(PREFIX.length()).split("/"), body) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] bytes = (answer == null ? "{\"state\":{\"code\":404}}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to a request whose path, after /cartoon_1/, is split into parts; null: not found. */
    synchronized String answer(String[] parts, String body) {
        String request = String.join("/", parts);
        if (request.equals("static-data/game-parameter/1")) {
            return "{\"state\":{\"timestamp\":\"" + timestamp(System.currentTimeMillis()) + "\"},\"data\":"
                    + json(staticData.get("game_parameter")) + "}";
        }
        if (request.startsWith("user/1/user-id/")) {
            return userAnswer(parts[3]);
        }
        if (request.equals("action/1")) {
            return actionAnswer(reader.parse(body.substring(body.indexOf('=') + 1)).get("data"));
        }
        if (request.equals("payment/google")) {
            return "{\"state\":{\"code\":0},\"data\":[{\"action\":\"payment-google\",\"code\":" + PAYMENT_NOT_VERIFIED + "}]}";
        }
        if (request.startsWith("bundle/market/advertisement/world/mastery/")) {
            boolean withStaticData = parts[5].equals("static-data");
            JsonValue user = users.get(parts[withStaticData ? 7 : 6]);
            return user == null ? null : ownBundle(user, withStaticData);
        }
        if (request.startsWith("bundle/world-visit/market/daily-store/1/") && parts[5].equals(NPC_ID)) {
            return "{\"data\":{\"world\":{\"data\":" + json(worldOf(npc, true)) + "},\"market\":{\"data\":{\"user_id\":\""
                    + NPC_ID + "\"}},\"daily-store\":{\"data\":" + json(npc.get("daily_store")) + "}}}";
        }
        if (request.startsWith("bundle/world-visit/market/1/")) {
            JsonValue farm = friends.get(parts[4]) != null ? friends.get(parts[4]) : users.get(parts[4]);
            return farm == null ? null : "{\"data\":{\"world\":{\"data\":" + json(worldOf(farm, true)) + "},\"market\":"
                    + json(farm.get("market")) + "}}";
        }
        if (request.startsWith("bundle/cargo/advertisement/1/")) {
            return "{\"data\":{\"advertisement\":" + advertisements() + "}}";
        }
        if (request.startsWith("market/1/")) {
            JsonValue user = users.get(parts[2].replace("-market-1", ""));
            return "{\"data\":{\"slots\":" + (user == null ? "[]" : json(user.get("market").get("data").get("slots"))) + "}}";
        }
        return null;
    }

    private String userAnswer(String userId) {
        JsonValue user = users.get(userId);
        if (user == null) {
            return "{\"data\":{\"token\":\"" + UUID.randomUUID() + "\",\"user\":null}}";
        }
        return "{\"data\":{\"token\":\"" + UUID.randomUUID() + "\",\"user\":" + json(user.get("user")) + ",\"stocks\":"
                + json(user.get("stocks")) + ",\"achievements\":" + json(user.get("achievements"))
                + ",\"followers\":" + followersOf(userId) + ",\"followed_by\":" + json(user.get("followed_by")) + ",\"drop_item_data\":"
                + json(user.get("drop_item_data")) + "}}";
    }

    /** The registered players who follow this user, in the shape of followed_by's entries. */
    private String followersOf(String userId) {
        JsonValue followers = new JsonValue(JsonValue.ValueType.array);
        for (Map.Entry<String, JsonValue> other : users.entrySet()) {
            for (JsonValue entry = other.getValue().get("followed_by").child; entry != null; entry = entry.next) {
                if (entry.getString("user_id").equals(userId)) followers.addChild(friendEntry(other.getKey(), other.getValue()));
            }
        }
        return json(followers);
    }

    private String ownBundle(JsonValue user, boolean withStaticData) {
        return "{\"data\":{" + (withStaticData ? "\"static-data\":" + json(staticData) + "," : "")
                + "\"world\":{\"data\":" + json(worldOf(user, false)) + "},\"advertisement\":" + advertisements()
                + ",\"market\":" + json(user.get("market")) + "}}";
    }

    /** The world part of a bundle; a visited farm carries its owner too. */
    private JsonValue worldOf(JsonValue farm, boolean visited) {
        JsonValue world = reader.parse(json(farm.get("world")));
        if (visited) world.addChild("user", reader.parse(json(farm.get("user"))));
        return world;
    }

    /** Every slot of the friends' markets that is advertised and unsold, with its seller. */
    private String advertisements() {
        StringBuilder ads = new StringBuilder("{\"data\":[");
        long now = System.currentTimeMillis();
        for (JsonValue friend = friends.child; friend != null; friend = friend.next) {
            JsonValue seller = friend.get("user");
            for (JsonValue slot = friend.get("market").get("data").get("slots").child; slot != null; slot = slot.next) {
                if (slot.getLong("advertise_end_timestamp") > now && slot.getString("buyer_user_id").isEmpty()) {
                    if (ads.charAt(ads.length() - 1) != '[') ads.append(',');
                    JsonValue ad = reader.parse(json(slot));
                    ad.addChild("seller", reader.parse("{\"name\":\"" + seller.getString("name") + "\",\"user_level\":"
                            + seller.getInt("user_level") + ",\"user_id\":\"" + seller.getString("user_id")
                            + "\",\"world_id\":\"" + seller.getString("user_id") + "-farm\"}"));
                    ads.append(json(ad));
                }
            }
        }
        return ads.append("]}").toString();
    }

    /** Acts on a batch of actions and answers each one that the game waits for. */
    private String actionAnswer(JsonValue batch) {
        String userId = batch.getString("user_id");
        StringBuilder answers = new StringBuilder();
        for (JsonValue action = batch.get("actions").child; action != null; action = action.next) {
            received.add(action);
            String type = action.getString("type");
            JsonValue parameters = action.get("parameters");
            JsonValue user = users.get(userId);
            String answer = null;
            if (type.equals("register")) {
                if (user == null) users.put(userId, newUser(userId));
                answer = "{\"action\":\"register\",\"code\":0}";
            } else if (user == null) {
                continue;
            } else if (type.equals("level-up")) {
                user.get("user").get("user_level").set(user.get("user").getInt("user_level") + 1, null);
                answer = "{\"action\":\"level-up\",\"code\":0,\"drop_item_data\":" + json(user.get("drop_item_data")) + "}";
            } else if (type.equals("rename")) {
                user.get("user").get("name").set(parameters.getString("name"));
            } else if (type.equals("post_batch_data")) {
                takeReportedState(user, parameters);
            } else if (type.equals("follow") || type.equals("unfollow")) {
                follow(user, parameters.getString("followed_by"), type.equals("follow"));
            } else if (type.equals("complete-transition")) {
                answer = buy(parameters.getString("market_transition_id"), userId);
            }
            if (answer != null) answers.append(answers.length() == 0 ? "" : ",").append(answer);
        }
        return "{\"state\":{\"code\":0},\"data\":[" + answers + "]}";
    }

    /** The parameters of each action of this type received so far, oldest first. */
    public synchronized List<JsonValue> received(String type) {
        List<JsonValue> found = new ArrayList<JsonValue>();
        for (JsonValue action : received) {
            if (action.getString("type").equals(type)) found.add(action.get("parameters"));
        }
        return found;
    }

    /** A new user's record: new-farm.json with the user's ID and the time of registration. */
    private JsonValue newUser(String userId) {
        JsonValue user = reader.parse(newFarm.replace("{uid}", userId));
        user.get("user").get("register_timestamp").set(timestamp(System.currentTimeMillis()));
        return user;
    }

    /**
     * Keeps experience from the state the game reports after each batch, and coins, gems and stock
     * from its stock: the game keeps its live coins and gems as the stock items coin and
     * premium-coin (its user_data reports them as they were at loading).
     */
    private void takeReportedState(JsonValue user, JsonValue parameters) {
        for (String pair : parameters.getString("user_data").split(",")) {
            String[] keyValue = pair.split(":");
            if (keyValue.length == 2 && keyValue[0].equals("exp")) {
                user.get("user").get("exp").set(Long.parseLong(keyValue[1].trim()), null);
            }
        }
        JsonValue stocks = new JsonValue(JsonValue.ValueType.object);
        for (String pair : parameters.getString("stock_data").split(",")) {
            String[] keyValue = pair.split(":");
            if (keyValue.length != 2) continue;
            String item = keyValue[0].trim();
            if (item.equals("coin") || item.equals("premium-coin")) {
                user.get("user").get(item.replace('-', '_')).set(Long.parseLong(keyValue[1].trim()), null);
            } else if (Integer.parseInt(keyValue[1].trim()) > 0) {
                stocks.addChild(item, reader.parse("{\"quantity\":" + keyValue[1].trim() + "}"));
            }
        }
        user.remove("stocks");
        user.addChild("stocks", stocks);
    }

    /** The farms this user follows, with their owner's name and level. */
    private void follow(JsonValue user, String followedId, boolean follow) {
        JsonValue followed = new JsonValue(JsonValue.ValueType.array);
        for (JsonValue entry = user.get("followed_by").child; entry != null; entry = entry.next) {
            if (!entry.getString("user_id").equals(followedId)) followed.addChild(reader.parse(json(entry)));
        }
        JsonValue farm = followedId.equals(NPC_ID) ? npc : friends.get(followedId) != null ? friends.get(followedId) : users.get(followedId);
        if (follow && farm != null) followed.addChild(friendEntry(followedId, farm));
        user.remove("followed_by");
        user.addChild("followed_by", followed);
    }

    /** An entry of a followed_by or followers list: the farm's owner with their name and level. */
    private JsonValue friendEntry(String userId, JsonValue farm) {
        JsonValue owner = farm.get("user");
        return reader.parse("{\"facebook_id\":\"\",\"user_id\":\"" + userId + "\",\"name\":\""
                + owner.getString("name") + "\",\"user_level\":" + owner.getInt("user_level") + "}");
    }

    /** Buying a friend's slot: 0 when it was still for sale, 302 when it was sold already. */
    private String buy(String transitionId, String buyerId) {
        int code = 302;
        for (JsonValue friend = friends.child; friend != null; friend = friend.next) {
            for (JsonValue slot = friend.get("market").get("data").get("slots").child; slot != null; slot = slot.next) {
                if (slot.getString("market_transition_id").equals(transitionId) && slot.getString("buyer_user_id").isEmpty()) {
                    slot.get("buyer_user_id").set(buyerId);
                    code = 0;
                }
            }
        }
        return "{\"action\":\"complete-transition\",\"code\":" + code + ",\"id\":\"" + transitionId + "\"}";
    }

    /** The game's time format: yyyy-MM-dd HH:mm:ss in GMT+8. */
    static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(millis));
    }

    private static String json(JsonValue value) {
        return value.toJson(JsonWriter.OutputType.json);
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
