/*
 * Decides whether a gateway supports remote control by comparing its software version with a
 * minimum version for its gateway kind. canRemoteControl reads the model and version from
 * ProductManage and picks the threshold. isGreaterThanCritialVersion then compares the
 * dot-separated parts numerically from left to right. stringVersionToInt is a separate helper that
 * folds a version string into one integer.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.core.product.ProductManage;

public class LinkageOperateTool {

    public static final String HUB_VERSION_CRITICAL_VALUE = "1.6.5.1";
    public static final String MINIHUB_VERSION_CRITICAL_VALUE = "1.3.9.1";


    /**
     * 根据uid判断该网关是否能支持智联住所下的远程控制功能。
     * @param uid
     * @return
     */
    public static boolean canRemoteControl(String uid){
        boolean canControl = false;
        ProductManage productManage= ProductManage.getInstance();
        String model = productManage.getModel(uid);
        //版本号。
        String softWareVerion = productManage.getSoftWareVersion(uid);
        if(productManage.isVicenter300Hub(uid,model)){

            canControl = hubGreaterThanCriticalValue(softWareVerion);

        }else if(productManage.isHub(uid,model)){

            canControl = miniHubGreaterThanCriticalValue(softWareVerion);
        }
        return canControl;
    }


    /**
     * HUB是否大于等于1.6.5.1这个版本。
     * @param hubSoftWareVersion
     * @return
     */
    public static boolean hubGreaterThanCriticalValue(String hubSoftWareVersion){

        return isGreaterThanCritialVersion(hubSoftWareVersion,HUB_VERSION_CRITICAL_VALUE);

    }

    /**
     * mini hub是否支持远程控制。
     * @param hubSoftWareVersion
     * @return
     */
    public static boolean miniHubGreaterThanCriticalValue(String hubSoftWareVersion){

        return isGreaterThanCritialVersion(hubSoftWareVersion,MINIHUB_VERSION_CRITICAL_VALUE);

    }

    /**
     *
     * @param str 字符串型的版本号，例：2.23.8.1
     * @return
     */
    public static int stringVersionToInt(String str){

        // Null or empty input gives 0.
        if(TextUtils.isEmpty(str)){
            return 0;
        }

        if(str.startsWith("v")){
            //当字符串已v开头（比如2.6.版本），我们将v去掉。
            str = str.substring(1);
        }else{

        }
        String[] s = str.split("\\.");
        int length = s.length;
        double result = 0;
        for (int i = 0; i < length; i++) {

            result = result + Integer.parseInt(s[i]) * Math.pow(10, length - i - 1);

        }

        return (int)result;

    }


    /**
     * 判断版本号是否大于等于临界版本号
     * @param currentVersion
     * @param criticalVersion
     * @return
     */
    public static boolean isGreaterThanCritialVersion(String currentVersion,String criticalVersion){

        // Null or empty versions return false. So does a current version starting with v, which
        // skips to the final false.
        if(TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(criticalVersion) ){
            return false;
        }

        if(currentVersion.startsWith("v")){
            //以v开头的版本号不做比较。
        }else{
            String [] numberCutoutTempCur =  currentVersion.split("\\.");
            String [] numberCutoutTempCric = criticalVersion.split("\\.");

            int currentVersionPartNumber = numberCutoutTempCur.length;

            int criticVersionPartNumber = numberCutoutTempCric.length;

            if(currentVersionPartNumber >= criticVersionPartNumber){

                for (int i = 0; i < criticVersionPartNumber; i++) {

                    // Parts are compared as integers, so "1.10" is greater than "1.9".
                    int tempA =Integer.parseInt(numberCutoutTempCur[i]);
                    int tempB = Integer.parseInt(numberCutoutTempCric[i]);

                    if(tempA>tempB){
                        //版本号大。
                        return true;
                    }else if(tempA<tempB){

                        return false;

                    }else{
                        //两个数一致，继续比较下一位。
                    }

                }
                //走完剩余部分还没发现比临界值小，则说明大于等于临界值。
                return true;

            }else{
                //当前位数小于准备比较的版本号，那么除非前面有一个数大于参考值，则说明是大于参考值的。其余情况都是小于的。
                for (int i = 0; i < currentVersionPartNumber; i++) {

                    int tempA =Integer.parseInt(numberCutoutTempCur[i]);
                    int tempB = Integer.parseInt(numberCutoutTempCric[i]);

                    if(tempA>tempB){
                        //版本号大。
                        return true;
                    }else if(tempA<tempB){

                        return false;

                    }else{
                        //两个数一致，继续比较下一位。
                    }

                }

                return false;

            }

        }


        return false;

    }



}
