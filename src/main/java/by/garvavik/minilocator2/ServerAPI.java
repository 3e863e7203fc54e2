package by.garvavik.minilocator2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit calls of the coordinates server (share and get a place by code) and of the feedback
 * server.
 */
public interface ServerAPI {

    @POST("share")
    Call<ApiResult> NewShareCoord(@Body MiniCoords coords);

    @GET("share")
    Call<ApiResult> GetShareCoords(@Query("code") String code);

    @POST("feedback")
    Call<ApiResult> NewFeedbackTest(@Body FeedbackTests tests);
}
