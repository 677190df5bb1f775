/*
 * Event carrying a uid and a Scene beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

public class AddSceneEvent extends BaseEvent {
    private String uid;
    private Scene scene;

    public AddSceneEvent(String uid, Scene scene, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.scene = scene;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * super.toString() is joined straight after the closing brace with no space.
     */
    @Override
    public String toString() {
        return "AddSceneEvent{" +
                "uid='" + uid + '\'' +
                ", scene=" + scene +
                '}'+super.toString();
    }
}
