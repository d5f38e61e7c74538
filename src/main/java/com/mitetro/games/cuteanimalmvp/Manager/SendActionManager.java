/*
 * Queues batches of game actions and payment data, posts them to the server one at a time over
 * HTTP, and turns unrecoverable failures into a game-wide error state. Callers enqueue with
 * pushToActionBuffer or pushGooglePayment. update, driven by frame time, calls handleAction every
 * two seconds, which moves the head of the queue into the sending slot and dispatches it by
 * connect type. The response listener runs preHandHttpRepose, which does one of three things:
 * resends the same batch up to maxRetryCount times, marks the buffer IDLE_FAILED and raises an
 * error, or frees the slot as IDLE_SUCCESS. onHttpRequestCompleted then hands each result to the
 * listener registered under its action name. The buffer situation, sending batch and mode are
 * touched from both the game thread and the HTTP callback thread, so each sits behind its own
 * lock.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameState;
import com.mitetro.games.cuteanimalmvp.UI.ErrorMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SendActionManager {

	/**
	 * Callback for one server result: code is that action's own result code, or the error code
	 * when called under the key "ErrorListener"; response is the action's JSON node or a small
	 * {"code":"..."} object.
	 */
	interface ActionResponseListener
	{
		void onActionResponse(int code,JsonValue response);
	}
	
	static SendActionManager instance = null;
	
	/**
	 * Creates one shared instance on first call and returns it on every later call.
	 */
	public static SendActionManager getInstance()
	{
		if(instance == null)
			instance = new SendActionManager();
		return instance;
	}
	
	/**
	 * RUN and PAUSE both let failures raise the error screen and let results reach listeners;
	 * DISPOSE suppresses both and empties the listener map. No mode stops handleAction from
	 * dispatching.
	 */
	public enum SendActionManagerMode
	{
		PAUSE,DISPOSE,RUN
	}
	
	/**
	 * Each of the three fields below has its own lock object because HTTP callbacks read and write
	 * them off the game thread.
	 */
	private Object sendingBatchLock;
	private ActionBatch sendingBatch;
	
	private Object situationLock;
	private BufferSituation bufferSituation;
	
	private Object sendActionManagerModeLock;
	private SendActionManagerMode sendActionManagerMode;
	
	/**
	 * retryCount is incremented per failed attempt and the batch fails once it exceeds this value,
	 * so with 3 and a count starting at 0 a batch gets four attempts in all.
	 */
	private int maxRetryCount;
	/**
	 * Milliseconds passed to setTimeOut: the first for a batch's first attempt, the second for its
	 * resends; payment batches use the first for every attempt.
	 */
	private int timeOutForAction;
	private int timeOutForActionRetry;
	
	/**
	 * Seconds accumulated in update: time paces dispatch every 2 s, and reconnectTime counts from
	 * the last dequeue and trips the 100 s send watchdog.
	 */
	private float time;
	private float reconnectTime;

	/**
	 * Shared parser for response bodies; throwNetworkError builds its own.
	 */
	private JsonReader jsonReader;
	
	/**
	 * FIFO queue: pushes append at the end and handleAction removes index 0.
	 */
	private ArrayList<ActionBatch> actionBatches;
	/**
	 * Keyed by the "action" string of each result node, plus "ErrorListener" for failures; a later
	 * put with the same key replaces the earlier listener.
	 */
	private Map<String, ActionResponseListener> actionResponseListeners;
	
	
	public SendActionManager()
	{
		situationLock = new Object();
		sendingBatchLock = new Object();
		sendActionManagerModeLock = new Object();
		bufferSituation = BufferSituation.IDLE_SUCCESS;
		sendActionManagerMode = SendActionManagerMode.RUN;
		
		maxRetryCount = 3;
		timeOutForAction = 20*1000;
		timeOutForActionRetry = 20*1000;
		
		time = 0;
		reconnectTime = 0;

		jsonReader = new JsonReader();
		actionBatches = new ArrayList<ActionBatch>();
		actionResponseListeners = new HashMap<String, ActionResponseListener>();
	}
	
	/**
	 * Replaces the retry and timeout settings, then resetBuffer drops every queued batch, forgets
	 * the in-flight one and returns to RUN, so anything queued before this call is lost.
	 */
	public void setData(int maxRetryCount, int timeOutForAction, int timeOutForActionRetry)
	{
		this.maxRetryCount = maxRetryCount;
		this.timeOutForAction = timeOutForAction;
		this.timeOutForActionRetry = timeOutForActionRetry;
		
		resetBuffer();
	}
	
	private BufferSituation getBufferSituation() {
		synchronized (situationLock) {
			return bufferSituation;
		}
	}
	
	private void setBufferSituation(BufferSituation situation) {
		synchronized (situationLock) {
			this.bufferSituation = situation;
		}
	}



	private ActionBatch getSendingBatch() {
		synchronized (sendingBatchLock) {
			return sendingBatch;
		}
	}
	
	private void setSendingBatch(ActionBatch batch) {
		synchronized (sendingBatchLock) {
			this.sendingBatch = batch;
		}
	}
	
	private SendActionManagerMode getSendActionManagerMode() {
		synchronized (sendActionManagerModeLock) {
			return sendActionManagerMode;
		}
	}
	
	/**
	 * Switching to DISPOSE also removes every registered listener, so later results and errors
	 * reach none of them; switching back does not restore them.
	 */
	public void setSendActionManagerMode(SendActionManagerMode mode) {
		synchronized (sendActionManagerModeLock) {
			this.sendActionManagerMode = mode;

			if(mode==SendActionManagerMode.DISPOSE)
				actionResponseListeners.clear();
		}
	}
	
	/**
	 * Wraps actionBuilder in the envelope {"data":{user_id, world_id, uid, type, actions:[...]}}
	 * sent as form field d. world_id is the user ID plus "-farm", and a fresh random UUID
	 * identifies the batch. Values are appended without escaping, so actionBuilder must already be
	 * valid content for a JSON array.
	 */
	public void pushToActionBuffer(String roomID,StringBuilder actionBuilder)
	{
		ActionBatch actionBatch = new ActionBatch();
		actionBatch.connectType = ActionBatch.ConnectType.HTTP;
		
		String uid = UUID.randomUUID().toString();
		String userID = GlobalVariable.userID;
		String worldID = GlobalVariable.userID + "-farm";

		StringBuilder sendDataBuilder = new StringBuilder(actionBuilder.length() + 100);
		sendDataBuilder.append("d={\"data\":{");
		sendDataBuilder.append("\"user_id\":\"");
		sendDataBuilder.append(userID);
		sendDataBuilder.append("\",");
		sendDataBuilder.append("\"world_id\":\"");
		sendDataBuilder.append(worldID);
		sendDataBuilder.append("\",");
		sendDataBuilder.append("\"uid\":\"");
		sendDataBuilder.append(uid);
		sendDataBuilder.append("\",");
		sendDataBuilder.append("\"type\":\"");
		sendDataBuilder.append(roomID);
		sendDataBuilder.append("\",");
		sendDataBuilder.append("\"actions\":[");
		sendDataBuilder.append(actionBuilder);
		sendDataBuilder.append("]}}");

		actionBatch.uid = uid;
		actionBatch.batchData = sendDataBuilder.toString();
		
		// The encoded server timestamp and the user session are captured here, at enqueue time,
		// and reused unchanged for every resend of this batch.
		String ctStr = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());
		try {
			ctStr = URLEncoder.encode(ctStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		actionBatch.ctStr = ctStr;
		actionBatch.userSession = ServerConnectionManager.getInstance().getUserSession();

		actionBatches.add(actionBatch);
	}

	/**
	 * Queues a prebuilt batch as is; its connectType decides which send method handleAction uses.
	 */
	public void pushToActionBuffer(ActionBatch actionBatch)
	{
		actionBatches.add(actionBatch);
	}

	/**
	 * Builds a payment batch whose body carries purchase data, signature, order ID and coin amount
	 * as form fields d, s, u and a. No uid is set because the payment URL carries no query string.
	 */
	public void pushGooglePayment(String inAppPurchaseData, String inAppDataSignature, String orderId, int refundNeedfulCoin)
	{
		ActionBatch actionBatch = new ActionBatch();
		actionBatch.connectType = ActionBatch.ConnectType.GOOGLE_PAYMENT;

		// Each parameter is URL-encoded twice
		StringBuilder sendDataBuilder = new StringBuilder(200);
		try {
			sendDataBuilder.append("d=");
			sendDataBuilder.append(URLEncoder.encode(URLEncoder.encode(inAppPurchaseData, "UTF-8"), "UTF-8"));
			sendDataBuilder.append("&s=");
			sendDataBuilder.append(URLEncoder.encode(URLEncoder.encode(inAppDataSignature, "UTF-8"), "UTF-8"));
			sendDataBuilder.append("&u=");
			sendDataBuilder.append(URLEncoder.encode(URLEncoder.encode(orderId, "UTF-8"), "UTF-8"));
			sendDataBuilder.append("&a=");
			sendDataBuilder.append(URLEncoder.encode(URLEncoder.encode(""+refundNeedfulCoin, "UTF-8"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		actionBatch.batchData = sendDataBuilder.toString();

		String ctStr = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());
		try {
			ctStr = URLEncoder.encode(ctStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		actionBatch.ctStr = ctStr;
		actionBatch.userSession = ServerConnectionManager.getInstance().getUserSession();

		actionBatches.add(actionBatch);
	}

	public void setActionResponseListener(String key,ActionResponseListener listener)
	{
		actionResponseListeners.put(key, listener);
	}
	
	/**
	 * Maps queue size and buffer situation to a status for callers. An empty queue with
	 * IDLE_SUCCESS gives HANDLED_SUCCESS. IDLE_FAILED gives HANDLED_FAILED whether or not batches
	 * remain. Anything else is HANDLING, including an empty queue while the last batch is still
	 * SENDING.
	 */
	public HandleActionSituation getHandleActionSituation()
	{
		if(actionBatches.size()==0)
		{
			if(getBufferSituation() == BufferSituation.IDLE_SUCCESS)
			{
				return HandleActionSituation.HANDLED_SUCCESS;
			}
			else if(getBufferSituation() == BufferSituation.IDLE_FAILED)
			{
				return HandleActionSituation.HANDLED_FAILED;
			}
		}
		else
		{
			if(getBufferSituation() == BufferSituation.IDLE_FAILED)
			{
					return HandleActionSituation.HANDLED_FAILED;
			}
		}
		return HandleActionSituation.HANDLING;
	}
	
	/**
	 * Tries to dispatch at once instead of waiting for the next two-second tick; it does nothing
	 * while a batch is in flight.
	 */
	public void sendAction()
	{
		handleAction();
	}
	
	/**
	 * If a batch has stayed SENDING for 100 s of accumulated frame time, the buffer fails and
	 * error 99 is raised. Otherwise a dispatch attempt runs every two seconds; for example, with
	 * deltas of 0.5 s the fourth call reaches 2.0, resets time and calls handleAction.
	 */
	public void update(float deltaTime) {
		
		time += deltaTime;
		reconnectTime += deltaTime;
		
		if (getBufferSituation() == BufferSituation.SENDING && reconnectTime >= 100f) {
			setBufferSituation(BufferSituation.IDLE_FAILED);
			if(getSendActionManagerMode() == SendActionManagerMode.RUN||getSendActionManagerMode() == SendActionManagerMode.PAUSE)
				throwNetworkError(99);
		} 
		else if(time >= 2.f)
		{
			time = 0;
			handleAction();
		}
	}
	
	/**
	 * Dispatches the head batch only when the slot is empty and the buffer is neither SENDING nor
	 * IDLE_FAILED. Once IDLE_FAILED, each call instead discards every queued batch. The failed
	 * batch stays in the sending slot, so nothing is dispatched again until resetBuffer clears it.
	 */
	private void handleAction()
	{
		if(getSendingBatch()==null && actionBatches.size() != 0
				&& getBufferSituation() != BufferSituation.SENDING && getBufferSituation()!=BufferSituation.IDLE_FAILED)
		{
			// Restarts the watchdog for this batch only; resends in preHandHttpRepose do not reset
			// it, so all attempts of one batch share the same 100 s window.
			reconnectTime = 0;
			ActionBatch actionBatch = actionBatches.remove(0);
			setSendingBatch(actionBatch);

			if(actionBatch.connectType == ActionBatch.ConnectType.HTTP)
				sendHTTPAction(actionBatch);
			else if(actionBatch.connectType == ActionBatch.ConnectType.GOOGLE_PAYMENT)
				sendGooglePaymentAction(actionBatch);
		}
		else if(getBufferSituation() == BufferSituation.IDLE_FAILED)
		{
			actionBatches.clear();
		}
	}

	/**
	 * Posts an action batch to serverDomain + "cartoon_1/action/1", with user ID, batch uid,
	 * timestamp and session as query parameters u, uid, x and y; o and n are always 0. Called from
	 * handleAction for first attempts and from preHandHttpRepose, on the callback thread, for
	 * resends.
	 */
	private void sendHTTPAction(ActionBatch actionBatch) {
		String ctStr = actionBatch.ctStr;
		String userSession = actionBatch.userSession;

		String uid =  actionBatch.uid;

		StringBuilder urlBuilder = new StringBuilder(150);
		urlBuilder.append(GlobalVariable.serverDomain);
		urlBuilder.append("cartoon");
		urlBuilder.append("_");
		urlBuilder.append(1);
		urlBuilder.append("/");
		urlBuilder.append("action");
		urlBuilder.append("/");
		urlBuilder.append(1);
		urlBuilder.append("?");
		urlBuilder.append("u=");
		urlBuilder.append(GlobalVariable.userID);
		urlBuilder.append("&");
		urlBuilder.append("o=");
		urlBuilder.append("0");
		urlBuilder.append("&");
		urlBuilder.append("uid=");
		urlBuilder.append(uid);
		urlBuilder.append("&");
		urlBuilder.append("x=");
		urlBuilder.append(ctStr);
		urlBuilder.append("&");
		urlBuilder.append("y=");
		urlBuilder.append(userSession);
		urlBuilder.append("&");
		urlBuilder.append("n=");
		urlBuilder.append("0");

		String url = urlBuilder.toString();

		Net.HttpRequest httpRequest = new HttpRequestBuilder()
				.newRequest()
				.method("POST")
				.url(url)
				.content(actionBatch.batchData)
				.build();
		// These headers ask caches and proxies not to answer with a stored response.
		httpRequest.setHeader("Pragma","no-cache");
		httpRequest.setHeader("Cache-Control","no-cache");
		httpRequest.setHeader("Expires", "-1");

		if(actionBatch.retryCount==0)
			httpRequest.setTimeOut(timeOutForAction);
		else
			httpRequest.setTimeOut(timeOutForActionRetry);

		Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse)
			{
				int statusCode = httpResponse.getStatus().getStatusCode();
				// A non-200 status is handled like a failed send: the body goes only into the
				// error message and the parser gets null, forcing a retry or failure.
				if (statusCode != 200) {
					preHandHttpRepose(null, httpResponse.getResultAsString());
				} else {
					final String responseStr = httpResponse.getResultAsString();
					onHttpRequestCompleted(preHandHttpRepose(responseStr, ""));
				}
			}

			@Override
			public void failed(Throwable t) {
				// Transport failures take the same retry path, with an empty error message.
				preHandHttpRepose(null, "");
			}

			// A cancelled request changes nothing, so the buffer stays SENDING until the 100 s
			// watchdog in update fails it.
			public void cancelled() {

			}
		};

		// SENDING keeps handleAction from starting another batch until this response is processed.
		// It is set before the request, so a quick answer is not overwritten by it.
		setBufferSituation(BufferSituation.SENDING);
		Gdx.net.sendHttpRequest(httpRequest,responseListener);
		GeneralUtils.log("Action sent : "+actionBatch.batchData);
	}

	/**
	 * Posts a payment batch to serverDomain + "cartoon_1/payment/google/" with no query string;
	 * its response goes through the same handling as an action response.
	 */
	private void sendGooglePaymentAction(ActionBatch actionBatch) {
		StringBuilder urlBuilder = new StringBuilder(150);
		urlBuilder.append(GlobalVariable.serverDomain);
		urlBuilder.append("cartoon");
		urlBuilder.append("_");
		urlBuilder.append(1);
		urlBuilder.append("/");
		urlBuilder.append("payment");
		urlBuilder.append("/");
		urlBuilder.append("google");
		urlBuilder.append("/");

		String url = urlBuilder.toString();

		Net.HttpRequest httpRequest = new HttpRequestBuilder()
				.newRequest()
				.method("POST")
				.url(url)
				.content(actionBatch.batchData)
				.build();
		httpRequest.setHeader("Pragma","no-cache");
		httpRequest.setHeader("Cache-Control","no-cache");
		httpRequest.setHeader("Expires", "-1");

		Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse)
			{
				int statusCode = httpResponse.getStatus().getStatusCode();
				if (statusCode != 200) {
					preHandHttpRepose(null, httpResponse.getResultAsString());
				} else {
					final String responseStr = httpResponse.getResultAsString();
					onHttpRequestCompleted(preHandHttpRepose(responseStr, ""));
				}
			}

			@Override
			public void failed(Throwable t) {
				preHandHttpRepose(null, "");
			}

			public void cancelled() {

			}
		};

		httpRequest.setTimeOut(timeOutForAction);

		setBufferSituation(BufferSituation.SENDING);
		Gdx.net.sendHttpRequest(httpRequest,responseListener);
		GeneralUtils.log("Action sent : "+actionBatch.batchData);
	}

	/**
	 * Restores a running state with an empty queue, no batch in flight and the watchdog cleared;
	 * RUN mode leaves the listener map as it is.
	 */
	private void resetBuffer() {
		actionBatches.clear();
		setBufferSituation(BufferSituation.IDLE_SUCCESS);
		reconnectTime = 0;
		setSendingBatch(null);
		setSendActionManagerMode(SendActionManagerMode.RUN);
	}
	
	/**
	 * Reports a failure code. The "ErrorListener" entry, if present, receives it with a
	 * {"code":"..."} JSON object. The game then switches to the ERROR state, closes all menus and
	 * asks ErrorMenu to open with the code. Calls from HTTP callbacks go through postRunnable so
	 * this work runs on the application thread.
	 */
	private void throwNetworkError(int errorCode) {		
		GeneralUtils.log("Action error , code : "+errorCode);

		StringBuilder strBuild = new StringBuilder();
		strBuild.append("{\"code\":\"");
		strBuild.append(errorCode);
		strBuild.append("\"}");

		JsonReader jsonReader = new JsonReader();
		JsonValue errorPack = jsonReader.parse(strBuild.toString());
		
		if(actionResponseListeners.containsKey("ErrorListener"))
		{
			actionResponseListeners.get("ErrorListener").onActionResponse(errorCode, errorPack);
		}
		
		((FarmGame)Gdx.app.getApplicationListener()).getGameStateMachine().changeState(GameState.ERROR);
		UserInterfaceStage.getInstance().removeAllMenu();
		ErrorMenu.tryOpen(Integer.toString(errorCode));
	}

	/**
	 * Classifies one response for the batch in the sending slot and returns its parsed JSON only
	 * when results should reach listeners. A null or unparsable body counts as a failed attempt,
	 * queues a report to SendErrorManager and returns null. A parsed body with state.code 0 is
	 * checked action by action. Any other state code still counts as success for the buffer but
	 * delivers nothing.
	 */
	private JsonValue preHandHttpRepose(String responseStr,String errorMessage)
	{
		GeneralUtils.log("Action Response : "+responseStr);
		GeneralUtils.log("Action error: "+errorMessage);

		ActionBatch action = getSendingBatch();
		 JsonValue responsePack = null;

		try {
			// Any exception while parsing leaves responsePack null, so empty and malformed bodies
			// are retried just like missing ones.
			responsePack = jsonReader.parse(responseStr);
		} catch (Exception e) {

		}

		if(responseStr==null||responsePack==null) {
			action.retryCount++;

			// Example: with maxRetryCount 3, the fourth failure takes retryCount to 4, fails the
			// buffer and reports "action_retry_4" along with error 99.
			if(action.retryCount>maxRetryCount)
			{
				setBufferSituation(BufferSituation.IDLE_FAILED);

				if(getSendActionManagerMode() == SendActionManagerMode.RUN||getSendActionManagerMode() == SendActionManagerMode.PAUSE) {

					final int retryCount = action.retryCount;
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {

							throwNetworkError(99);
							SendErrorManager.getInstance().pushErrorMessage(99+"",errorMessage,"action_retry_"+retryCount);
						}
					});
				}
			}
			else
			{
				setBufferSituation(BufferSituation.SENDING);

				// The resend goes out immediately, with no delay, on the thread that delivered the
				// failed response.
				if(action.connectType == ActionBatch.ConnectType.HTTP)
					sendHTTPAction(action);
				else if(action.connectType == ActionBatch.ConnectType.GOOGLE_PAYMENT)
					sendGooglePaymentAction(action);

				final int retryCount = action.retryCount;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						SendErrorManager.getInstance().pushErrorMessage(99+"",errorMessage,"action_retry_"+retryCount);
					}
				});
			}
			responsePack = null;
		}
		else
		{
			 JsonValue dataPack = responsePack.get("data");
			 JsonValue stateNode = responsePack.get("state");

			int stateCode = stateNode.getInt("code");
			if(stateCode == 0)
			{
				// Any action code other than 0, 200 or 302 fails the whole batch
				for(int i=0;i<dataPack.size;i++)
				{
					int tempCode = dataPack.get(i).getInt("code");
					if(tempCode!=0&&tempCode!=200&&tempCode!=302)
					{
						final int finalErrorCode = tempCode;
						setBufferSituation(BufferSituation.IDLE_FAILED);
						if(getSendActionManagerMode() == SendActionManagerMode.RUN||getSendActionManagerMode() == SendActionManagerMode.PAUSE) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {

									throwNetworkError(finalErrorCode);
								}
							});
						}
						// Returning null skips onHttpRequestCompleted, so no listener sees any
						// result from this batch, and the batch stays in the sending slot.
						return null;
					}
				}

			}
			// Freeing the slot lets the next two-second tick dispatch the following batch.
			setBufferSituation(BufferSituation.IDLE_SUCCESS);
			setSendingBatch(null);
		}

		return responsePack;
	}

	/**
	 * On the game thread, and only in RUN or PAUSE, hands each result node of a state.code 0
	 * response to the listener keyed by its "action" string. Nodes without that field, or with no
	 * matching listener, are skipped. The node's own code is passed, so listeners see 200 and 302
	 * as well as 0.
	 */
	private void onHttpRequestCompleted(final JsonValue responsePack)
	{
		if(responsePack!=null && (getSendActionManagerMode() == SendActionManagerMode.PAUSE||getSendActionManagerMode() == SendActionManagerMode.RUN))
		{
			Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						 JsonValue dataPack = responsePack.get("data");
						 JsonValue stateNode = responsePack.get("state");

						int stateCode = stateNode.getInt("code");
						if(stateCode == 0)
						{
							 JsonValue actionPack;
							int code;

							for(int i=0;i<dataPack.size;i++)
							{
								actionPack = dataPack.get(i);
								code = actionPack.getInt("code");

								if(actionPack.has("action"))
								{
									String action = actionPack.getString("action");
									if(actionResponseListeners.containsKey(action))
									{
										actionResponseListeners.get(action).onActionResponse(code, actionPack);
									}
								}
							}
						}
					}
				});
		}
	}
	
	/**
	 * Shared buffer state: SENDING while a request is outstanding, IDLE_SUCCESS after the last
	 * response succeeded, and IDLE_FAILED after a fatal error, which blocks all further sending.
	 */
	public enum BufferSituation
	{
		SENDING(0),
		IDLE_SUCCESS(1),
		IDLE_FAILED(2);

		private final int id;
		
		private BufferSituation(int id) {
	        this.id = id;
	    }
		
		public int getValue() { return id; }
	}
	
	/**
	 * Status for callers, derived in getHandleActionSituation.
	 */
	public enum HandleActionSituation
	{
		HANDLED_SUCCESS,
		HANDLED_FAILED,
		HANDLING
	}
}
