/*
 * Models a JSON response that Gson fills through the @SerializedName keys, holding booking limits,
 * notices, a partner list and two views of point costs. bookingCountToPoint splits cost entries
 * into groups under the keys "1" and "2", while bookingCountToPointList holds one entry per
 * booking count, each with standard and custom point lists. Every nested bean offers the same four
 * static factories: parse a whole string as one bean or as a list, or first pull one named member
 * out with org.json and parse that. The factories share no state, and each call builds its own
 * Gson.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills the fields by reflection, so a key absent from the JSON leaves an int at 0, a boolean
 * at false and a reference at null.
 */
public class ChoosePayMethodResponse {

    @SerializedName("appFreeSeat")
    private int    appFreeSeat;
    /**
     * A JSON object whose keys "1" and "2" hold two parallel lists of cost entries.
     */
    @SerializedName("bookingCountToPoint")
    private BookingCountToPointBean              bookingCountToPoint;
    /**
     * One entry per booking count. The getter returns it unchanged, so it is null when the key is
     * missing.
     */
    @SerializedName("bookingCountToPointList")
    private List<BookingCountToPointListBean>    bookingCountToPointList;
    @SerializedName("canMultiBooking")
    private boolean                              canMultiBooking;
    /**
     * canPayMax, maxBooking and minBooking are plain ints that read 0 when absent, and nothing
     * here checks their range or their order against each other.
     */
    @SerializedName("canPayMax")
    private int    canPayMax;
    @SerializedName("exceedBookingMessage")
    private String exceedBookingMessage;
    @SerializedName("maxBooking")
    private int    maxBooking;
    @SerializedName("minBooking")
    private int    minBooking;
    @SerializedName("minBookingNotice")
    private String minBookingNotice;
    /**
     * Null when the key is absent; getPartnerList2 replaces that null with an empty list.
     */
    @SerializedName("partnerList")
    private List<PartnerInfo> partnerList;

    public int getMaxBooking() {
        return maxBooking;
    }

    public int getAppFreeSeat() {
        return appFreeSeat;
    }

    /**
     * Unlike getPartnerList2, this does no null substitution, so callers must handle a null list.
     */
    public List<BookingCountToPointListBean> getBookingCountToPointList() {
        return bookingCountToPointList;
    }

    /**
     * Id and name pair used both at the top level and inside each PointListBean. The fields are
     * public, so direct access and the getters read the same values.
     */
    public static class PartnerInfo {
        @SerializedName("partnerId")
        public String partnerId;
        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }

