/*
 * Declares the HTTP endpoints that the app calls for a brand-scoped booking service. The endpoints
 * cover accounts and passwords, course schedules and bookings, store capacity, passcard and wallet
 * records, gifts, notifications and overdue payments. Each method pairs an HTTP verb and a
 * relative URL template with typed path, query and body parameters. Each method returns a Retrofit
 * Call whose body type tells the converter how to read the response. No state is shared between
 * methods, and the interface imposes no order of calls, so any sequence such as request code,
 * confirm code, then set password is up to the callers. Most methods take a brandId, which fills a
 * {brandId} segment so every request is scoped to one brand.
 */
package com.galdetia.doraemon.command;

import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse$DataBean;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.util.ArrayList;

import request.FcmTokenBody;
import request.VerifyCodeRegisterBody;
import request.ForgetPasswordSendCodeBody;
import request.UserInfoEditBody;
import request.CancelReservationBody;
import request.ShareMaskInfoBody;
import request.CancelSubscribeBody;
import request.UserInfoPnIdBody;
import request.ChangePasswordBody;
import request.VerifyCheckBody;
import request.CheckAvailablePaymentBody;
import request.OverduePaymentRequest;
import request.UserInfoFormatBody;
import request.VerifyPasswordBody;
import request.StaffIdCheckBody;
import request.VerifyPhoneBody;
import request.ConfirmCodeBody;
import request.ConfirmCodeForMemberBody;
import request.DepositAndBookingBody;
import request.ForgetPasswordConfirmBody;
import request.ForgetPasswordSetBody;
import request.ForgetPasswordPhoneBody;
import request.QrCodeEntryBody;
import request.QrCodeExitBody;
import request.ReservationCourseBody;
import request.ScanQrCodeBody;
import request.AddBookingBody;
import request.CancelBookingBody;
import request.CreateMemberBody;
import request.EmailVerifyRequest;
import request.LoginBody;
import request.MemberInfoRequest;
import request.QrCodeCheckInBody;
import request.ResetPasswordBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.booking.ServiceConfig;
import app.booking.SettingsErrorResponse;
import app.booking.PasscardAccessRecord;
import app.booking.ScheduleDay;
import app.booking.BookingInfo2;
import app.booking.PromoTarget;
import app.booking.NoticeMessage;
import app.booking.AlertMessage;
import app.booking.ReminderMessage;
import app.booking.AuthToken;
import app.booking.BookingMessage;
import app.booking.AppSettings;
import app.booking.BookingErrorResponse;
import app.booking.CancelErrorResponse;
import app.booking.ScheduleInfo;
import app.booking.CourseSchedule;
import app.booking.BookingDetail;
import app.booking.BookingList;
import app.booking.FreeSeatResponse;
import app.booking.CourseOptions;
import app.booking.BookingError;

import app.response.AutoSuspendRuleResponse;
import app.response.GenericErrorResponse;
import app.response.UserInfoResponse;
import app.response.UserProfileResponse;
import app.response.MemberHomeResponse;
import app.response.SectionedRecordResponse;
import app.response.PointChangeResponse;
import app.response.SharedPointResponse;
import app.response.PaymentOptionsResponse;
import app.response.PartnerDetailResponse;

import app.model.CourseInfo;
import app.model.TeacherInfo;
import app.model.StoreInfo;

import app.model2.ServerTimeResponse;

import app.model3.UserStatus;
import app.model3.ProgramInfo;
import app.model3.UserSession;

import order.StoreOrder;
import order.SubscriptionOrder;

import model.CourseAccess;
import passcard.PassCardInfoResponse;
import passcard.PasscardProgramDetail;
import passcard.PasscardPurchaseRecord;
import passcard.PasscardUsageRecord;
import passcard.PasscardResponse;
import app.model.AdditionalPayment;

import app.model.StoreItem;
import capacity.CurrentStoreId;
import capacity.AdmissionNotice;

import version.VersionCheck;

import pushmodel.PnIdResult;

import gift.GiftTakeResult;

/**
 * Retrofit builds the implementation at runtime through Retrofit.create, so these methods carry no
 * bodies. Each returned Call sends its request only on execute() or enqueue(), and it can run only
 * once; clone() gives a fresh copy for a retry. Paths that begin with "/" resolve against the host
 * root, while the others resolve under the path of the configured base URL.
 */
public interface API_command {

    //검색 .
    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<SearchResponse> Search(
            @Path("brandId") String brandId,
            @Query("storeId") String storeId,
            @Query("courseId") String courseId,
            @Query("teacherId") String teacherId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime
    );

    /**
     * This is one of the few endpoints without a brandId, and its leading slash makes it resolve
     * against the host root. The response is typed as Object, so callers can rely only on the HTTP
     * status, not on a model.
     */
    @POST("/fcm/send")
    Call<Object> sendTokenToFCM(@Body FcmTokenBody info);

