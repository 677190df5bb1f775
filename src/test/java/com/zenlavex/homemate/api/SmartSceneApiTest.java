package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.Collections;

import org.junit.Test;

/** A scene with a bind, and a linkage from the light sensor to the socket. */
public class SmartSceneApiTest extends StandInTestBase {

    @Test
    public void sceneAndLinkageCalls() {
        login();
        Result created = new Result();
        SmartSceneApi.createScene(USER, HUB, "Movie", 2, created);
        // data() asserts status 0 first, so scene is never taken from a failed call.
        Scene scene = created.data();
        String sceneNo = scene.getSceneNo();
        assertEquals("Movie", row("scene", "sceneNo", sceneNo).get("sceneName").getAsString());

        Result renamed = new Result();
        SmartSceneApi.modifyScene(USER, HUB, sceneNo, "Cinema", 3, renamed);
        assertEquals(0, renamed.status());
        assertEquals("Cinema", row("scene", "sceneNo", sceneNo).get("sceneName").getAsString());

        SceneBind bind = new SceneBind();
        bind.setSceneNo(sceneNo);
        bind.setDeviceId(SOCKET);
        bind.setCommand("off");
        Result bound = new Result();
        SmartSceneApi.addSceneBind(USER, HUB, Collections.singletonList(bind), bound);
        assertEquals(0, bound.status());
        // live returns the rows the home holds for this sceneNo; one bind was sent, so there is
        // one row.
        assertEquals(1, standIn.home.live("sceneBind", "sceneNo", sceneNo).size());

        Result deleted = new Result();
        SmartSceneApi.deleteScene(USER, HUB, sceneNo, deleted);
        assertEquals(0, deleted.status());
        assertNull(row("scene", "sceneNo", sceneNo));
        assertTrue(standIn.home.live("sceneBind", "sceneNo", sceneNo).isEmpty());

        LinkageCondition dark = new LinkageCondition();
        dark.setDeviceId("dev-lux");
        dark.setStatusType(0);
        dark.setValue(1);
        LinkageOutput light = new LinkageOutput();
        light.setDeviceId(SOCKET);
        light.setCommand("on");
        Result linked = new Result();
        SmartSceneApi.addLinkageTask(USER, HUB, "Dusk", Collections.singletonList(dark), Collections.singletonList(light),
                linked);
        assertEquals(0, linked.status());
        // The linkage comes back as the first element of the result array, and its id keys both
        // the output rows and the linkage row.
        String linkageId = ((Linkage) linked.datas[0]).getLinkageId();
        assertEquals(1, standIn.home.live("linkageOutput", "linkageId", linkageId).size());

        Result paused = new Result();
        // Passing 1 sets isPause to 1 on the server row.
        SmartSceneApi.activateLinkageTask(USER, HUB, linkageId, 1, paused);
        assertEquals(0, paused.status());
        assertEquals(1, row("linkage", "linkageId", linkageId).get("isPause").getAsInt());

        Result unlinked = new Result();
        SmartSceneApi.deleteLinkageTask(USER, HUB, linkageId, unlinked);
        assertEquals(0, unlinked.status());
        assertNull(row("linkage", "linkageId", linkageId));
    }
}
