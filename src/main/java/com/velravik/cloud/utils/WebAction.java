package com.velravik.cloud.utils;

/**
 * What a pay or manage page asks of the app with "action_status=": its value is the action's name
 * in lower case.
 */
public enum WebAction {
    NO_ACTION, MODIFY_BACK_BUTTON_TO_BACK_APP, RETURN_APP_IMMEDIATELY;

    public static WebAction getWebAction(String action) {
        for (WebAction webAction : values()) {
            if (webAction.name().equalsIgnoreCase(action)) {
                return webAction;
            }
        }
        return NO_ACTION;
    }
}
