/*
 * Stand-in for the outside camera SDK's platform command of a result:
 * the commands the app tells apart; a result of any other call names none.
 */
package com.velravik.video.sdk.platform.constant;

public enum PlatformCmd {
    getCurrentCountryCode, getStatisticalCloudInfo, getFreeService, getUserCloudInfo, bindServiceToDevice,
    getPayWebServers, getObjectsList, getUserOrderCloudList, getDanaServiceList, getUserServicesPriceInfo,
    userGetUpdateCloudInfo, userOrderCloudAdd, swapUserServicesPrice
}