    @GET("api/v3/app/brand/{brandId}/public/auth/status/{account}")
    Call<UserStatus> getAccountStatus(
            @Path("brandId") String brandId,
            @Path("account") String account
    );

    /**
     * The DELETE carries no body, so the account is identified only by the path. It lives under
     * user/ rather than the public/auth/status path that getAccountStatus reads.
     */
    @DELETE("/api/v3/app/brand/{brandId}/user/{account}")
    Call<Object> deleteAccount(
            @Path("brandId") String brandId,
            @Path("account") String account
    );

    /**
     * It shares VerifyCodeRegisterBody with sendVerifyCode_verify; the two differ only in the
     * final path segment, register versus resend.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/register")
    Call<Object> sendVerifyCode_new(
            @Path("brandId") String brandId,
            @Body VerifyCodeRegisterBody body
    );

    /**
     * Same body and response shape as sendVerifyCode_new, posted to the resend segment instead.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/resend")
    Call<Object> sendVerifyCode_verify(
            @Path("brandId") String brandId,
            @Body VerifyCodeRegisterBody body
    );

    /**
     * The untyped response means success or failure must be judged from the status code or the
     * error body.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/code/confirm")
    Call<Object> confirmCode(
            @Path("brandId") String brandId,
            @Body ConfirmCodeBody body
    );

    /**
     * It takes the same ResetPasswordBody as resetPassword but posts under
     * public/auth/password/reset, not under forget/password/reset. Keep the two paths apart when
     * editing either one.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/password/reset")
    Call<Object> setPassword(
            @Path("brandId") String brandId,
            @Body ResetPasswordBody body
    );

    /**
     * Creates a member through a public endpoint, so the path carries no user id.
     */
    @POST("api/v3/app/brand/{brandId}/public/user/add")
    Call<Object> createMemberInfo(
            @Path("brandId") String brandId,
            @Body CreateMemberBody body
    );

    /**
     * The leading slash and the webUser prefix send this outside the app/ tree used by most calls.
     * The result is a list, which the server may return empty.
     */
    @GET("/api/v3/webUser/brand/{brandId}/public/promoteSetting/setting/index")
    Call<ArrayList<PromoTarget>> getPromoteInfo(
            @Path("brandId") String brandId
    );

    /**
     * The path has no user id, so the edited user is not named by the URL. Compare setUserInfo,
     * which names the user explicitly.
     */
    @POST("api/v3/app/brand/{brandId}/user/edit")
    Call<Object> setMemberInfo(
            @Path("brandId") String brandId,
            @Body MemberInfoRequest body
    );

    /**
     * This is the first of three forget/password endpoints under v3, followed by confirm and
     * reset.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/forget/password")
    Call<Object> sendVerifyCodeForMember(
            @Path("brandId") String brandId,
            @Body ForgetPasswordSendCodeBody body
    );


    /**
     * It posts ConfirmCodeForMemberBody to the confirm segment, next to the register-flow
     * confirmCode, which uses a different body type and path.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/forget/password/confirm")
    Call<Object> confirmCodeForMember(
            @Path("brandId") String brandId,
            @Body ConfirmCodeForMemberBody body
    );

    /**
     * Same body type as setPassword, but the path ends in forget/password/reset.
     */
    @POST("api/v3/app/brand/{brandId}/public/auth/forget/password/reset")
    Call<Object> resetPassword(
            @Path("brandId") String brandId,
            @Body ResetPasswordBody body
    );

    /**
     * Returns one StoreItem per entry in the capacity/currentCount response, which can be an empty
     * list.
     */
    @GET("api/v2/app/brands/{brandId}/capacity/currentCount")
    Call<java.util.ArrayList<StoreItem>> CheckCurrentPopulation(
            @Path("brandId") String brandId
    );

    /**
     * A v2 capacity endpoint that takes only the brand.
     */
    @GET("api/v2/app/brands/{brandId}/capacity/admission")
    Call<AdmissionNotice> CheckStoreNotice(
            @Path("brandId") String brandId
    );

    /**
     * Both brandId and gateId are path segments, so both must be non-null.
     */
    @GET("api/v2/app/brands/{brandId}/capacity/{gateId}/currentStore")
    Call<CurrentStoreId> getCurrentStoreID(
            @Path("brandId") String brandId,
            @Path("gateId") String gateId
    );


    /**
     * Leading slash plus v3 brands; the request body is serialized from AddBookingBody by the
     * configured converter.
     */
    @POST("/api/v3/app/brands/{brandId}/booking")
    Call<BookingMessage> addBooking(
            @Path("brandId") String brandId,
            @Body AddBookingBody body
    );

