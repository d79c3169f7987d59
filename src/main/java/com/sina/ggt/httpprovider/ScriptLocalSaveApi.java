/*
 * Retrofit interface with one GET whose config key is fixed in the path, parsed into a Result of
 * ScriptDisclaimer.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.ScriptDisclaimer;

import rx.Observable;

import retrofit2.http.GET;

public interface ScriptLocalSaveApi {

    @GET("api/1/config/analysis?key=minilive_script_disclaimer")
    Observable<Result<ScriptDisclaimer>> getScriptDisclaimer();
}
