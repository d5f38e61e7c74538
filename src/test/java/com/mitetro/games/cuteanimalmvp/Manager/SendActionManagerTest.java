/*
 * Gdx.net is mocked so every HTTP request is recorded and answered with success inside
 * sendHttpRequest itself. The listener therefore runs before the send call returns. Two HTTP
 * batches are queued. After two update calls, both must have been sent in order and the manager
 * must report HANDLED_SUCCESS.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/** The action queue sends its batches one after another. */
public class SendActionManagerTest {
    @Test
    public void aBatchAnsweredBeforeItsSendReturnsLetsTheNextOneGo() {
        List<String> sent = new ArrayList<String>();
        // Gdx.app is mocked too, so the manager's calls to it do nothing.
        Gdx.app = mock(Application.class);
        Gdx.net = mock(Net.class);
        // The listener is called before this answer returns. This is the case where a batch is
        // answered before its send returns.
        doAnswer(call -> {
            sent.add(call.<Net.HttpRequest>getArgument(0).getContent());
            Net.HttpResponse response = mock(Net.HttpResponse.class);
            when(response.getStatus()).thenReturn(new HttpStatus(200));
            // Status 200 with state code 0 and an empty data array is a successful answer.
            when(response.getResultAsString()).thenReturn("{\"state\":{\"code\":0},\"data\":[]}");
            call.<Net.HttpResponseListener>getArgument(1).handleHttpResponse(response);
            return null;
        }).when(Gdx.net).sendHttpRequest(any(), any());

        SendActionManager actions = new SendActionManager();
        for (String data : new String[] {"first", "second"}) {
            ActionBatch batch = new ActionBatch();
            batch.connectType = ActionBatch.ConnectType.HTTP;
            batch.batchData = data;
            actions.pushToActionBuffer(batch);
        }
        // Each call passes a time of 2. Both batches must be gone after the second call, with
        // "first" before "second".
        actions.update(2);
        actions.update(2);
        assertEquals(Arrays.asList("first", "second"), sent);
        assertEquals(SendActionManager.HandleActionSituation.HANDLED_SUCCESS, actions.getHandleActionSituation());
    }
}
