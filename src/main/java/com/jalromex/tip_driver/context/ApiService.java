/*
 * Declares the backend endpoints as a Retrofit interface, which ApiServiceLocator turns into one
 * shared implementation. Each method returns a Call that does nothing until the caller runs
 * enqueue or execute. The Gson converter then parses the reply body into the named response model.
 * In the code shown, the chat box uses getChatMessages and sendChatMessage, the contact list uses
 * getChatUsers, and the trip map uses updateProcess.
 */
package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.AssignmentListResponse;
import com.jalromex.tip_driver.model.BookingListResponse;
import com.jalromex.tip_driver.model.BookingResponse;
import com.jalromex.tip_driver.model.BusInfoResponse;
import com.jalromex.tip_driver.model.BusListResponse;
import com.jalromex.tip_driver.model.BusMenuListResponse;
import com.jalromex.tip_driver.model.BusRouteResponse;
import com.jalromex.tip_driver.model.BusTripListResponse;
import com.jalromex.tip_driver.model.ChatUsersResponse;
import com.jalromex.tip_driver.model.DriverProfileListResponse;
import com.jalromex.tip_driver.model.GeofenceListResponse;
import com.jalromex.tip_driver.model.JobListResponse;
import com.jalromex.tip_driver.model.JobStatusListResponse;
import com.jalromex.tip_driver.model.ProcessStepResponse;
import com.jalromex.tip_driver.model.QueueStampResponse;
import com.jalromex.tip_driver.model.QueueStatusResponse;
import com.jalromex.tip_driver.model.RecordListResponse;
import com.jalromex.tip_driver.model.ResultListResponse;
import com.jalromex.tip_driver.model.StationListResponse;
import com.jalromex.tip_driver.model.StationRefListResponse;
import com.jalromex.tip_driver.model.StatusListResponse;
import com.jalromex.tip_driver.model.StatusListResponse2;
import com.jalromex.tip_driver.model.StatusListResponse3;
import com.jalromex.tip_driver.model.TripStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's endpoints. Every request is a form POST; ApiServiceLocator hands this one
 * interface out under each of the getter names that its callers use.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("login")
    Call<AssignmentListResponse> login(@Field("email") String email, @Field("password") String password,
                                       @Field("push_token") String pushToken);

    @FormUrlEncoded
    @POST("job_status")
    Call<JobStatusListResponse> getJobStatus(@Field("type") String type);

    @FormUrlEncoded
    @POST("register")
    Call<AssignmentListResponse> register(@Field("name") String name, @Field("surname") String surname,
                                          @Field("tel") String tel, @Field("password") String password,
                                          @Field("gender") String gender);

    /**
     * The push token goes out with the user id here, as it does for login and getBusMenuList.
     */
    @FormUrlEncoded
    @POST("driver_profile")
    Call<DriverProfileListResponse> getDriverProfile(@Field("user_id") String userId, @Field("type") String type,
                                                     @Field("push_token") String pushToken);

    /**
     * All four fields are posted on every call. A null argument makes Retrofit leave that field
     * out of the body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("update_profile")
    Call<StatusListResponse2> updateProfile(@Field("user_id") String userId, @Field("gender") String gender,
                                            @Field("name") String name, @Field("surname") String surname);

    /**
     * The old and new passwords are both posted as plain form fields. The reply has its own status
     * model, StatusListResponse3.
     */
    @FormUrlEncoded
    @POST("change_password")
    Call<StatusListResponse3> changePassword(@Field("user_id") String userId, @Field("old_password") String oldPassword,
                                             @Field("new_password") String newPassword);

    /**
     * timespan and date are passed through as text, so the caller fixes their format.
     */
    @FormUrlEncoded
    @POST("job_list")
    Call<JobListResponse> getJobList(@Field("user_id") String userId, @Field("timespan") String timespan,
                                     @Field("date") String date);

    @FormUrlEncoded
    @POST("trips")
    Call<ResultListResponse> getTrips(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("station_refs")
    Call<StationRefListResponse> getStationRefs(@Field("user_id") String userId);

    /**
     * The return type is Call<Object>, so Gson yields generic maps, lists, strings and doubles
     * rather than a model, and callers must cast them. DriverMapFragment later splits the origin
     * and destination texts of a trip at a comma into latitude and longitude.
     */
    @FormUrlEncoded
    @POST("create_trip")
    Call<Object> createTrip(@Field("user_id") String userId, @Field("route_id") String routeId,
                            @Field("date") String date, @Field("time") String time,
                            @Field("start_name") String startName, @Field("end_name") String endName,
                            @Field("origin") String origin, @Field("destination") String destination);

    /**
     * DriverMapFragment posts the current step plus one, as text, with an empty note. It advances
     * locally only when the reply's status is "success".
     */
    @FormUrlEncoded
    @POST("update_process")
    Call<ProcessStepResponse> updateProcess(@Field("trip_id") String tripId, @Field("process") String process,
                                            @Field("note") String note);

    @FormUrlEncoded
    @POST("passenger_list")
    Call<BookingListResponse> getPassengerList(@Field("trip_id") String tripId);

    @FormUrlEncoded
    @POST("emergency")
    Call<RecordListResponse> sendEmergency(@Field("trip_id") String tripId, @Field("user_id") String userId,
                                           @Field("detail") String detail);

    @FormUrlEncoded
    @POST("queue_locations")
    Call<GeofenceListResponse> getQueueLocations(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("queue_status")
    Call<QueueStatusResponse> getQueueStatus(@Field("user_id") String userId);

    /**
     * The coordinates travel as strings, so the caller chooses their precision and format.
     */
    @FormUrlEncoded
    @POST("stamp_queue")
    Call<QueueStampResponse> stampQueue(@Field("user_id") String userId, @Field("geofence_id") String geofenceId,
                                        @Field("lat") String lat, @Field("lng") String lng);

    @FormUrlEncoded
    @POST("bus_menu")
    Call<BusMenuListResponse> getBusMenuList(@Field("type") String type, @Field("token") String token,
                                             @Field("push_token") String pushToken);

    @FormUrlEncoded
    @POST("stations")
    Call<StationListResponse> getStations(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("search_buses")
    Call<BusListResponse> searchBuses(@Field("start_station_id") String startStationId,
                                      @Field("end_station_id") String endStationId);

    @FormUrlEncoded
    @POST("bus_list")
    Call<BusTripListResponse> getBusList(@Field("type") String type);

    /**
     * Six fields are posted together: the bus and station, the caller's position, a device id and
     * the page the request came from.
     */
    @FormUrlEncoded
    @POST("bus_detail")
    Call<BusInfoResponse> getBusDetail(@Field("bus_id") String busId, @Field("lat") String lat,
                                       @Field("lng") String lng, @Field("station_id") String stationId,
                                       @Field("device_id") String deviceId, @Field("from_page") String fromPage);

    @FormUrlEncoded
    @POST("bus_location")
    Call<BusRouteResponse> getBusLocation(@Field("bus_id") String busId);

    @FormUrlEncoded
    @POST("booking")
    Call<BookingResponse> booking(@Field("push_token") String pushToken, @Field("device_id") String deviceId,
                                  @Field("bus_id") String busId, @Field("station_id") String stationId);

    @FormUrlEncoded
    @POST("review")
    Call<TripStatusResponse> sendReview(@Field("type") String type, @Field("user_id") String userId,
                                        @Field("rating") String rating, @Field("detail") String detail);

    /**
     * ChatListFragment stores this body in AccountHolder, and the contact adapter redraws from
     * that holder.
     */
    @FormUrlEncoded
    @POST("chat_users")
    Call<ChatUsersResponse> getChatUsers(@Field("user_id") String userId);

    /**
     * ChatBoxFragment rebuilds the whole conversation view from this reply.
     */
    @FormUrlEncoded
    @POST("chat_messages")
    Call<StatusListResponse> getChatMessages(@Field("user_id") String userId, @Field("contact_id") String contactId);

    /**
     * The reply has the same model as getChatMessages. ChatBoxFragment redraws from it directly,
     * so sending needs no second fetch.
     */
    @FormUrlEncoded
    @POST("send_message")
    Call<StatusListResponse> sendChatMessage(@Field("user_id") String userId, @Field("contact_id") String contactId,
                                             @Field("message") String message);
}
