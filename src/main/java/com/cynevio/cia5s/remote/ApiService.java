/*
 * Declares the app's REST endpoints as a Retrofit interface, grouped under user, perusahaan, area
 * and step paths that resolve against the base URL ServiceGenerator configures. Each method
 * returns an unexecuted Call that callers run with enqueue or execute, and Gson converts request
 * bodies and typed responses. Endpoints typed as ResponseBody hand back the raw body, so callers
 * such as GantiPassword judge the result by HTTP status alone.
 */
package com.cynevio.cia5s.remote;

import com.cynevio.cia5s.dto.request.AreaDto;
import com.cynevio.cia5s.dto.request.DetailStep;
import com.cynevio.cia5s.dto.request.GantiPassword;
import com.cynevio.cia5s.dto.request.KriteriaPoint;
import com.cynevio.cia5s.dto.request.LoginRequest;
import com.cynevio.cia5s.dto.request.RegisterUser;
import com.cynevio.cia5s.dto.request.UpdatePoint;
import com.cynevio.cia5s.dto.response.BaseResponse;
import com.cynevio.cia5s.dto.response.InfoLogin;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.dto.response.ResponseAreaPerusahaan;
import com.cynevio.cia5s.dto.response.ResponseDetailStep;
import com.cynevio.cia5s.dto.response.ResponseKriteria;
import com.cynevio.cia5s.dto.response.ResponseLogin;
import com.cynevio.cia5s.dto.response.ResponsePerusahaanList;
import com.cynevio.cia5s.dto.response.ResponseSingleArea;
import com.cynevio.cia5s.dto.response.ResponseStepArea;
import com.cynevio.cia5s.dto.response.ResponseUserPerusahaan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    // User
    @POST("api/user/login")
    Call<ResponseLogin> login(@Body LoginRequest loginRequest);

    @POST("api/user/register")
    Call<ResponseBody> simpanUser(@Body RegisterUser registerUser);

    @POST("api/user/password")
    Call<ResponseBody> gantiPassword(@Body GantiPassword gantiPassword);

    /**
     * Takes no parameters, so the server can tell whose info to return only from what the client
     * adds, such as the authorization interceptor ServiceGenerator installs for a non-empty token.
     */
    @GET("api/user/my_info")
    Call<InfoLogin> myInfoLogin();

    // Perusahaan
    @POST("api/perusahaan/simpan")
    Call<BaseResponse> simpanPerusahaan(@Body Perusahaan perusahaan);

    @GET("api/perusahaan")
    Call<ResponsePerusahaanList> ambilListPerusahaan();

    /**
     * The "id" query carries the caller's uid string unchanged, for example ?id=abc.
     */
    @GET("api/perusahaan/user")
    Call<ResponseUserPerusahaan> ambilDataUserByPerusahaan(@Query(value = "id") String uid);

    /**
     * Deletion goes through GET with the id as a query parameter, so the request has no body.
     */
    @GET("api/perusahaan/hapus")
    Call<ResponseBody> hapusPerusahaan(@Query(value = "id") String uid);

    // Area
    @GET("api/area")
    Call<ResponseAreaPerusahaan> ambilAreaPerusahaan(@Query(value = "id") String idPerusahaan,@Query(value = "page") int pageKe);

    @GET("api/area/detail")
    Call<ResponseSingleArea> ambilDataSingleArea(@Query(value = "id") String uid);

    @POST("api/area")
    Call<ResponseBody> simpanAreaPerusahaan(@Body AreaDto areaDto);

    @GET("api/area/hapus")
    Call<ResponseBody> hapusArea(@Query(value = "id") String uid);

    // Step
    @GET("api/step")
    Call<ResponseStepArea> ambilDataStepByArea(@Query(value = "id") String uid);

    @GET("api/step/detail")
    Call<ResponseDetailStep> ambilDetailBerdasarkanStep(@Query(value = "id") String uid);

    @GET("api/step/kriteria")
    Call<ResponseKriteria> ambilKriteriaBerdasarkanStep(@Query(value = "id") String idStep);

    /**
     * Returns only a raw body, so callers learn the outcome from the response status.
     */
    @POST("api/step/tambah_detail")
    Call<ResponseBody> simpanDetailStep(@Body DetailStep detailStep);

    @POST("api/step/update_point_kriteria")
    Call<ResponseBody> updatePointKriteria(@Body KriteriaPoint detail);

    /**
     * Differs from updatePointKriteria only in path and body type.
     */
    @POST("api/step/update_point")
    Call<ResponseBody> updatePointStep(@Body UpdatePoint updatePoint);
}
