/*
 * One withdrawal record from JSON: only Remark is Base64-decoded and CreateTime is kept as sent; a
 * missing Amount becomes NaN through optDouble.
 */
package com.syrira.PPKoreanVideo.model;

import com.syrira.PPKoreanVideo.util.PCommonUtil;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class CashInfo {

    public double amount;
    public String createTime;
    public int status;//0 处理中，1 提现成功，2 失败
    public String remark;

    public CashInfo(JSONObject jo) {
        amount = jo.optDouble("Amount");
        createTime = jo.optString("CreateTime");
        status = jo.optInt("Status");
        remark = PCommonUtil.decodeBase64(jo.optString("Remark"));
    }
}
