package com.galdetia.doraemon.data.response.basic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error or result body sent by the server: an error code plus a message block with title, content,
 * display type (0 = toast) and optional buttons. Subclasses add nothing or their own record fields.
 */
public class ErrorResponse {

    /**
     * The field is named code but the key is errorCode. An absent key gives 0, which cannot be
     * told apart from a sent 0.
     */
    @SerializedName("errorCode")
    private int code;
    /**
     * Stays null when the body has no message; check it before reading its fields.
     */
    @SerializedName("message")
    private MessageBean message;
    /**
     * Raw payload, left as Gson parsed it; callers only touch it.
     */
    @SerializedName("data")
    private Object data;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public static class MessageBean {

        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        /**
         * An absent type also reads as 0, so such a message is shown as a toast.
         */
        @SerializedName("type")
        private int type;
        /**
         * Stays null when the key is absent.
         */
        @SerializedName("buttons")
        private List<ButtonsBean> buttons;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }
    }

    /**
     * One dialog button; androidAction and androidTargetView are handed to ActionDispatcher.
     */
    public static class ButtonsBean {

        @SerializedName("title")
        private String title;
        /**
         * Both strings are passed on as sent, with no check here.
         */
        @SerializedName("androidAction")
        private String androidAction;
        @SerializedName("androidTargetView")
        private String androidTargetView;

        public String getTitle() {
            return title;
        }

        public String getAndroidAction() {
            return androidAction;
        }

        public String getAndroidTargetView() {
            return androidTargetView;
        }
    }
}
