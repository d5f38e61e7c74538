/*
 * Collects client error reports and posts them to the server's action endpoint as "report-error"
 * actions in the "general" room, one request at a time. pushErrorMessage builds the report JSON
 * and the form body into an ActionBatch on a small stack. update pops and sends one report every
 * two seconds while none is in flight. The sending flag clears on the game thread when the request
 * ends, and responses are not read, so a failed report is never resent.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class SendErrorManager {
	static SendErrorManager instance = null;

	public static SendErrorManager getInstance()
	{
		if(instance == null)
			instance = new SendErrorManager();
		return instance;
	}
	
	/**
	 * Drops the singleton so the next getInstance builds an empty manager; a request still in
	 * flight clears the flag on the discarded instance.
	 */
	public static void clearInstance()
	{
		instance = null;
	}
	
	private float time;
	private boolean sending;
	/**
	 * Reused for each report body; the private overload copies its contents into a new string, so
	 * the reuse never spans two reports.
	 */
	private StringBuilder tempBuilder;

	/**
	 * Used as a stack: reports are added at the end and update pops from the end, so the newest
	 * pending report goes out first.
	 */
	private Array<ActionBatch> errorBatches;

	private SendErrorManager()
	{
		time = 0;
		sending = false;
		tempBuilder = new StringBuilder(200);
		errorBatches = new Array<ActionBatch>();
	}
	
	/**
	 * Discards pending reports and clears the in-flight flag, so update may send again before an
	 * outstanding request ends.
	 */
	public void reset()
	{
		errorBatches.clear();
		sending = false;
	}

	public void pushErrorMessage(String errorCode,String errorMessage,String frontendTrace)
	{
		// At most three reports are held: a push is accepted while two or fewer are pending, so a
		// fourth is dropped silently.
		if(errorBatches.size<=2) {
			tempBuilder.delete(0, tempBuilder.length());

			tempBuilder.append("{");
			tempBuilder.append("\"type\":\"report-error\",");
			tempBuilder.append("\"parameters\":{");
			tempBuilder.append("\"error_code\":\"");
			tempBuilder.append(errorCode);
			tempBuilder.append("\",");
			tempBuilder.append("\"error_msg\":\"");
			// Escape the message so it stays a valid JSON string
			tempBuilder.append(errorMessage == null ? null : errorMessage.replace("\\", "\\\\").replace("\"", "\\\""));
			tempBuilder.append("\",");
			tempBuilder.append("\"unique_id\":\"");
			tempBuilder.append(GeneralUtils.createAUniqueID());
			tempBuilder.append("\",");
			tempBuilder.append("\"trace\":\"");
			tempBuilder.append("nil");
			tempBuilder.append("\",");
			tempBuilder.append("\"frontend_create_timestamp\":\"");
			// Uses the raw getServerTime value, not the converted form used for the x query
			// parameter.
			tempBuilder.append(ServerTimeManager.getInstance().getServerTime());
			tempBuilder.append("\"");
			tempBuilder.append("}");
			tempBuilder.append("}");

			pushErrorMessage(tempBuilder);
		}
	}

	private void pushErrorMessage(StringBuilder actionBuilder)
	{
		if(errorBatches.size<=2) {
			ActionBatch actionBatch = new ActionBatch();
			actionBatch.connectType = ActionBatch.ConnectType.HTTP;

			String uid = UUID.randomUUID().toString();
			String userID = GlobalVariable.userID;
			String worldID = GlobalVariable.userID + "-farm";
			String roomID = "general";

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

			String ctStr = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());
			try {
				ctStr = URLEncoder.encode(ctStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			actionBatch.ctStr = ctStr;
			actionBatch.userSession = ServerConnectionManager.getInstance().getUserSession();

			errorBatches.add(actionBatch);
		}
	}

	/**
	 * Posts one report the same way as an action batch, but with a fixed 30 s timeout and no
	 * retry.
	 */
	private void sendError(ActionBatch actionBatch)
	{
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

		Net.HttpRequest httpRequest = new com.badlogic.gdx.net.HttpRequestBuilder()
				.newRequest()
				.method("POST")
				.url(url)
				.content(actionBatch.batchData)
				.build();
		httpRequest.setHeader("Pragma","no-cache");
		httpRequest.setHeader("Cache-Control","no-cache");
		httpRequest.setHeader("Expires", "-1");
		httpRequest.setTimeOut(30*1000);

		Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse)
			{
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// sending clears when the request ends, whatever its outcome.
						sending = false;
					}
				});

			}

			@Override
			public void failed(Throwable t) {
				// Failure and cancellation pass null, which handleHttpResponse never reads; they
				// go through it only so the flag clears.
				handleHttpResponse(null);
			}

			public void cancelled() {
				handleHttpResponse(null);
			}
		};

		Gdx.net.sendHttpRequest(httpRequest,responseListener);
		GeneralUtils.log("Error sent : "+actionBatch.batchData);
	}

	/**
	 * Example: with deltas of 0.5 s the fourth call reaches 2.0, resets time and, if a report is
	 * waiting and none is in flight, sets sending before sending the popped batch.
	 */
	public void update(float deltaTime)
	{
		time += deltaTime;
		if(time >= 2.f)
		{
			time = 0;
			if(errorBatches.size>0&&!sending)
			{
				sending = true;
				sendError(errorBatches.pop());
			}
		}
	}
}
