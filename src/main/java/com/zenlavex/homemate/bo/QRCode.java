/*
 * Serializable record of a reusable product QR code: its id, product type, picture URL and code
 * number. The delete flag and update time are held by the DeviceDescBaseBo superclass. The class
 * only holds and prints these values.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 二维码复用表
 */
public class QRCode extends DeviceDescBaseBo implements Serializable{
    /**
     * 二维码ID
     */
    private String qrCodeId;
    /**
     * 产品的type
     */
    private String type;
    /**
     * 二维码图片地址
     */
    private String picUrl;
    /**
     * 产品二维码编号
     */
    private String qrCodeNo;

    public QRCode() {
    }

    /**
     * Hands delFlag and updateTime to the DeviceDescBaseBo constructor before assigning this
     * class's four fields.
     */
    public QRCode(String qrCodeId, String type, String picUrl, String qrCodeNo, int delFlag, String updateTime) {
        super(delFlag, updateTime);
        this.qrCodeId = qrCodeId;
        this.type = type;
        this.picUrl = picUrl;
        this.qrCodeNo = qrCodeNo;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    @Override
    public String toString() {
        // Prints this class's fields first, then appends the superclass's toString output.
        return "QRCode{" +
                "qrCodeId=" + qrCodeId +
                ", type='" + type + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", qrCodeNo='" + qrCodeNo + '\'' +
                "} " + super.toString();
    }
}