    /**
     * This uses PUT with the order id in the path and also sends a CancelBookingBody. The response
     * is read as BookingErrorResponse whether the cancel succeeds or not, as long as the body
     * parses.
     */
    @PUT("/api/v3/app/brands/{brandId}/booking/cancel/{bookingOrderId}")
    Call<BookingErrorResponse> cancelBooking(
            @Path("brandId") String brandId,
            @Path("bookingOrderId") String bookingOrderId,
            @Body CancelBookingBody body
    );

    /**
     * Note the singular "brand" segment; getUserInfo uses "brands/{brandId}/users/{userId}" and a
     * different response type.
     */
    @GET("api/v3/app/brand/{brandId}/user/{userId}")
    Call<UserInfoResponse> getMemberInfo(
            @Path("brandId") String brandId,
            @Path("userId") String userId
    );

    @GET("api/v3/app/brands/{brandId}/public/schedules")
    Call<java.util.ArrayList<ScheduleDay>> getCourseScheduleByDate(
            @Path("brandId") String brandId,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("storeId") String storeId,
            @Query("courseId") String courseId,
            @Query("teacherId") String teacherId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime
    );

    /**
     * This reads the user's own bookings for a date range and returns a single BookingList object
     * rather than a list.
     */
    @GET("api/v3/app/brands/{brandId}/users/{userId}/bookings")
    Call<BookingList> getCourseScheduleByDate_userInfo(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate
    );

    /**
     * Three nested path ids (brand, user, schedule) select the simple-info view, which comes back
     * as a list of BookingDetail.
     */
    @GET("api/v3/app/brands/{brandId}/users/{userId}/schedules/{scheduleId}/bookings/simple-info")
    Call<java.util.ArrayList<BookingDetail>> getCourseDetailInfo_userInfo(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            @Path("scheduleId") String scheduleId
    );

    /**
     * The scheduleId and termScheduleId are query parameters, not path segments, so either may be
     * null and is then dropped from the URL.
     */
    @GET("api/v3/app/brands/{brandId}/public/schedule")
    Call<CourseSchedule> getCourseDetailInfo(
            @Path("brandId") String brandId,
            @Query("scheduleId") String scheduleId,
            @Query("termScheduleId") String termScheduleId
    );

    /**
     * A null storeId removes the storeId parameter; the response is always read as a list.
     */
    @GET("api/v3/app/brands/{brandId}/public/stores")
    Call<ArrayList<StoreInfo>> getStoreInfo(
            @Path("brandId") String brandId,
            @Query("storeId") String storeId
    );

    /**
     * The v3 search-condition endpoint; SearchFilter is a separate v2 endpoint with an untyped
     * result.
     */
    @GET("api/v3/app/brand/{brandId}/public/index/searchCondition")
    Call<CourseOptions> getSearchFilter(
            @Path("brandId") String brandId
    );

    /**
     * The leading slash and the common/ prefix place this outside the app/ tree.
     */
    @POST("/api/v3/common/brand/{brandId}/public/emailVerify/user/send")
    Call<Object> sendEmailToVerify(
            @Path("brandId") String brandId,
            @Body EmailVerifyRequest body
    );

    /**
     * There is no brandId and no leading slash, so the URL resolves directly under the base URL
     * path.
     */
    @POST("employee/checkStaffId")
    Call<Object> CheckStaffID(@Body StaffIdCheckBody body);

    /**
     * The os and version values are sent as query parameters; if either is null it is omitted
     * rather than sent empty.
     */
    @GET("api/v2/app/brands/{brandId}/checkVersion")
    Call<VersionCheck> CheckVersion(@Path("brandId") String brandId,
                                    @Query("os") String os,
                                    @Query("version") String version);

    /**
     * A v2 single-teacher lookup by path id.
     */
    @GET("api/v2/app/brands/{brandId}/teacher/{teacherId}")
    Call<TeacherInfo> TeacherDetails(@Path("brandId") String brandId,
                                     @Path("teacherId") String teacherId);

    /**
     * A v2 single-course lookup by path id.
     */
    @GET("api/v2/app/brands/{brandId}/course/{courseId}")
    Call<CourseInfo> CourseDetails(@Path("brandId") String brandId,
                                   @Path("courseId") String courseId);