        public String getPartnerId() {
            return partnerId;
        }
    }

    /**
     * Lazily replaces a null partnerList with a new empty ArrayList and keeps it, so repeated
     * calls return the same instance and anything a caller adds changes this response. Example:
     * JSON without "partnerList" gives size 0 on the first call, and an item added then is still
     * there on the second call.
     */
    public List<PartnerInfo> getPartnerList2() {
        if (partnerList == null)
            partnerList = new ArrayList<>();
        return partnerList;
    }

    @Keep
    public static class BookingCountToPointBean {
        /**
         * JSON key "1" maps to pointGroupOne and "2" to pointGroupTwo. The two element types carry
         * the same field set.
         */
        @SerializedName("1")
        private List<PointGroupOneBean> pointGroupOne;
        @SerializedName("2")
        private List<PointGroupTwoBean> pointGroupTwo;

        /**
         * Parses str as a JSON array of these beans. The anonymous TypeToken subclass keeps
         * ArrayList<BookingCountToPointBean> visible at runtime despite erasure, so Gson builds
         * real beans instead of generic maps. A null str yields null, and malformed JSON throws
         * Gson's unchecked JsonSyntaxException.
         */
        public static List<BookingCountToPointBean> arrayBookingCountToPointBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingCountToPointBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Works in two stages. org.json parses str as an object, getString returns the member
         * named dataField as text, and Gson parses that text as the list. Example:
         * {"data":[{...}]} with dataField "data" gives a one-element list. If str is not an object
         * or has no such key, the JSONException is printed and an empty ArrayList is returned. A
         * Gson error on the inner text is not caught.
         */
        public static List<BookingCountToPointBean> arrayBookingCountToPointBeanFromData(String str, String dataField) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingCountToPointBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(dataField), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        /**
         * Parses str as a single bean, with the same null and error behaviour as the one-argument
         * list form.
         */
        public static BookingCountToPointBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingCountToPointBean.class);
        }

        /**
         * Extracts the member the same way as the two-argument list form, but the JSONException
         * fallback is null rather than an empty list, so callers must check for null.
         */
        public static BookingCountToPointBean objectFromData(String str, String dataField) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(dataField), BookingCountToPointBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Returns the stored reference, so changes made through it show in this bean, and it is
         * null when key "1" was absent.
         */
        public List<PointGroupOneBean> getPointGroupOne() {
            return pointGroupOne;
        }

        public List<PointGroupTwoBean> getPointGroupTwo() {
            return pointGroupTwo;
        }

        public void setPointGroupOne(List<PointGroupOneBean> pointGroupOne) {
            this.pointGroupOne = pointGroupOne;
        }

        public void setPointGroupTwo(List<PointGroupTwoBean> pointGroupTwo) {
            this.pointGroupTwo = pointGroupTwo;
        }

        /**
         * A cost entry from group "1". pointCost holds text and pointCostOnly holds a number, each
         * parsed separately from its own key, so nothing here keeps the two consistent.
         */
        @Keep
        public static class PointGroupOneBean {

            /**
             * Parsed as an ErrorResponse, but the getter below exposes it as Object, so callers
             * need a cast to reach its members.
             */
            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;
            @SerializedName("description")
            private String description;
            @SerializedName("descriptionAll")
            private String descriptionAll;
            @SerializedName("descriptionFirstButTotal")
            private String descriptionFirstButTotal;
            /**
             * An absent key leaves false, which reads the same as an explicit false.
             */
            @SerializedName("hasEnoughPoint")
            private boolean hasEnoughPoint;
            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointCostOnly")
            private double pointCostOnly;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("pointType")
            private int pointType;

            /**
             * Same TypeToken-based list parsing as the outer bean's factory, typed for
             * PointGroupOneBean.
             */
            public static List<PointGroupOneBean> arrayPointGroupOneBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<PointGroupOneBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Returns an empty list when str is not a JSON object or lacks dataField.
             */
            public static List<PointGroupOneBean> arrayPointGroupOneBeanFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<PointGroupOneBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(dataField), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            public static PointGroupOneBean objectFromData(String str) {

                return new Gson().fromJson(str, PointGroupOneBean.class);
            }

            /**
             * Returns null in the same JSONException cases.
             */
            public static PointGroupOneBean objectFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(dataField), PointGroupOneBean.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            /**
             * Declared as Object although the field is an ErrorResponse. The stored instance is
             * returned unchanged.
             */
            public Object getAlertDialog() {
                return alertDialog;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public String getPointCost() {
                return pointCost;
            }

            public double getPointCostOnly() {
                return pointCostOnly;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointCostOnly(double pointCostOnly) {
                this.pointCostOnly = pointCostOnly;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }
        }

        /**
         * Has the same fields and keys as PointGroupOneBean but is read from key "2". The two
         * classes are unrelated types, so one cannot be passed where the other is expected.
         */
        @Keep
        public static class PointGroupTwoBean {

            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;
            @SerializedName("description")
            private String description;
            @SerializedName("descriptionAll")
            private String descriptionAll;
            @SerializedName("descriptionFirstButTotal")
            private String descriptionFirstButTotal;
            @SerializedName("hasEnoughPoint")
            private boolean hasEnoughPoint;
            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointCostOnly")
            private double pointCostOnly;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("pointType")
            private int pointType;

            /**
             * List parsing as in the other factories. A null str gives null.
             */
            public static List<PointGroupTwoBean> arrayPointGroupTwoBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<PointGroupTwoBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Falls back to an empty list on JSONException.
             */
            public static List<PointGroupTwoBean> arrayPointGroupTwoBeanFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<PointGroupTwoBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(dataField), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            public static PointGroupTwoBean objectFromData(String str) {

                return new Gson().fromJson(str, PointGroupTwoBean.class);
            }

            /**
             * Falls back to null on JSONException.
             */
            public static PointGroupTwoBean objectFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(dataField), PointGroupTwoBean.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            /**
             * Object-typed getter for the ErrorResponse field, as in PointGroupOneBean.
             */
            public Object getAlertDialog() {
                return alertDialog;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public String getPointCost() {
                return pointCost;
            }

            public double getPointCostOnly() {
                return pointCostOnly;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointCostOnly(double pointCostOnly) {
                this.pointCostOnly = pointCostOnly;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }
        }
    }

    /**
     * Groups cost options by bookingCount, with standard options in pointList and custom options
     * in customPointList. Both lists use PointListBean and are null when their keys are absent.
     */
    @Keep
    public static class BookingCountToPointListBean {

        @SerializedName("bookingCount")
        private int bookingCount;
        @SerializedName("customPointList")
        private List<PointListBean> customPointList;
        @SerializedName("pointList")
        private List<PointListBean> pointList;

        /**
         * Typed list parsing. Malformed JSON throws JsonSyntaxException.
         */
        public static List<BookingCountToPointListBean> arrayBookingCountToPointListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingCountToPointListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Empty list when str is not an object or dataField is missing.
         */
        public static List<BookingCountToPointListBean> arrayBookingCountToPointListBeanFromData(String str, String dataField) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingCountToPointListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(dataField), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public static BookingCountToPointListBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingCountToPointListBean.class);
        }

        /**
         * Null on the same JSONException cases.
         */
        public static BookingCountToPointListBean objectFromData(String str, String dataField) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(dataField), BookingCountToPointListBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public int getBookingCount() {
            return bookingCount;
        }

        /**
         * Returns the stored list without copying. It may be null.
         */
        public List<PointListBean> getCustomPointList() {
            return customPointList;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setBookingCount(int bookingCount) {
            this.bookingCount = bookingCount;
        }

        public void setCustomPointList(List<PointListBean> customPointList) {
            this.customPointList = customPointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        /**
         * Carries the group-bean fields plus availablePointIds, custPointId, payStatus and its own
         * partnerList, and its getAlertDialog is typed as ErrorResponse rather than Object.
         */
        @Keep
        public static class PointListBean {

            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;
            @SerializedName("availablePointIds")
            private List<String>   availablePointIds;
            @SerializedName("description")
            private String         description;
            @SerializedName("descriptionAll")
            private String         descriptionAll;
            /**
             * The explicit null matches the default value, so the field stays null unless the JSON
             * supplies custPointId.
             */
            @SerializedName("custPointId")
            private String         custPointId = null;
            @SerializedName("descriptionFirstButTotal")
            private String         descriptionFirstButTotal;
            @SerializedName("hasEnoughPoint")
            private boolean        hasEnoughPoint;
            /**
             * A plain int that reads 0 when absent. No meaning is given to its values here.
             */
            @SerializedName("payStatus")
            private int            payStatus;
            /**
             * Separate from the top-level partnerList and not null-guarded the way getPartnerList2
             * is.
             */
            @SerializedName("partnerList")
            private List<PartnerInfo> partnerList;
            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointCostOnly")
            private double pointCostOnly;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("pointType")
            private int    pointType;

            /**
             * Typed list parsing. A null str yields null.
             */
            public static List<PointListBean> arrayPointListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<PointListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Empty list on JSONException.
             */
            public static List<PointListBean> arrayPointListBeanFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<PointListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(dataField), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            public static PointListBean objectFromData(String str) {

                return new Gson().fromJson(str, PointListBean.class);
            }

            /**
             * Null on JSONException.
             */
            public static PointListBean objectFromData(String str, String dataField) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(dataField), PointListBean.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public ErrorResponse getAlertDialog() {
                return alertDialog;
            }

            public List<String> getAvailablePointIds() {
                return availablePointIds;
            }

            public String getCustPointId() {
                return custPointId;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public int getPayStatus() {
                return payStatus;
            }

            /**
             * Returns the field unchanged, which is null when the key was absent.
             */
            public List<PartnerInfo> getPartnerList() {
                return partnerList;
            }

            public String getPointCost() {
                return pointCost;
            }

            public double getPointCostOnly() {
                return pointCostOnly;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setAvailablePointIds(List<String> availablePointIds) {
                this.availablePointIds = availablePointIds;
            }

            public void setCustPointId(String custPointId) {
                this.custPointId = custPointId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPartnerList(List<PartnerInfo> partnerList) {
                this.partnerList = partnerList;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointCostOnly(double pointCostOnly) {
                this.pointCostOnly = pointCostOnly;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

        }
    }
}
