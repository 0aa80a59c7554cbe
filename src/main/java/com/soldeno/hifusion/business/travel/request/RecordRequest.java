/*
 * Talks to the cloud for trip data: each public method nests its request fields under a "data"
 * key, posts the JSON through BruceHttpRequest to a path under HttpSetting.SERVER, and checks the
 * response in the listener's onComplete. For pulls, onComplete parses the "result" payload into
 * beans with the parseJson2* helpers and writes them through the matching DAO before the raw
 * result goes to the caller's ResponseHandler. A bad status makes onComplete throw
 * CustomHttpException. Listener exceptions go to handler.handleException, and errors while
 * building the request are only printed.
 */
package com.soldeno.hifusion.business.travel.request;

import android.content.Context;

import com.soldeno.hifusion.baseui.listview.Pull2RefreshListView;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.dao.MediaRecordDao;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;
import com.soldeno.hifusion.business.travel.domain.MediaRecordBean;
import com.soldeno.hifusion.exception.CustomHttpException;
import com.soldeno.hifusion.http.BruceHttpRequest;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.http.ResponseUtil;
import com.soldeno.hifusion.listener.BruceRequestListener;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.JsonHelper;
import com.soldeno.hifusion.utils.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordRequest {

    public static String DO_CYCLING = "cycling.app";

    /**
     * Precondition: array must be non-null, since array.length() is called on it at once. Each
     * element is read back as a string with optString and mapped by JsonHelper to a CyclingBean,
     * so the list keeps the array's order and length.
     */
    public static List<CyclingBean> parseJson2Bean(JSONArray array) {
        List<CyclingBean> list = new ArrayList<CyclingBean>();
        for (int i = 0; i < array.length(); i++) {
            CyclingBean bean = JsonHelper.parseJson(array.optString(i), CyclingBean.class);
            list.add(bean);
        }
        return list;
    }

    /**
     * Same element-by-element mapping as parseJson2Bean, but it yields CyclingInfoBean, the
     * per-trip track records.
     */
    public static List<CyclingInfoBean> parseJson2InfoBean(JSONArray array) {
        List<CyclingInfoBean> list = new ArrayList<CyclingInfoBean>();
        for (int i = 0; i < array.length(); i++) {
            CyclingInfoBean bean = JsonHelper.parseJson(array.optString(i), CyclingInfoBean.class);
            list.add(bean);
        }
        return list;
    }

    /**
     * Same element-by-element mapping as parseJson2Bean, but it yields MediaRecordBean.
     */
    public static List<MediaRecordBean> parseJson2MediaBean(JSONArray array) {
        List<MediaRecordBean> list = new ArrayList<MediaRecordBean>();
        for (int i = 0; i < array.length(); i++) {
            MediaRecordBean bean = JsonHelper.parseJson(array.optString(i), MediaRecordBean.class);
            list.add(bean);
        }
        return list;
    }

    /**
     * 拉取云端行程数据
     * 
     * @param cyclingMaxTime 最大时间戳
     * @param ctx 接口上下文
     * @param setting 获取设置
     * @param plv 下拉刷新listview
     * 
     */
    public static void getSyncCycling(String cyclingMaxTime, String userid, final ResponseHandler handler, Context ctx,
            HttpSetting setting, final Pull2RefreshListView plv) {
        JSONObject data;
        try {
            // The body sent is {"data":{"time":cyclingMaxTime,"mobile":userid}}.
            JSONObject json = new JSONObject();
            json.put("time", cyclingMaxTime);
            json.put("mobile", userid);
            data = new JSONObject().put("data", json);
            BruceHttpRequest.execute(data, HttpSetting.SERVER + "/ci/dev/get/data/cycling", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result) throws Exception {
                    // The throw skips the onRefreshComplete at the end, so the list's refresh
                    // indicator is stopped here first.
                    if (!ResponseUtil.isSucc(result)) {
                        plv.onRefreshComplete();
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
                    }
                    CyclingDao dao = new CyclingDao();
                    // The "result" array is assumed present; parseJson2Bean cannot take a null
                    // array.
                    List<CyclingBean> list = parseJson2Bean(result.optJSONArray("result"));
                    // Trips are written to the local store before the handler is told, so a
                    // handler that reloads from the DAO sees the synced rows.
                    dao.syncCycling(list);
                    handler.handleResponse(result);
                    plv.onRefreshComplete();
                }

                @Override
                public void handleException(Exception ex) {
                    plv.onRefreshComplete();
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            // Each exit path ends the pull-to-refresh, including a failure while building the
            // request, which would otherwise leave the indicator spinning.
            plv.onRefreshComplete();
            e.printStackTrace();
        }

    }

    /**
     * 拉取云端轨迹信息数据
     * 
     * @param appTripId 行程id
     * @param ctx 接口上下文
     * @param setting 获取设置
     */
    public static void getSyncCyclingInfo(String appTripId, String mobile, final ResponseHandler handler, Context ctx,
            HttpSetting setting) {
        JSONObject data;
        try {
            JSONObject json = new JSONObject();
            // The body is {"data":{"tripId":appTripId,"mobile":mobile}}.
            json.put("tripId", appTripId);
            json.put("mobile", mobile);
            data = new JSONObject().put("data", json);
            BruceHttpRequest.execute(data, HttpSetting.SERVER + "/ci/dev/get/data/cyclinginfo", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result) throws Exception {

                    if (!ResponseUtil.isSucc(result)) {

                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
                    }
                    CyclingInfoDao infoDao = new CyclingInfoDao();
                    // getJSONObject throws if "result" is missing or is not an object, so a
                    // success status without this object still fails.
                    JSONObject data = result.getJSONObject("result");

                    // Track points are parsed and synced unconditionally, so "cyclingInfoList"
                    // must be present.
                    List<CyclingInfoBean> cyclingList = parseJson2InfoBean(data.optJSONArray("cyclingInfoList"));
                    infoDao.syncCyclingInfo(cyclingList);
                    JSONArray mediaInfo = data.optJSONArray("mediaRecord");
                    // Media records are optional. A missing or empty "mediaRecord" array skips the
                    // media DAO entirely.
                    if (mediaInfo != null && mediaInfo.length() > 0) {
                        List<MediaRecordBean> mediaList = parseJson2MediaBean(data.optJSONArray("mediaRecord"));
                        MediaRecordDao mrd = new MediaRecordDao();
                        mrd.syncMediaRecord(mediaList);
                        for (MediaRecordBean bean : mediaList) {
                            LogX.e("BaseRequest", bean.toString());
                        }
                    }
                    handler.handleResponse(result);
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除云端轨迹信息
     * 
     * @param appTripId 行程id
     * @param ctx 接口上下文
     * @param setting 获取设置
     */
    public static void deleteCyclingInfo(String appTripId, final ResponseHandler handler, Context ctx, HttpSetting setting) {
        JSONObject data;
        try {
            JSONObject json = new JSONObject();
            json.put("tripId", appTripId);
            // Only the trip id is sent; unlike the pull calls there is no "mobile" field.
            data = new JSONObject().put("data", json);
            BruceHttpRequest.execute(data, HttpSetting.SERVER + "/ci/dev/delete/cyclingdata", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result) throws Exception {


                    if (!ResponseUtil.isSucc(result)) {

                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
                    }
                    // No local data is touched on delete. The caller gets the raw result and
                    // handles any local cleanup.
                    handler.handleResponse(result);
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传云端轨迹信息数据
     * 
     * @param ctx 接口上下文
     * @param setting 获取设置
     */
    public static void publicCycling(String userid, String deviceNum, List<CyclingBean> bean,
            List<CyclingInfoBean> infobean, List<MediaRecordBean> mediaBean, final ResponseHandler handler, Context ctx,
            HttpSetting setting) {
        JSONObject data;
        try {
            JSONObject json = new JSONObject();
            JSONArray beanJson = JsonHelper.toJsonArray(bean);
            JSONArray infoBeanJson = JsonHelper.toJsonArray(infobean);

            // With org.json, putting a null value removes the key, so when mediaBean is null the
            // "mediaRecordList" field is left out of the upload.
            if (mediaBean != null) {
                JSONArray mediaBeanJson = JsonHelper.toJsonArray(mediaBean);
                json.put("mediaRecordList", mediaBeanJson);
            } else {
                json.put("mediaRecordList", null);
            }

            // The final body is
            // {"data":{"mediaRecordList":[...],"mobile":...,"deviceNum":...,"cyclingList":[...],"cyclingInfoList":[...]}}.
            json.put("mobile", userid);
            json.put("deviceNum", deviceNum);
            json.put("cyclingList", beanJson);
            json.put("cyclingInfoList", infoBeanJson);
            data = new JSONObject().put("data", json);
            BruceHttpRequest.execute(data, HttpSetting.SERVER + "/ci/dev/upload/cyclingdata", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result) throws Exception {

                    // Unlike the other calls, a response that ResponseUtil flags as an error also
                    // reaches handleResponse. Only a status that is neither success nor error is
                    // thrown, so the handler must check the status itself.
                    if (!ResponseUtil.isSucc(result) && !ResponseUtil.isError(result)) {

                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
                    }
                    handler.handleResponse(result);
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void test(){
    }
}
