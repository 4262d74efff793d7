/*
 * Models a booking list payload that Gson fills by reflection: the top level holds a list of
 * DataByListBean groups plus a list of date strings, each group holds a list of BookingListBean
 * entries, and each entry holds two lists of LinesBean left/right pairs. Every nested type offers
 * the same static parsers: one parses a whole string as a list or as one object, and keyed
 * variants first open the text as a JSONObject and parse only the value under one key. No state is
 * shared between calls; each parser builds its own Gson instance.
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

import media.Photo;

/**
 * Has only getters, so its fields are set by Gson alone; any field whose key is absent from the
 * JSON stays null.
 */
public class BookingOrderListResponse {
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;
    /**
     * Date strings arrive as their own list; no code here links them to the date field of each
     * group.
     */
    @SerializedName("dateList")
    private List<String> dateList;

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    public List<String> getDateList() {
        return dateList;
    }

    @Keep
    public static class DataByListBean {
        @SerializedName("bookingList")
        private List<BookingListBean> bookingList;
        @SerializedName("date")
        private String date;
        @SerializedName("header")
        private String header;
        @SerializedName("headerTodayTag")
        private String headerTodayTag;

        /**
         * Parses str as a JSON array of groups; null input yields null, and malformed JSON throws
         * Gson's unchecked JsonSyntaxException rather than returning an empty list.
         */
        public static List<DataByListBean> arrayDataByListBeanFromData(String str) {

            // The anonymous TypeToken subclass keeps the generic element type past erasure, so
            // Gson builds DataByListBean objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<DataByListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Reads str as a JSON object and parses only the value under key; getString turns a nested
         * array into its JSON text, which Gson then parses again. A missing key or a non-object
         * str raises JSONException, which is logged and yields an empty list, e.g. key "x" on
         * {"y":[]} returns [].
         */
        public static List<DataByListBean> arrayDataByListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataByListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        /**
         * Parses str as one group object; null input yields null.
         */
        public static DataByListBean objectFromData(String str) {

            return new Gson().fromJson(str, DataByListBean.class);
        }

        /**
         * Same keyed lookup as the list variant, but a JSONException here returns null, so callers
         * must null-check.
         */
        public static DataByListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataByListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the field itself, so changes to the list alter this bean; null when the key was
         * absent.
         */
        public List<BookingListBean> getBookingList() {
            return bookingList;
        }

        public String getDate() {
            return date;
        }

        public String getHeader() {
            return header;
        }

        public String getHeaderTodayTag() {
            return headerTodayTag;
        }

        public void setBookingList(List<BookingListBean> bookingList) {
            this.bookingList = bookingList;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setHeaderTodayTag(String headerTodayTag) {
            this.headerTodayTag = headerTodayTag;
        }

        /**
         * One booking entry; the boolean flags are false when their keys are absent, and the time,
         * id and tag fields stay raw strings with no parsing here.
         */
        @Keep
        public static class BookingListBean {
            @SerializedName("afterBufferTime")
            private String afterBufferTime;
            @SerializedName("beforeBufferTime")
            private String beforeBufferTime;
            @SerializedName("bookingConflict")
            private String bookingConflict;
            @SerializedName("bookingOrderId")
            private String bookingOrderId;
            /**
             * The JSON key is isEnableAccess while the accessors are isEnableAccess and
             * setEnableAccess; SerializedName keeps the wire name fixed if the field is renamed.
             */
            @SerializedName("isEnableAccess")
            private boolean isEnableAccess;
            /**
             * lines and newlines share the LinesBean type and are filled independently, so either
             * may be null or empty.
             */
            @SerializedName("lines")
            private List<LinesBean> lines;
            @SerializedName("newlines")
            private List<LinesBean> newlines;
            @SerializedName("photo")
            private Photo photo;
            /**
             * Key rRule; the getter and setter use RRule casing.
             */
            @SerializedName("rRule")
            private String rRule;
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("showCalendar")
            private boolean showCalendar;
            @SerializedName("showTag")
            private boolean showTag;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("storeId")
            private String storeId;
            @SerializedName("tag")
            private String tag;
            @SerializedName("tagColor")
            private String tagColor;
            @SerializedName("teacher")
            private String teacher;
            @SerializedName("title")
            private String title;

            /**
             * Whole-string list parse: null input gives null, and malformed JSON throws instead of
             * returning an empty list.
             */
            public static List<BookingListBean> arrayBookingListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<BookingListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Keyed list parse: a missing key or non-object str is logged and gives an empty list.
             */
            public static List<BookingListBean> arrayBookingListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<BookingListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            public static BookingListBean objectFromData(String str) {

                return new Gson().fromJson(str, BookingListBean.class);
            }

            /**
             * Keyed object parse: returns null on a JSONException.
             */
            public static BookingListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), BookingListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getAfterBufferTime() {
                return afterBufferTime;
            }

            public String getBeforeBufferTime() {
                return beforeBufferTime;
            }

            public String getBookingConflict() {
                return bookingConflict;
            }

            public String getBookingOrderId() {
                return bookingOrderId;
            }

            public List<LinesBean> getLines() {
                return lines;
            }

            public List<LinesBean> getNewlines() {
                return newlines;
            }

            public Photo getPhoto() {
                return photo;
            }

            public String getRRule() {
                return rRule;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getTag() {
                return tag;
            }

            public String getTagColor() {
                return tagColor;
            }

            public String getTeacher() {
                return teacher;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Reads the isEnableAccess field; false when the key was absent.
             */
            public boolean isEnableAccess() {
                return isEnableAccess;
            }

            public boolean isShowCalendar() {
                return showCalendar;
            }

            public boolean isShowTag() {
                return showTag;
            }

            public void setAfterBufferTime(String afterBufferTime) {
                this.afterBufferTime = afterBufferTime;
            }

            public void setBeforeBufferTime(String beforeBufferTime) {
                this.beforeBufferTime = beforeBufferTime;
            }

            public void setBookingConflict(String bookingConflict) {
                this.bookingConflict = bookingConflict;
            }

            public void setBookingOrderId(String bookingOrderId) {
                this.bookingOrderId = bookingOrderId;
            }

            public void setEnableAccess(boolean enableAccess) {
                isEnableAccess = enableAccess;
            }

            public void setLines(List<LinesBean> lines) {
                this.lines = lines;
            }

            public void setNewlines(List<LinesBean> newlines) {
                this.newlines = newlines;
            }

            public void setPhoto(Photo photo) {
                this.photo = photo;
            }

            public void setRRule(String rRule) {
                this.rRule = rRule;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public void setShowCalendar(boolean showCalendar) {
                this.showCalendar = showCalendar;
            }

            public void setShowTag(boolean showTag) {
                this.showTag = showTag;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setTagColor(String tagColor) {
                this.tagColor = tagColor;
            }

            public void setTeacher(String teacher) {
                this.teacher = teacher;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * A left/right string pair; the top-level class of the same shape in this package is a
             * distinct type, so lists of one cannot be passed as lists of the other.
             */
            @Keep
            public static class LinesBean {
                @SerializedName("left")
                private String left;
                @SerializedName("right")
                private String right;

                public static List<LinesBean> arrayLinesBeanFromData(String str) {

                    Type listType = new TypeToken<ArrayList<LinesBean>>() {
                    }.getType();

                    return new Gson().fromJson(str, listType);
                }

                /**
                 * Keyed variant: empty list when the key is missing or str is not a JSON object.
                 */
                public static List<LinesBean> arrayLinesBeanFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        Type listType = new TypeToken<ArrayList<LinesBean>>() {
                        }.getType();

                        return new Gson().fromJson(jsonObject.getString(key), listType);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList();
                }

                public static LinesBean objectFromData(String str) {

                    return new Gson().fromJson(str, LinesBean.class);
                }

                /**
                 * Keyed variant: returns null on the same failures.
                 */
                public static LinesBean objectFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        return new Gson().fromJson(jsonObject.getString(key), LinesBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                public String getLeft() {
                    return left;
                }

                public String getRight() {
                    return right;
                }

                public void setLeft(String left) {
                    this.left = left;
                }

                public void setRight(String right) {
                    this.right = right;
                }
            }
        }
    }
}
