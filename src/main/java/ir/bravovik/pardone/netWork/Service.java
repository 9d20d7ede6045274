/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose implementation Provider
 * generates. Each method returns an unexecuted Call; callers such as ContentActivity run it with
 * enqueue and read the typed body Gson builds from the JSON reply. Most requests send the device
 * id as form field id_mac. The POST methods are @FormUrlEncoded, so their @Field values travel as
 * a form body, while the GET methods take no arguments.
 */
package ir.bravovik.pardone.netWork;

import ir.bravovik.pardone.models.CounterUnreadModel;
import ir.bravovik.pardone.models.ResGetBanner;
import ir.bravovik.pardone.models.ResGetBaseInfo;
import ir.bravovik.pardone.models.ResGetCounterAllContent;
import ir.bravovik.pardone.models.ResGetCounterAllNotifications;
import ir.bravovik.pardone.models.ResGetInfoContent;
import ir.bravovik.pardone.models.ResGetListContents;
import ir.bravovik.pardone.models.ResGetMenus;
import ir.bravovik.pardone.models.ResSetCounterInstall;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Service {

    /**
     * Relative paths such as set_counter_install are resolved against the base address given to
     * Retrofit, so no method repeats the host.
     */
    @FormUrlEncoded
    @POST("set_counter_install")
    Call<ResSetCounterInstall> setCounterInstall(@Field("id_mac") String id_mac);

    /**
     * Call<Void> discards the reply body, so the callback learns only whether the request
     * succeeded.
     */
    @FormUrlEncoded
    @POST("set_token")
    Call<Void> set_token(@Field("id_mac") String id_mac, @Field("token") String token);

    @FormUrlEncoded
    @POST("get_counter_unview")
    Call<CounterUnreadModel> counterUnread(@Field("id_mac") String id_mac);

    /**
     * Sends the id of the last content the caller already holds, together with the device id, and
     * expects a list back.
     */
    @FormUrlEncoded
    @POST("get_more_list_contents")
    Call<List<ResGetListContents>> getMoreListContents(@Field("id_content_last") String id_content_last,
                                                       @Field("id_mac") String id_mac);

    @FormUrlEncoded
    @POST("get_more_list_notifications")
    Call<List<ResGetListContents>> getMoreListNotifications(@Field("id_content_last") String id_content_last);

    @FormUrlEncoded
    @POST("get_list_contents")
    Call<List<ResGetListContents>> getListContents(@Field("id_mac") String id_mac);

    @GET("get_list_notifications")
    Call<List<ResGetListContents>> getListNotifications();

    @FormUrlEncoded
    @POST("get_base_info")
    Call<ResGetBaseInfo> getBaseInfo(@Field("id_mac") String id_mac);

    @GET("get_menus")
    Call<List<ResGetMenus>> getMenus();

    @GET("get_banner")
    Call<ResGetBanner> getBanner();

    @GET("get_counter_all_content")
    Call<ResGetCounterAllContent> getCounterAllContent();

    @GET("get_counter_all_notifications")
    Call<ResGetCounterAllNotifications> getCounterAllNotifications();

    @FormUrlEncoded
    @POST("get_info_content")
    Call<ResGetInfoContent> getInfoContent(@Field("id_content") String id_content,
                                           @Field("id_mac") String id_mac);

    /**
     * Reports three content ids in one request as separate fields id_content1, id_content2 and
     * id_content3, plus the device id.
     */
    @FormUrlEncoded
    @POST("set_seen_content")
    Call<Void> setSeenContent(@Field("id_content1") String id_content1,
                              @Field("id_content2") String id_content2,
                              @Field("id_content3") String id_content3,
                              @Field("id_mac") String id_mac);
}