    /**
     * A GET that is read as ErrorResponse, so callers learn the outcome by inspecting that object.
     */
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}/startTimeConfirm")
    Call<ErrorResponse> RedsunPayConfirm(@Path("brandId") String brandId,
                                         @Path("scheduleId") String scheduleId);

    /**
     * This is the first step of the v2 user/verify endpoints; confirm and setPassword follow under
     * the same prefix.
     */
    @POST("api/v2/app/brands/{brandId}/user/verify")
    Call<Object> VerifyPhone(@Path("brandId") String brandId,
                             @Body VerifyPhoneBody phone);


    /**
     * It posts VerifyCheckBody to verify/confirm, and the response is untyped.
     */
    @POST("api/v2/app/brands/{brandId}/user/verify/confirm")
    Call<Object> VerifyCheck(@Path("brandId") String brandId,
                             @Body VerifyCheckBody user);

    /**
     * It posts VerifyPasswordBody to verify/setPassword, the last of the three v2 verify paths.
     */
    @POST("api/v2/app/brands/{brandId}/user/verify/setPassword")
    Call<Object> VerifyPasswd(@Path("brandId") String brandId,
                              @Body VerifyPasswordBody passwd);

    /**
     * The format check answers with ErrorResponse, so a rejected field arrives as a parsed object
     * when the body matches that model.
     */
    @POST("api/v2/app/brands/{brandId}/userInfoApp/checkFormat")
    Call<ErrorResponse> CheckUserInfoFormat(@Path("brandId") String brandId,
                                            @Body UserInfoFormatBody info);

    /**
     * These v2 forgetPassword endpoints mirror the v3 forget/password set but use different body
     * types and paths.
     */
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword")
    Call<Object> ForgetPasswordPhone(@Path("brandId") String brandId,
                                     @Body ForgetPasswordPhoneBody phone);

    /**
     * It posts ForgetPasswordConfirmBody to forgetPassword/confirm.
     */
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/confirm")
    Call<Object> ForgetPasswordCheck(@Path("brandId") String brandId,
                                     @Body ForgetPasswordConfirmBody user);

    /**
     * It posts ForgetPasswordSetBody to forgetPassword/setPassword.
     */
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/setPassword")
    Call<Object> ForgetPasswordPasswd(@Path("brandId") String brandId,
                                      @Body ForgetPasswordSetBody passwd);

    /**
     * Returns the brand's gift list as one GiftListResponse.
     */
    @GET("api/v2/app/brands/{brandId}/gift/list")
    Call<GiftListResponse> GiftList(@Path("brandId") String brandId);

    /**
     * Reads the current popup; GiftPopupRead marks it as read on a separate endpoint.
     */
    @GET("api/v2/app/brands/{brandId}/gift/popup")
    Call<GiftPopupResponse> GiftPopup(@Path("brandId") String brandId);

    @POST("api/v2/app/brands/{brandId}/gift/popup/markAsRead")
    Call<Object> GiftPopupRead(@Path("brandId") String brandId);

    /**
     * giftMemberId goes in the path and the POST has no body; the result is parsed as
     * GiftTakeResult.
     */
    @POST("api/v2/app/brands/{brandId}/gift/take/{giftMemberId}")
    Call<GiftTakeResult> GiftTake(@Path("brandId") String brandId,
                                  @Path("giftMemberId") String giftMemberId);


    /**
     * A null storeId drops the query parameter; the response is untyped.
     */
    @GET("api/v2/app/brands/{brandId}/home/searchFilter")
    Call<Object> SearchFilter(@Path("brandId") String brandId,
                              @Query("storeId") String storeId);

    /**
     * Reads the v2 immediate settings into ServiceConfig; getBaseSettingV3 reads a different model
     * from v3.
     */
    @GET("api/v2/app/brands/{brandId}/home/baseSettingsImmediate")
    Call<ServiceConfig> BaseSettingImmediate(@Path("brandId") String brandId);

    /**
     * One of the few endpoints with no brandId and no parameters at all.
     */
    @GET("api/v3/common/server-time")
    Call<ServerTimeResponse> getSystemTime();

    /**
     * The scheduleId is a path segment here, unlike getCourseDetailInfo, which passes it as a
     * query parameter.
     */
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}")
    Call<Object> EveryWeekCourseInfo(@Path("brandId") String brandId,
                                     @Path("scheduleId") String scheduleId);


    /**
     * An untyped v2 schedule view filtered by an optional storeId.
     */
    @GET("api/v2/app/brands/{brandId}/scheduleWithoutDateMap")
    Call<Object> EveryWeekCourseWithoutDateMap(@Path("brandId") String brandId,
                                               @Query("storeId") String storeId);

    /**
     * The course and member ids go in the path, and the CheckAvailablePaymentBody goes in the
     * body. The result is a list that can be empty.
     */
    @POST("api/v2/app/brands/{brandId}/course/{courseId}/user/{memberId}/availablePayment/check")
    Call<ArrayList<CheckAvailablePaymentResponse$DataBean>> checkAvailablePayment(@Path("brandId") String brandId,
                                                                                 @Path("courseId") String courseId,
                                                                                 @Path("memberId") String memberId,
                                                                                 @Body CheckAvailablePaymentBody info);

    /**
     * DepositAndBooking2 and forceOnlineBooking share this path and body type; only the HTTP verb
     * (POST here, PATCH there) tells them apart.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/depositAndBooking2")
    Call<Object> DepositAndBooking2(@Path("brandId") String brandId,
                                    @Path("scheduleId") String scheduleId,
                                    @Body DepositAndBookingBody info);

    /**
     * This is the PATCH twin of DepositAndBooking2 on the same URL with the same body type.
     */
    @PATCH("api/v2/app/brands/{brandId}/schedule/{scheduleId}/depositAndBooking2")
    Call<Object> forceOnlineBooking(@Path("brandId") String brandId,
                                    @Path("scheduleId") String scheduleId,
                                    @Body DepositAndBookingBody info);

    /**
     * This is the PATCH twin of ReservationCourse on the same addBooking URL with the same body
     * type.
     */
    @PATCH("api/v2/app/brands/{brandId}/schedule/{scheduleId}/addBooking")
    Call<Object> forceReservationCourse(@Path("brandId") String brandId,
                                        @Path("scheduleId") String scheduleId,
                                        @Body ReservationCourseBody info);

    /**
     * A v3 endpoint that names the user in the path; the set and cancel calls below do not.
     */
    @GET("api/v3/app/brands/{brandId}/schedule/{scheduleId}/freeSeat/{userId}")
    Call<FreeSeatResponse> getFreeSeatStatus(@Path("brandId") String brandId,
                                             @Path("scheduleId") String scheduleId,
                                             @Path("userId") String userId);

    /**
     * The POST has no body, so the request carries only the brand and schedule ids. The outcome is
     * parsed as BookingError.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/setFreeSeatNotification")
    Call<BookingError> SetFreeSeatNotification(@Path("brandId") String brandId,
                                               @Path("scheduleId") String scheduleId);

    /**
     * Like SetFreeSeatNotification, this posts an empty body, but its result is parsed as
     * CancelErrorResponse.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/cancelFreeSeatNotification")
    Call<CancelErrorResponse> cancelFreeSeatNotification(@Path("brandId") String brandId,
                                                         @Path("scheduleId") String scheduleId);

    /**
     * A POST to addBooking; forceReservationCourse reaches the same URL with PATCH.
     */
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/addBooking")
    Call<Object> ReservationCourse(@Path("brandId") String brandId,
                                   @Path("scheduleId") String scheduleId,
                                   @Body ReservationCourseBody info);


    /**
     * An untyped view of appOutlook; getThemeInfo reads the appOutlook/data sub-path into a model.
     */
    @GET("api/v2/app/brands/{brandId}/home/appOutlook")
    Call<Object> AppOutlook(@Path("brandId") String brandId);

    /**
     * The leading slash makes this resolve against the host root, not under the base URL path.
     */
    @GET("/api/v3/app/brands/{brandId}/public/base-setting")
    Call<AppSettings> getBaseSettingV3(@Path("brandId") String brandId);

    /**
     * Reads the v2 home banner into BannerPictureResponse.
     */
    @GET("api/v2/app/brands/{brandId}/home/banner")
    Call<BannerPictureResponse> BannerPicture(@Path("brandId") String brandId);

    /**
     * The path has no user id, so the response is not tied to a user through the URL.
     */
    @GET("api/v2/app/brands/{brandId}/home/homeAfterLogin")
    Call<BookingInfo2> HomeAfterLogin(@Path("brandId") String brandId);

    /**
     * The userId is in the path and the response is parsed as ProgramInfo.
     */
    @GET("api/v2/app/brands/{brandId}/user/{userId}/coverRemind")
    Call<ProgramInfo> CheckCoverRemind(@Path("brandId") String brandId,
                                       @Path("userId") String userId);

    /**
     * queryMonth is passed as a plain string, and the interface does not fix its format.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrderWithoutDateMap")
    Call<BookingOrderListResponse> BookingOrderListWithoutDateMap(@Path("brandId") String brandId,
                                                                  @Query("queryMonth") String queryMonth);

    /**
     * Reads one booking order, selected by its path id.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}")
    Call<BookingOrderInfoResponse> BookingOrderInfo(@Path("brandId") String brandId,
                                                    @Path("bookingOrderId") String bookingOrderId);

    /**
     * A v2 cancel that uses POST with a body. The v3 cancelBooking uses PUT on a different path
     * and reads a different response type.
     */
    @POST("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}/cancelBooking")
    Call<SettingsErrorResponse> CancelReservationCourse(@Path("brandId") String brandId,
                                                        @Path("bookingOrderId") String bookingOrderId,
                                                        @Body CancelReservationBody body);

    /**
     * Entry and exit share the passcard/{userId} prefix and the PasscardAccessRecord result, but
     * they take different body types.
     */
    @POST("api/v2/app/brands/{brandId}/passcard/{userId}/entry")
    Call<PasscardAccessRecord> QRCodeEntry(@Path("brandId") String brandId,
                                           @Path("userId") String userId,
                                           @Body QrCodeEntryBody body);

    /**
     * The exit counterpart of QRCodeEntry on the same path prefix.
     */
    @POST("api/v2/app/brands/{brandId}/passcard/{userId}/exit")
    Call<PasscardAccessRecord> QRCodeExit(@Path("brandId") String brandId,
                                          @Path("userId") String userId,
                                          @Body QrCodeExitBody body);

    /**
     * This PUT names no user in the path; only the body identifies the check-in.
     */
    @PUT("api/v2/app/brands/{brandId}/bookingOrder/qrcodeCheckIn")
    Call<PasscardAccessRecord> QRCodeCheckIn(@Path("brandId") String brandId,
                                             @Body QrCodeCheckInBody body);

    /**
     * Returns an AuthToken for the given user under access-gate.
     */
    @GET("api/v3/app/brands/{brandId}/access-gate/{userId}/token")
    Call<AuthToken> QRCodeToken(@Path("brandId") String brandId,
                                @Path("userId") String userId);

    /**
     * The leading slash and the common/ prefix resolve this against the host root. The body alone
     * describes the scan.
     */
    @POST("/api/v3/common/brands/{brandId}/passcard/access")
    Call<PasscardAccessRecord> scanQRCodeInNOut(@Path("brandId") String brandId,
                                                @Body ScanQrCodeBody body);

    /**
     * The raw ArrayList leaves element types to the converter, so callers must cast each entry.
     */
    @GET("/api/v3/app/brands/{brandId}/fcm-token")
    Call<ArrayList> getRangerToken(@Path("brandId") String brandId);

    /**
     * This and the next two calls read store data three ways: a list, a single store without an
     * id, and a single store by path id.
     */
    @GET("api/v2/app/brands/{brandId}/stores")
    Call<java.util.ArrayList<InfoStoreResponse>> StoreListInformation(@Path("brandId") String brandId);

    @GET("api/v2/app/brands/{brandId}/store")
    Call<InfoStoreResponse> StoreInformation(@Path("brandId") String brandId);

    /**
     * The storeId goes in the path here, unlike getStoreInfo, which passes it as an optional query
     * parameter.
     */
    @GET("api/v2/app/brands/{brandId}/stores/{storeId}")
    Call<InfoStoreResponse> StoreInformations(@Path("brandId") String brandId,
                                              @Path("storeId") String storeId);

    /**
     * The int is sent as the "offset" query parameter and can never be omitted. For example, page
     * 0 yields offset=0.
     */
    @GET("api/v2/app/brands/{brandId}/term/course/get")
    Call<java.util.ArrayList<InfoCourseResponse.CourseBean>> CourseInformation(@Path("brandId") String brandId, @Query("offset") int page);

    /**
     * An overload of the same URL. A null teacherId is omitted, which makes the request identical
     * to the two-argument form.
     */
    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<InfoTeacherResponse> TeacherInformations(@Path("brandId") String brandId,
                                                  @Query("teacherId") String teacherId,
                                                  @Query("teacherType") int type);

    /**
     * teacherType is a primitive int, so it is always present in the query.
     */
    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<InfoTeacherResponse> TeacherInformations(@Path("brandId") String brandId,
                                                  @Query("teacherType") int type);

    /**
     * The result is parsed as PnIdResult.
     */
    @POST("api/v2/app/brands/{brandId}/userInfo/pnId")
    Call<PnIdResult> UserInfoPnId(@Path("brandId") String brandId, @Body UserInfoPnIdBody body);

    /**
     * Reads the appOutlook/data sub-path into ThemeInfoResponse.
     */
    @GET("/api/v2/app/brands/{brandId}/home/appOutlook/data")
    Call<ThemeInfoResponse> getThemeInfo(@Path("brandId") String brandId);

    /**
     * A wallet summary keyed by user in the path.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/new")
    Call<MemberHomeResponse> MyAccountInfo(@Path("brandId") String brandId, @Path("userId") String userId);

    /**
     * Wallet history and MyPasscardHistory both read PointChangeResponse from different paths.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history")
    Call<PointChangeResponse> MyWalletHistory(@Path("brandId") String brandId, @Path("userId") String userId);

    /**
     * The Java parameters are named startDate and endDate, but the query keys sent are startTime
     * and endTime.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/add")
    Call<java.util.ArrayList<SectionedRecordResponse>> MyWalletHistoryAdd(@Path("brandId") String brandId, @Path("userId") String userId, @Query("startTime") String startDate, @Query("endTime") String endDate);

    /**
     * The sub counterpart of MyWalletHistoryAdd, with the same query keys and list type.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/sub")
    Call<java.util.ArrayList<SectionedRecordResponse>> MyWalletHistorySub(@Path("brandId") String brandId, @Path("userId") String userId, @Query("startTime") String startDate, @Query("endTime") String endDate);

    /**
     * Returns a list of invalid wallet entries, which can be empty.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/invalid")
    Call<java.util.ArrayList<MyWalletInvalidResponse>> MyWalletInvalid(@Path("brandId") String brandId, @Path("userId") String userId);

    /**
     * Reads the passcard history/range path into the same model that wallet history uses.
     */
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/range")
    Call<PointChangeResponse> MyPasscardHistory(@Path("brandId") String brandId, @Path("userId") String userId);

    /**
     * It uses the same startTime and endTime query keys as the wallet add and sub calls.
     */
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/add")
    Call<java.util.ArrayList<SectionedRecordResponse>> MyPasscardHistoryAdd(@Path("brandId") String brandId, @Path("userId") String userId, @Query("startTime") String startDate, @Query("endTime") String endDate);

    /**
     * The sub counterpart of MyPasscardHistoryAdd.
     */
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/sub")
    Call<java.util.ArrayList<SectionedRecordResponse>> MyPasscardHistorySub(@Path("brandId") String brandId, @Path("userId") String userId, @Query("startTime") String startDate, @Query("endTime") String endDate);

    /**
     * The three pullToRefresh calls return different element types: NoticeMessage, AlertMessage
     * and ReminderMessage.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/brand")
    Call<java.util.ArrayList<NoticeMessage>> PullToRefreshBrand(@Path("brandId") String brandId);

    /**
     * Only the personal feed takes a language parameter, and it is dropped when null.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/personal")
    Call<java.util.ArrayList<AlertMessage>> PullToRefreshPersonal(@Path("brandId") String brandId, @Query("language") String language);

    /**
     * Reads the repaas feed with no paging parameter.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/repaas")
    Call<java.util.ArrayList<ReminderMessage>> PullToRefreshRepaas(@Path("brandId") String brandId);

    /**
     * The loadMore calls add an int startFrom, which is always sent, so the server must accept 0
     * as a valid start.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/brand")
    Call<java.util.ArrayList<NoticeMessage>> LoadMoreBrand(@Path("brandId") String brandId, @Query("startFrom") int start);

    /**
     * Sends both language and startFrom; a null language is omitted, but startFrom never is.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/personal")
    Call<java.util.ArrayList<AlertMessage>> LoadMorePersonal(@Path("brandId") String brandId, @Query("language") String language, @Query("startFrom") int start);

    /**
     * Pages the repaas feed through startFrom.
     */
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/repaas")
    Call<java.util.ArrayList<ReminderMessage>> LoadMoreRepaas(@Path("brandId") String brandId, @Query("startFrom") int start);

    /**
     * The outcome is parsed as GenericErrorResponse.
     */
    @POST("api/v2/app/brands/{brandId}/user/changePassword")
    Call<GenericErrorResponse> ChangePassword(@Path("brandId") String brandId, @Body ChangePasswordBody body);

    /**
     * A POST on the same URL that getUserInfo reads with GET, so the verb alone separates edit
     * from read.
     */
    @POST("api/v3/app/brands/{brandId}/users/{userId}")
    Call<Object> setUserInfo(@Path("brandId") String brandId,
                             @Path("userId") String userId,
                             @Body UserInfoEditBody info);

    /**
     * Reads the v3 user profile; getMemberInfo uses the singular brand segment and another model.
     */
    @GET("api/v3/app/brands/{brandId}/users/{userId}")
    Call<UserProfileResponse> getUserInfo(@Path("brandId") String brandId,
                                          @Path("userId") String userId);

    /**
     * scheduleId is a query parameter under the schedule path and is omitted when null.
     */
    @GET("/api/v3/app/brands/{brandId}/schedule/usable-booking-way")
    Call<ScheduleInfo> getCourseAvailablePayWay(@Path("brandId") String brandId, @Query("scheduleId") String scheduleId);

    /**
     * The path placeholder is userId even though the Java parameter is named userID, and binding
     * follows the annotation.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/passcards/list")
    Call<PassCardInfoResponse> PassCardInfo_v3(@Path("brandId") String brandId, @Path("userId") String userID);

    /**
     * Reads passcards under the exit path for the given user.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/exit/passcards")
    Call<PasscardResponse> getPasscardUsing(@Path("brandId") String brandId, @Path("userId") String userID);

    /**
     * The type query is optional and omitted when null, while all three path ids are required.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/passcards/{passcardId}/project/detail")
    Call<PasscardProgramDetail> getPasscardProgramDetail(@Path("brandId") String brandId, @Path("userId") String userID,
                                                         @Path("passcardId") String passCardID, @Query("type") String type);

    /**
     * pageNumber and pageSize are primitive ints and always present. For example, page 1 with size
     * 20 sends pageNumber=1 and pageSize=20.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/passcards/{passcardId}/deposit/log")
    Call<PasscardPurchaseRecord> getPasscardPurchaseRecord(@Path("brandId") String brandId, @Path("userId") String userID,
                                                           @Path("passcardId") String passCardID, @Query("type") String type, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Pages usage logs with the same parameters as the purchase record call but from the use/logs
     * path.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/passcards/{passcardId}/use/logs")
    Call<PasscardUsageRecord> getPasscardUsageRecord(@Path("brandId") String brandId, @Path("userId") String userID,
                                                     @Path("passcardId") String passCardID, @Query("type") String type, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Reads the brand-wide suspend rule; no user id is involved.
     */
    @GET("api/v3/app/brands/{brandId}/user-suspend/rule")
    Call<AutoSuspendRuleResponse> getBrandSuspendRule(@Path("brandId") String brandId);

    /**
     * Returns the user's course access entries under access-gate as a list.
     */
    @GET("api/v3/app/brands/{brandId}/access-gate/users/{userId}/schedules")
    Call<ArrayList<CourseAccess>> getCourseAccessList(@Path("brandId") String brandId, @Path("userId") String userID);

    /**
     * The wallet passcards path returns a StoreOrder, while the points path below returns a
     * SubscriptionOrder.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/passcards/{passcardId}")
    Call<StoreOrder> MyPasscardProjectContent(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            @Path("passcardId") String passcardId
    );

    /**
     * Selected by pointId in the path.
     */
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/points/{pointId}")
    Call<SubscriptionOrder> MyTicketProjectContent(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            @Path("pointId") String pointId
    );

    /**
     * A PUT with CancelSubscribeBody; the ticket variant differs only in using point/{pointId}
     * instead of passcard/{passcardId}.
     */
    @PUT("/api/v3/app/brands/{brandId}/passcard/{passcardId}/subscribe/cancel")
    Call<Object> cancelSubscribe_passcard(
            @Path("brandId") String brandId,
            @Path("passcardId") String passcardId,
            @Body CancelSubscribeBody body
    );

    /**
     * Same body type and verb as cancelSubscribe_passcard.
     */
    @PUT("/api/v3/app/brands/{brandId}/point/{pointId}/subscribe/cancel")
    Call<Object> cancelSubscribe_ticket(
            @Path("brandId") String brandId,
            @Path("pointId") String pointId,
            @Body CancelSubscribeBody body
    );

    /**
     * The v2 login returns the UserSession parsed from the response body.
     */
    @POST("api/v2/app/brands/{brandId}/login")
    Call<UserSession> Login(
            @Path("brandId") String brandId, @Body LoginBody loginBody);

    /**
     * howManyBooking is an int and always sent, while null scheduleId or userId values are dropped
     * from the URL.
     */
    @GET("/api/v3/app/brands/{brandId}/booking/available-payments")
    Call<PaymentOptionsResponse> getUserAvailablePayments(
            @Path("brandId") String brandId,
            @Query("scheduleId") String scheduleId,
            @Query("userId") String userId,
            @Query("howManyBooking") int howManyBooking
    );

    /**
     * Returns the user's partners as a list, which can be empty.
     */
    @GET("/api/v3/app/brands/{brandId}/users/{userId}/partners")
     Call<ArrayList<PartnerDetailResponse>> getUserPartnerList(
            @Path("brandId") String brandId,
            @Path("userId") String userId
    );

    /**
     * Reads payable-info for one counting-passcard access log. getOverduePaymentInfo reads
     * payment-info for the same log id.
     */
    @GET("api/v3/app/brands/{brandId}/counting-passcard/access-log/{countingPasscardAccessLogId}/overdue/payable-info")
    Call<ArrayList<AdditionalPayment>> getOvertimePaymentUserAdditionalPaymentInfo(
            @Path("brandId") String brandId,
            @Path("countingPasscardAccessLogId") String countingPasscardAccessLogId
    );

    /**
     * A POST under webUser that returns a list of SharedPointResponse built from the
     * ShareMaskInfoBody.
     */
    @POST("/api/v3/webUser/brands/{brandId}/users/point/share/mask-info")
    Call<ArrayList<SharedPointResponse>> getShareMaskInfo(
            @Path("brandId") String brandId,
            @Body ShareMaskInfoBody body
    );

    /**
     * Adds an optional startTimeStr query to the access-log path; a null value is omitted.
     */
    @GET("api/v3/app/brands/{brandId}/counting-passcard/access-log/{countingPasscardAccessLogId}/overdue/payment-info")
    Call<Object> getOverduePaymentInfo(
            @Path("brandId") String brandId,
            @Path("countingPasscardAccessLogId") String countingPasscardAccessLogId,
            @Query("startTimeStr") String startTimeStr
    );

    /**
     * Posts OverduePaymentRequest to the purchase/verify endpoint; the response is untyped, so the
     * result is known only from the HTTP status.
     */
    @POST("api/v3/webUser/brands/{brandId}/counting-passcard/overdue/purchase/verify")
    Call<Object> payCountingPasscardOverduePayment(
            @Path("brandId") String brandId,
            @Body OverduePaymentRequest body
    );

}
