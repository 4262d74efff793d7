/*
 * Models a wallet section payload: a section title plus a list of DataListBean entries, each with
 * a title, subtitle, tag, URL string and plain text lines. Gson fills the outer type by
 * reflection, since it has only getters. DataListBean adds static parsers that read either a whole
 * JSON string or the value under one key of a JSON object.
 */
package com.galdetia.doraemon.data.response.my;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletInvalidResponse {
    @SerializedName("dataList")
    private List<DataListBean> dataList;
    @SerializedName("sectionTitle")
    private String sectionTitle;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    @Keep
    public static class DataListBean {
        @SerializedName("ecTicketUrl")
        private String ecTicketUrl;
        /**
         * Unlike the booking beans, lines here are bare strings, not left/right pairs.
         */
        @SerializedName("lines")
        private List<String> lines;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("tag")
        private String tag;
        @SerializedName("title")
        private String title;

        /**
         * Null input yields null; malformed JSON throws Gson's unchecked JsonSyntaxException,
         * which the keyed variants do not catch either.
         */
        public static List<DataListBean> arrayDataListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * getString turns a nested array into its JSON text for Gson; a JSONException from a
         * non-object str or a missing key is logged and gives an empty list.
         */
        public static List<DataListBean> arrayDataListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public static DataListBean objectFromData(String str) {

            return new Gson().fromJson(str, DataListBean.class);
        }

        /**
         * Returns null, not an empty bean, on a JSONException.
         */
        public static DataListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getEcTicketUrl() {
            return ecTicketUrl;
        }

        public List<String> getLines() {
            return lines;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public void setEcTicketUrl(String ecTicketUrl) {
            this.ecTicketUrl = ecTicketUrl;
        }

        public void setLines(List<String> lines) {
            this.lines = lines;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
