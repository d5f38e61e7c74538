/*
 * Fetches game data from the game server over HTTP and spreads the parsed JSON into the other
 * singleton managers. Each try method builds a URL (and, for registration, a form body) and hands
 * it to sendHttpRequest, which marks the request CONNECTING and sends it asynchronously. The
 * listener parses the reply on the network thread, then posts either onHttpResponse or
 * postRunnableFailed to the app thread, so handlers and responseState changes run there.
 * ServerConnectionAI, ticked by update, polls responseState and the retry counters to decide the
 * next step. Game parameters must arrive before bundle data, because both bundle methods read
 * version and cache-switch entries from shortGameParameters.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.mitetro.games.cuteanimalmvp.AI.ServerConnectionAI;
import com.mitetro.games.cuteanimalmvp.AI.ServerConnectionState;
import com.mitetro.games.cuteanimalmvp.Data.GameParameter;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.JsonToDataUtils;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServerConnectionManager {

    // instance
    static ServerConnectionManager instance = null;

    // enum: ActionCode
    public enum ActionCode {
        /**
         * Tags each request so the shared listener can route the reply to its handler and a
         * failure to its error tag; the numeric ids are not read in this file.
         */
        GET_GAMEPARAMETER(0),
        GET_USERDATA(1),
        GET_BUNDLEDATA(2),
        GET_GUILDDATA(3),
        REGISTER_ACCOUNT(4),
        GET_FWBUNDLEDATA(5),
        GET_NPCBUNDLEDATA(6);

        private final int id;
        ActionCode(int id) { this.id = id; }
        public int getValue() { return id; }
    }

    // enum: BundleDataType
    private enum BundleDataType {
        /**
         * Selects which branches of handleBundleData run; all three carry id 0, so the code tells
         * them apart only by comparing the constants themselves.
         */
        OWN(0),
        FRIEND(0),
        NPC(0);

        private final int id;
        BundleDataType(int id) { this.id = id; }
        public int getValue() { return id; }
    }

    // enum: ResponseState
    public enum ResponseState {
        /**
         * CONNECTING is set when a request goes out; FAILED or SUCCESS is set on the app thread
         * when it ends, and the state machine reads it through getResponseState.
         */
        IDLE(0),
        CONNECTING(1),
        FAILED(2),
        SUCCESS(3);

        private final int id;
        ResponseState(int id) { this.id = id; }
        public int getValue() { return id; }
    }

    // variable


    private String userSession;

    /**
     * Keyed by each entry's JSON name from the game-parameter reply. handleGameParameter fills it;
     * tryGetBundleData and handleBundleData look up STATICDATA_VERSION_CODE and
     * SWITCH_FRONTEND_CACHE_STATICDATA in it, so those lookups find nothing until parameters have
     * loaded.
     */
    private Map<String, GameParameter> shortGameParameters = new HashMap<>();

    /**
     * Path passed to ClientFileManager for the locally cached copy of the static data.
     */
    private final String staticFilename = "local_file/static-data.txt";
    /**
     * Holds static data loaded from the cache between tryGetBundleData and handleBundleData; null
     * means the server is asked to send it, and an OWN bundle resets it to null after use.
     */
    private JsonValue tempStaticDataValue = null;

    /**
     * Used both for parsing replies on the network thread and for parsing on the app thread in
     * tryGetBundleData and the NPC bundle path.
     */
    private JsonReader jsonReader = new JsonReader();

    private ServerConnectionAI serverConnectionAI;

    /**
     * This class only exposes these counters through the getters, addRetryCount and
     * resetRetryCount; it never changes them on its own.
     */
    private int maxRetryCount = 3;
    private int retryCount = 0;

    private ResponseState responseState = ResponseState.IDLE;

    // Friend/NPC
    private String friendUserId;
    private String npcUserId;

    // instance method
    public static ServerConnectionManager getInstance(){
        if(instance == null){
            instance = new ServerConnectionManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    // regular method
    public ServerConnectionManager() {
        // The state machine gets a reference back to this manager so its states can start requests
        // and read responseState.
        serverConnectionAI = new ServerConnectionAI(this, ServerConnectionState.ServerIdleState);
    }

    public void update(float delta) {
        // delta is not used; each call advances the state machine once.
        serverConnectionAI.update();
    }

    /**
     * Sends one request asynchronously; its result comes back later through onHttpResponse or
     * postRunnableFailed, tagged with resultLabel.
     */
    private void sendHttpRequest(String method, String url, String content, final ActionCode resultLabel) {
        responseState = ResponseState.CONNECTING;

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        Net.HttpRequest httpRequest;
        // A null or empty content means no body is attached; the GET calls here pass "", and only
        // registration passes a POST body.
        if ((content == null) || (content.equals(""))) {
            //init GET Request
            httpRequest = requestBuilder.newRequest().method(method.toString()).url(url).build();
        } else {
            //init POST Request
            httpRequest = requestBuilder.newRequest().method(method.toString()).url(url).content(content).build();
        }

        //disable cache
        httpRequest.setHeader("Pragma", "no-cache");
        httpRequest.setHeader("Cache-Control", "no-cache");
        httpRequest.setHeader("Expires", "-1");
        // set 30s timeout
        httpRequest.setTimeOut(30000);


        // libGDX may call these callbacks off the render thread, so every state change and handler
        // call below is posted with Gdx.app.postRunnable.
        Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Any status other than 200 counts as failure, and the response body becomes the
                // error message.
                if (httpResponse.getStatus().getStatusCode() != 200) {
                    postRunnableFailed(resultLabel, httpResponse.getResultAsString());
                } else {
                    final JsonValue document;
                    // Locking on the shared reader keeps concurrent replies from parsing through
                    // it at the same time.
                    synchronized (jsonReader) {
                        document = jsonReader.parse(httpResponse.getResultAsStream());
                    }

                    // Only a top-level JSON object is accepted; an array or primitive reply is
                    // reported as a failure.
                    if (!document.isObject()) {
                        postRunnableFailed(resultLabel, "not a object");
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onHttpResponse(resultLabel, document);
                            }
                        });
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                // Transport errors such as a timeout report an empty message.
                postRunnableFailed(resultLabel, "");
            }

            // Nothing is posted here, so a cancelled request leaves responseState at CONNECTING.
            @Override
            public void cancelled() {
                // this handler is not used
            }
        };

        // send HttpRequest
        Gdx.net.sendHttpRequest(httpRequest, httpResponseListener);
    }

    /**
     * Runs on the app thread: sets FAILED, then queues an error report with code "99" and a tag
     * per action; GET_GUILDDATA has no tag, so it only sets FAILED.
     */
    private void postRunnableFailed(final ActionCode actionCode, final String errorMessage) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                responseState = ResponseState.FAILED;

                // uploadErrorMessage
                if (actionCode == ActionCode.GET_GAMEPARAMETER) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "parameter_error");
                } else if (actionCode == ActionCode.GET_USERDATA) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "user_data_error");
                } else if (actionCode == ActionCode.GET_BUNDLEDATA) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "bundle_data_error");
                } else if (actionCode == ActionCode.GET_FWBUNDLEDATA) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "friend_bundle_data_error");
                } else if (actionCode == ActionCode.GET_NPCBUNDLEDATA) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "npc_bundle_data_error");
                }
                else if (actionCode == ActionCode.REGISTER_ACCOUNT) {
                    SendErrorManager.getInstance().pushErrorMessage("99", errorMessage, "register_error");
                }
            }
        });
    }

    /**
     * GET_GUILDDATA has no handler here, so a successful reply with that tag leaves responseState
     * unchanged.
     */
    private void onHttpResponse(ActionCode actionCode, JsonValue result) {
        if (actionCode == ActionCode.GET_GAMEPARAMETER) {
            handleGameParameter(result);
        } else if (actionCode == ActionCode.GET_USERDATA) {
            handleUserData(result);
        } else if (actionCode == ActionCode.GET_BUNDLEDATA) {
            handleBundleData(result, BundleDataType.OWN);
        } else if (actionCode == ActionCode.GET_FWBUNDLEDATA) {
            handleBundleData(result, BundleDataType.FRIEND);
        } else if (actionCode == ActionCode.GET_NPCBUNDLEDATA) {
            handleBundleData(result, BundleDataType.NPC);
        } else if (actionCode == ActionCode.REGISTER_ACCOUNT) {
            handleRegisterAccount(result);
        }
    }

    /**
     * Builds serverDomain + "cartoon_1/static-data/game-parameter/1"; serverDomain is expected to
     * end with the separator.
     */
    public void tryGetGameParameter() {
        StringBuilder sb = new StringBuilder(100);

        sb.append(GlobalVariable.serverDomain);
        sb.append("cartoon").append("_").append(1);
        sb.append("/static-data/game-parameter/").append(1);

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.GET, url, "", ActionCode.GET_GAMEPARAMETER);

        GeneralUtils.log("url: "+url);
    }

    /**
     * Path ends "/user/1/user-id/" followed by the user id.
     */
    public void tryGetUserData() {
        StringBuilder sb = new StringBuilder(100);
        sb.append(GlobalVariable.serverDomain);
        sb.append("cartoon").append("_").append(1);
        sb.append("/user/").append(1);

        sb.append("/user-id/"+ GlobalVariable.userID);

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.GET, url, "", ActionCode.GET_USERDATA);

        GeneralUtils.log("url: "+url);
    }

    /**
     * Chooses between a bundle that includes static data and one that omits it. If caching is on
     * and both stored version codes match, it loads the cached file and uses
     * ".../world/mastery/1/<userID>/0". Otherwise, or if loading fails, it uses
     * ".../world/mastery/static-data/1/<userID>/0".
     */
    public void tryGetBundleData() {
        StringBuilder sb = new StringBuilder(100);

        // The client version is fixed at "1" here and in handleBundleData, and the two must match
        // for the cache to be reused.
        String clientVersionCode = Integer.toString(1);
        String newStaticDataVersionCode = shortGameParameters.get("STATICDATA_VERSION_CODE").value;

        String oldClientVersionCode = ClientFileManager.getInstance().getGameConfigFile().getServerVersionCode();
        String oldStaticDataVersionCode =  ClientFileManager.getInstance().getGameConfigFile().getStaticDataVersionCode();

        boolean isServerSendStaticData = true;

        // check version
        boolean isNewVersion =
                !(clientVersionCode.equals(oldClientVersionCode)
                        && newStaticDataVersionCode.equals(oldStaticDataVersionCode));

        // The parameter's value is read as an int, and 1 means caching is on.
        int isCachedSwitchOpen = shortGameParameters.get("SWITCH_FRONTEND_CACHE_STATICDATA").getInt();

        // use the cached static data when caching is on and the version is unchanged
        if (isCachedSwitchOpen == 1 && !isNewVersion) {
            isServerSendStaticData = false;
            // Any read or parse error leaves tempStaticDataValue null, which makes the block below
            // request static data from the server.
            try {
                InputStream is = ClientFileManager.getInstance().readFileInputSteam(staticFilename);
                tempStaticDataValue = jsonReader.parse(is);
            } catch (Exception e) {
                tempStaticDataValue = null;
            }
        }

        // The short URL is written only when the cache was tried; if loading failed, the next
        // block clears it and writes the full URL.
        if (!isServerSendStaticData) {
            sb.append(GlobalVariable.serverDomain);
            sb.append("cartoon").append("_").append(1);
            sb.append("/bundle/market/advertisement/world/mastery/");
            sb.append(1).append("/");
            sb.append(GlobalVariable.userID);
            sb.append("/0");
        }

        // no cached static data: request it from the server
        if (tempStaticDataValue == null) {
            // The builder is emptied because it may already hold the short URL from the block
            // above.
            sb.delete(0, sb.length());
            sb.append(GlobalVariable.serverDomain);
            sb.append("cartoon").append("_").append(1);
            sb.append("/bundle/market/advertisement/world/mastery/static-data/");
            sb.append(1).append("/");
            sb.append(GlobalVariable.userID);
            sb.append("/0");
        }

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.GET, url, "", ActionCode.GET_BUNDLEDATA);

        GeneralUtils.log("url: "+url);
    }

    /**
     * Registration is a POST of a form field d whose JSON wraps one "register" action. The same
     * random uid goes in both body and query, x is the URL-encoded server timestamp, and y is the
     * session token. handleUserData stores that token before it switches the state machine to
     * registration.
     */
    public void tryRegisterAccount() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("{");
        sb.append("\"type\":\"register\",");
        sb.append("\"parameters\":{");
        sb.append("\"user_id\":\"").append(GlobalVariable.userID).append("\"");
        sb.append("}}");

        String uid = UUID.randomUUID().toString();

        StringBuilder sb2 = new StringBuilder(200);
        // Resulting body shape:
        // d={"data":{"user_id":U,"world_id":U-farm,"uid":...,"type":"general","actions":[{"type":"register","parameters":{"user_id":U}}]}}.
        sb2.append("d={\"data\":{\"user_id\":\"").append(GlobalVariable.userID).append("\",\"world_id\":\"");
        sb2.append(GlobalVariable.userID+"-farm");
        sb2.append("\",\"uid\":\"").append(uid).append("\",\"type\":\"general\",\"actions\":[");
        sb2.append(sb).append("]}}");

        String postData = sb2.toString();
        // The action JSON has been copied into sb2, so sb is emptied and reused for the URL.
        sb.delete(0, sb.length());

        String nowTimeS = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());
        String nowTimeX = null;
        try {
            // Java platforms must support UTF-8, so the fallback to the raw timestamp is not
            // expected to run.
            nowTimeX = URLEncoder.encode(nowTimeS,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            nowTimeX = nowTimeS;
            e.printStackTrace();
        }

        sb.append(GlobalVariable.serverDomain);
        sb.append("cartoon").append("_").append(1);
        sb.append("/action/").append(1);
        sb.append("?u=").append(GlobalVariable.userID);
        sb.append("&o=").append(0);
        sb.append("&uid=").append(uid);
        sb.append("&x=").append(nowTimeX);
        sb.append("&y=").append(userSession);
        sb.append("&n=").append(0);

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.POST, url, postData, ActionCode.REGISTER_ACCOUNT);
    }

    //friend
    public void tryGetFWBundleData(String friendServerUrl) {
        StringBuilder sb = new StringBuilder(100);
        sb.append(GlobalVariable.serverDomain);
        sb.append("cartoon").append("_").append(1);
        sb.append("/bundle/world-visit/market/");
        sb.append(1).append("/").append(friendServerUrl);

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.GET, url, "", ActionCode.GET_FWBUNDLEDATA);

        GeneralUtils.log("url: "+url);
    }

    //NPC
    public void tryGetNPCBundleData(String npcName) {
        StringBuilder sb = new StringBuilder(100);
        sb.append(GlobalVariable.serverDomain);
        sb.append("cartoon").append("_").append(1);
        sb.append("/bundle/world-visit/market/daily-store/");
        sb.append(1).append("/");

        sb.append(npcName).append("/");
        sb.append(GlobalVariable.userID);

        String url = sb.toString();
        sendHttpRequest(Net.HttpMethods.GET, url, "", ActionCode.GET_NPCBUNDLEDATA);

        GeneralUtils.log("url: "+url);
    }

    // handle method
    public void handleGameParameter(JsonValue result) {
        // check state
        if (!result.isObject()) {
            responseState = ResponseState.FAILED;
        }
        else {
            long serverTime = TimeUtils.convertServerTimestampToMilliS(result.get("state").getString("timestamp"));
            ServerTimeManager.getInstance().setServerTime(serverTime);

            JsonValue dataArr = result.get("data");

            shortGameParameters.clear();
            // Each child's JSON name becomes the map key, and its id and value are copied as
            // strings.
            for (int i = 0; i < dataArr.size; i++) {
                GameParameter tempGameParameters = new GameParameter();
                tempGameParameters.id = dataArr.get(i).getString("id");
                tempGameParameters.value = dataArr.get(i).getString("value");
                shortGameParameters.put(dataArr.get(i).name, tempGameParameters);
            }
            responseState = ResponseState.SUCCESS;
        }
    }

    /**
     * Stores data.token as the session first. If data.user is an object, it loads stocks, coins,
     * achievements, friends and drop items, then sets SUCCESS. If not, it switches to
     * RegisterAccountState and leaves responseState unchanged.
     */
    public void handleUserData(JsonValue result) {
        // check state
        if (!result.isObject()) {
            responseState = ResponseState.FAILED;
        }
        else {
            JsonValue data = result.get("data");
            JsonValue user = data.get("user");
            this.userSession = data.getString("token");

            if (user.isObject()) {
                UserDataManager.getInstance().setData(result, UserDataManager.DataOwner.OWN);

                JsonValue items = data.get("stocks");
                StorageDataManager.getInstance().init();
                for (int i=0; i<items.size; i++) {
                    JsonValue item = items.get(i);
                    String itemId = item.name;
                    ItemData itemData = new ItemData();
                    itemData.item_id = itemId; //itemid
                    itemData.quantity = item.getInt("quantity"); // quantity
                    // Routing by id prefix: "crop..." and "plant..." go to SILO, and anything
                    // else, such as "milk", goes to BARN.
                    if (itemId.startsWith("crop") || itemId.startsWith("plant")) {
                        itemData.storageType = ItemData.StorageType.SILO;
                    } else {
                        itemData.storageType = ItemData.StorageType.BARN;
                    }
                    StorageDataManager.getInstance().insertItem(itemData);
                }
                // coin / premium coin
                StorageDataManager.getInstance().createNewItemData(ItemData.StorageType.OTHER, "coin", UserDataManager.getInstance().getUserCoin(UserDataManager.DataOwner.OWN));
                StorageDataManager.getInstance().createNewItemData(ItemData.StorageType.OTHER, "premium-coin", UserDataManager.getInstance().getUserPremiumCoin(UserDataManager.DataOwner.OWN));

                JsonValue achievements = data.get("achievements");
                AchievementManager.getInstance().setData(achievements);

                JsonValue follow = data.get("followers");
                JsonValue following = data.get("followed_by");
                FriendDataManager.getInstance().setFollowerList(follow);
                FriendDataManager.getInstance().setFollowedByList(following);

                JsonValue dropItems = data.get("drop_item_data");

                RewardManager.getInstance().setData(dropItems);

                responseState = ResponseState.SUCCESS;
            }else{
                serverConnectionAI.changeState(ServerConnectionState.RegisterAccountState);
            }
            GeneralUtils.log("End of handleUserData");
        }
    }

    /**
     * For OWN, it first installs static data and configures the dependent managers. For every
     * type, it rebuilds the current world's objects and destruction list. It then loads the market
     * and, for friend or NPC, that user's data, and finally sets SUCCESS.
     */
    public void handleBundleData(JsonValue result, BundleDataType dataType) {
        JsonValue data = result.get("data");

        // init managers
        if (dataType == BundleDataType.OWN) {
            JsonValue staticData;
            // The cached copy, if tryGetBundleData loaded one, takes the place of the reply's
            // "static-data".
            if (tempStaticDataValue != null) {
                staticData = tempStaticDataValue;
            } else {
                staticData = data.get("static-data");
            }

            StaticDataManager.getInstance().setData(staticData);

            // cache the static data sent by the server
            int isCachedSwitchOpen = shortGameParameters.get("SWITCH_FRONTEND_CACHE_STATICDATA").getInt();
            // Writes the cache only when the data came from the server and caching is on, using
            // minimal JSON output; it is then reset so the next bundle call reloads from file.
            if (tempStaticDataValue == null && isCachedSwitchOpen == 1) {
                JsonValue.PrettyPrintSettings ps = new JsonValue.PrettyPrintSettings();
                ps.outputType = JsonWriter.OutputType.minimal;
                ClientFileManager.getInstance().writeFile(staticFilename, staticData.prettyPrint(ps));
            }
            tempStaticDataValue = null;

            //refresh
            String clientVersionCode = Integer.toString(1);
            String newStaticDataVersionCode = shortGameParameters.get("STATICDATA_VERSION_CODE").value;
            // Repeats the version check from tryGetBundleData and stores the new codes, so the
            // next session's check matches and reuses the file just written.
            if (!(clientVersionCode.equals(ClientFileManager.getInstance().getGameConfigFile().getServerVersionCode())
                    && newStaticDataVersionCode.equals(ClientFileManager.getInstance().getGameConfigFile().getStaticDataVersionCode()))) {
                ClientFileManager.getInstance().getGameConfigFile().setServerVersionCode(clientVersionCode);
                ClientFileManager.getInstance().getGameConfigFile().setStaticDataVersionCode(newStaticDataVersionCode);
                ClientFileManager.getInstance().writeGameConfigFile();
            }

            // These inits read from StaticDataManager, so they must follow its setData above.
            TruckOrderManager.getInstance().init(StaticDataManager.getInstance().getGameParameters(), StaticDataManager.getInstance().getItemStaticDatas());
            RequestManager.getInstance().init(StaticDataManager.getInstance().getGameParameters(), StaticDataManager.getInstance().getItemStaticDatas());

            //set the value for sendingAction
            Map<String, GameParameter> staticParameters = StaticDataManager.getInstance().getGameParameters();
            // The timeout parameters are in seconds and are converted to milliseconds; for
            // example, ACTION_API_TIMEOUT 10 becomes 10000.
            SendActionManager.getInstance().setData(staticParameters.get("ACTION_RETRY_CAP").getInt(),
                    staticParameters.get("ACTION_API_TIMEOUT").getInt()*1000, staticParameters.get("ACTION_API_RETRY_TIMEOUT").getInt()*1000);

            //set the value for ActionSendTime
            ServerActionManager.getInstance().setData(staticParameters.get("ACTION_SEND_TIME").getInt());
        }

        Map<String, RanchData> rawRanchDataMap = new HashMap<>();
        ArrayList<ProducerData> rawProducerDataList = new ArrayList<>();

        // World objects come from data.world.data.world_object, and any sub_class not matched
        // below is ignored.
        JsonValue worldData = data.get("world").get("data");
        JsonValue worldObjects = worldData.get("world_object");

        World curWorld = WorldObjectManager.getInstance().getCurWorld();
        // The world is cleaned before the lists are fetched, and the loops below append to those
        // returned lists directly.
        curWorld.cleanWorldObjectData();

        ArrayList<WorldObjectData> worldObjectDataList = curWorld.getWorldObjectDataList();
        ArrayList<String> destructionList = curWorld.getDestructionList();

        for (int i = 0; i < worldObjects.size; i++) {
            JsonValue worldObject = worldObjects.get(i);

            // Only production buildings get the OWN flag; producers are held aside rather than
            // added, to be attached to their ranch below.
            if ("production_building".equals(worldObject.getString("sub_class"))) {
                worldObjectDataList.add(JsonToDataUtils.toProductionBuildingData(worldObject, dataType == BundleDataType.OWN));
            } else if ("storage".equals(worldObject.getString("sub_class"))) {
                worldObjectDataList.add(JsonToDataUtils.toStorageBuildingData(worldObject));
            } else if ("ranch_building".equals(worldObject.getString("sub_class"))) {
                RanchData ranchData = JsonToDataUtils.toRanchData(worldObject);
                rawRanchDataMap.put(ranchData.world_object_id, ranchData); //temp add
                worldObjectDataList.add(ranchData);
            } else if ("producer".equals(worldObject.getString("sub_class"))) {
                ProducerData producerData = JsonToDataUtils.toProducerData(worldObject);
                rawProducerDataList.add(producerData); //temp add
            } else if ("decoration".equals(worldObject.getString("sub_class"))) {
                worldObjectDataList.add(JsonToDataUtils.toDecorationData(worldObject));
            }
        }

        // attach producers to their ranch
        for (int i = 0; i < rawProducerDataList.size(); i++) {
            if (rawRanchDataMap.containsKey(rawProducerDataList.get(i).home_id)) {
                rawRanchDataMap.get(rawProducerDataList.get(i).home_id).tempProducerDatas.add(rawProducerDataList.get(i));
            }
        }

        // "user" (friend/npc)
        if (dataType != BundleDataType.OWN) {
            JsonValue user = worldData.get("user");
            if (dataType == BundleDataType.FRIEND) {
                UserDataManager.getInstance().setUserData(user, UserDataManager.DataOwner.PEER);
            } else if (dataType == BundleDataType.NPC) {
                UserDataManager.getInstance().setUserData(user, UserDataManager.DataOwner.NPC);
            }
        }

        ArrayList<String> destructionArrList = new ArrayList<>();
        JsonValue destructions = worldData.get("destructions");

        // Collects each destruction's object_id and appends them to the world's destruction list.
        for (int j = 0; j < destructions.size; j++) {
            destructionArrList.add(destructions.get(j).getString("object_id"));
        }

        destructionList.addAll(destructionArrList);


        if (dataType == BundleDataType.OWN) {
            // init TruckOrderManager, RequestManager and AdvertisementManager data
            JsonValue missions = worldData.get("missions");
            TruckOrderManager.getInstance().setData(missions);

            JsonValue requests = worldData.get("requests");
            RequestManager.getInstance().setData(requests);

            JsonValue advertisement = data.get("advertisement");
            AdvertisementManager.getInstance().setData(advertisement);
        }

        JsonValue market = data.get("market");
        if (dataType == BundleDataType.OWN) {
            SalesOrderManager.getInstance().setData(PlayerRoadsideShopData.RoadsideShopType.Own, market);
            SalesOrderManager.getInstance().initAvailableShopList();
        }
        if (dataType == BundleDataType.FRIEND) {
            SalesOrderManager.getInstance().setData(PlayerRoadsideShopData.RoadsideShopType.Other, market);
        }
        if (dataType == BundleDataType.NPC) {
            // The NPC daily store is turned into a market-format JSON string and parsed, so
            // SalesOrderManager receives the same shape as the other market types.
            String userId = market.get("data").getString("user_id");
            String npcMarketString = JsonToDataUtils.convertDailyStoreToMarketStr(data.get("daily-store").get("data"), userId);

            JsonValue npcMarket = jsonReader.parse(npcMarketString);
            SalesOrderManager.getInstance().setData(PlayerRoadsideShopData.RoadsideShopType.Npc, npcMarket);
        }
        RewardManager.getInstance().init();
        responseState = ResponseState.SUCCESS;
    }

    /**
     * Succeeds only if state.code is 0 and, when "data" exists, every entry's code is 0. The loop
     * stops at the first non-zero code, which then decides the result; for example, state 0 with
     * entry codes [0, 3] ends with code 3 and FAILED.
     */
    public void handleRegisterAccount(JsonValue result) {
        Integer code = result.get("state").getInt("code");

        if (code.equals(0) && result.has("data")) {
            JsonValue dataArray = result.get("data");
            for (int i = 0; i < dataArray.size; i++) {
                code = dataArray.get(i).getInt("code");
                if (code != 0) {
                    break;
                }
            }
        }
        responseState = code.equals(0) ? ResponseState.SUCCESS : ResponseState.FAILED ;
        GeneralUtils.log("User register response : "+result.toString());
    }

    // getter
    public ServerConnectionAI getServerConnectionAI() {
        return serverConnectionAI;
    }
    public ResponseState getResponseState() {
        return responseState;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public int getMaxRetryCount() {
        return maxRetryCount;
    }



    // setter
    public void addRetryCount() {
        retryCount++;
    }
    public void resetRetryCount() {
        retryCount = 0;
    }
    public String getUserSession() {
        return userSession;
    }

    public String getFriendUserId() {
        return friendUserId;
    }
    public void setFriendUserId(String id) {this.friendUserId = id;}

    public String getNpcUserId() {
        return npcUserId;
    }
    public void setNpcUserId(String id) {this.npcUserId = id;}
}
