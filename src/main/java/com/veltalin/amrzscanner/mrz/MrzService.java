/*
 * Retrofit endpoints that send a results payload with its security data and hash to a
 * caller-supplied URL, by form POST or by GET query.
 */
package com.veltalin.amrzscanner.mrz;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MrzService
{
    /**
     * encoded = true leaves slashes in fullUrl unescaped. Non-2xx replies still arrive as a
     * Response, so callers must check the status code.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Observable<Response<MrzResponse>> submitResult(@Path(value = "fullUrl", encoded = true)  final String fullUrl,  @Field("results")  final String results,  @Field("security_data")  final String securityData,  @Field("security_hash")  final String securityHash);
    
    @GET("{fullUrl}")
    Observable<Response<MrzResponse>> fetchResult(@Path(value = "fullUrl", encoded = true)  final String fullUrl,  @Query("results")  final String results,  @Query("security_data")  final String securityData,  @Query("security_hash")  final String securityHash);
}
