/*
 * Declares Retrofit endpoints for live rooms, programme schedules, analyst comments, research
 * reports, professors and courses, built by HttpApiFactory.getLiveApi against ServerType.LIVE.
 * Identity travels as a uid header on some calls and as a roomToken query on getPublisherRoom.
 * Relative paths resolve under the base URL's path, while the leading slash in "/api/article"
 * makes Retrofit resolve it from the host root. getProfessorViewpoints fixes page=15 in its path
 * and appends start after it. fetchChoicenessCourses takes boxed Integer values, and Retrofit
 * leaves out any query parameter whose value is null.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.CourseInfo;
import com.sina.ggt.httpprovider.data.LiveComment;
import com.sina.ggt.httpprovider.data.LiveRoom;
import com.sina.ggt.httpprovider.data.Professor;
import com.sina.ggt.httpprovider.data.Programme;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo;
import com.sina.ggt.httpprovider.data.live.OnliveUser;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 直播等相关接口
 */
public interface LiveApi {

    /**
     * Shares the api/v1/room/android prefix and the .json suffix with getOnlineUser. This call
     * selects rooms by teacherNo and companyId, while getOnlineUser takes a roomNo, and it returns
     * the list of TeacherLiveRoomInfo wrapped in Result.
     */
    @GET("api/v1/room/android/getRoomListByTeacherNo.json")
    Observable<Result<List<TeacherLiveRoomInfo>>> getPublisherRoom(@Query("roomToken") String roomToken,
                                                            @Query("platform") String platform,
                                                            @Query("teacherNo") String teacherNo,
                                                            @Query("companyId") String companyId);

    /**
     * 获取指定直播间的基本信息
     */
    @GET("api/programme/{rid}")
    Observable<Result<LiveRoom>> getProgrammeBaseInfoWithRid(@Header("uid") String uid, @Path("rid") int rid);

    /**
     * 分析师评论
     */
    @GET("api/programme/message?page=15")
    Observable<Result<List<LiveComment>>> getProfessorViewpoints(@Query("rid") int rid, @Query("start") String start);


    /**
     * 在线人数
     */
    @GET("api/v1/room/android/getOnlineUser.json")
    Observable<Result<OnliveUser>> getOnlineUser(@Query("roomNo") String roomNo);

    /**
     * 研报
     */
    @GET("/api/article")
    Observable<Result<ArrayList<ResearchReport>>> getReserachReportList(@Query("type") String type, @Query("page") int page, @Query("index") int index);


    /**
     * 大师列表
     */
    @GET("api/professor/all")
    Observable<Result<ArrayList<Professor>>> fetAllProfessors();

    /**
     * 获取精选课程
     */
    @GET("api/series")
    Observable<Result<ArrayList<CourseInfo>>> fetchChoicenessCourses(@Header("uid") String uid,
                                                              @Query("id") Integer id,
                                                              @Query("page") Integer page,
                                                              @Query("index") Integer index);

    /**
     * 拉取节目单
     */
    @GET("api/programme/list")
    Observable<Result<List<Programme>>> getProgrammeInfo(@Header("uid") String uid);
}
