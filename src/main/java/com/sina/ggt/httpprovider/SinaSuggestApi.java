package com.sina.ggt.httpprovider;

import g.e0;

import h.e_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SinaSuggestApi {

    /**
     * The path keeps its trailing slash; a null name or key is left out.
     */
    @GET("suggest/")
    e_2<e0> searchByKeyWord(@Query("type")int type, @Query("name")String name, @Query("key")String key);

}
