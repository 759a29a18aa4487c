/*
 * Retrofit endpoints that fetch lists of ServerAnswer for a category id; the popular endpoint also
 * takes a page number.
 */
package app.shoes.services;

import app.shoes.models.ServerAnswer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDataClient {
    @GET("/v1/api/t.php")
    Call<List<ServerAnswer>> getTopTen(
            @Query("cats") Long catId
    );

    @GET("/v1/api/p.php")
    Call<List<ServerAnswer>> getPopular(
            @Query("cats") Long catId, @Query("page") Integer page
    );


}
