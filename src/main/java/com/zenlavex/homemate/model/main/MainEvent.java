/*
 * Serializable message object for the main screen that carries one kind of payload per instance.
 * Each constructor fills only its own group of fields and leaves the rest at 0, false or null. A
 * receiver therefore has to inspect getMainActionType or test which getter is non-null. Hub
 * upgrade, location and latest-message data can only be attached through setters after
 * construction.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import java.io.Serializable;
import java.util.List;

/**
 * MainActivity事件.
 */

public class MainEvent implements Serializable {
    /**
     * Stays 0 unless set by the int or LoadDataEvent constructor or by the setter.
     */
    private int mainActionType;
    private int bottomTabType;
    /**
     * Defaults to false. Only the tab constructor or setShowFirstTab change it.
     */
    private boolean showFirstTab = false;
    private boolean toLoginActivity;

    /**
     * Serializing an instance also requires every non-null object field, such as this one, to be
     * serializable.
     */
    private Login365Event login365Event;

    private LoadDataEvent mLoadDataEvent;
    private HubUpgradeEvent mHubUpgradeEvent;
    private LocationResultEvent mLocationResultEvent;
    private List<Message> mLatestMessages;

    private String loadImportantDataUid;

    /**
     * Sets only the login flag. The action type keeps its default of 0.
     */
    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }

    /**
     * Tab request: the tab to select and whether to show the first tab. The action type stays 0.
     */
    public MainEvent(int bottomTabType, boolean showFirstTab) {
        this.bottomTabType = bottomTabType;
        this.showFirstTab = showFirstTab;
    }

    public MainEvent(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    /**
     * Passing a bare null to any single-reference constructor does not compile without a cast,
     * because the Login365Event, String and LoadDataEvent overloads are all applicable.
     */
    public MainEvent(String loadImportantDataUid) {
        this.loadImportantDataUid = loadImportantDataUid;
    }

    /**
     * An int argument picks this overload, while a String picks the uid constructor above.
     */
    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    /**
     * Only constructor that sets both an action type and its payload, so receivers can switch on
     * LOAD_DATA and read getLoadDataEvent.
     */
    public MainEvent(LoadDataEvent loadDataEvent) {
        // action type for loading data
        this.mainActionType = MainActionType.LOAD_DATA;
        mLoadDataEvent = loadDataEvent;
    }


    public LoadDataEvent getLoadDataEvent() {
        return mLoadDataEvent;
    }

    public int getMainActionType() {
        return mainActionType;
    }

    public void setMainActionType(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public int getBottomTabType() {
        return bottomTabType;
    }

    public void setBottomTabType(int bottomTabType) {
        this.bottomTabType = bottomTabType;
    }

    /**
     * Named with a get prefix rather than is, unlike isToLoginActivity.
     */
    public boolean getShowFirstTab() {
        return showFirstTab;
    }

    public void setShowFirstTab(boolean showFirstTab) {
        this.showFirstTab = showFirstTab;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }


    public Login365Event getLogin365Event() {
        return login365Event;
    }


    public String getLoadImportantDataUid() {
        return loadImportantDataUid;
    }

    public HubUpgradeEvent getHubUpgradeEvent() {
        return mHubUpgradeEvent;
    }

    public void setHubUpgradeEvent(HubUpgradeEvent hubUpgradeEvent) {
        mHubUpgradeEvent = hubUpgradeEvent;
    }

    public LocationResultEvent getLocationResultEvent() {
        return mLocationResultEvent;
    }

    public void setLocationResultEvent(LocationResultEvent locationResultEvent) {
        mLocationResultEvent = locationResultEvent;
    }

    public List<Message> getLatestMessages() {
        return mLatestMessages;
    }

    public void setLatestMessages(List<Message> latestMessages) {
        mLatestMessages = latestMessages;
    }

    @Override
    public String toString() {
        // Lists every field, including ones the chosen constructor left unset, so null and 0
        // values appear in the output.
        return "MainEvent{" +
                "mainActionType=" + mainActionType +
                ", bottomTabType=" + bottomTabType +
                ", showFirstTab=" + showFirstTab +
                ", toLoginActivity=" + toLoginActivity +
                ", login365Event=" + login365Event +
                ", mLoadDataEvent=" + mLoadDataEvent +
                ", mHubUpgradeEvent=" + mHubUpgradeEvent +
                ", mLocationResultEvent=" + mLocationResultEvent +
                ", mLatestMessages=" + mLatestMessages +
                ", loadImportantDataUid='" + loadImportantDataUid + '\'' +
                '}';
    }
}
