/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each call returns an RxJava
 * Observable, so the caller chooses threads with subscribeOn/observeOn and gets the decoded reply
 * in an observer. Single results come wrapped in BaseEntity and are handled by BaseObserver. Paged
 * lists come wrapped in BasePageEntity, take pageNum and pageSize as query parameters, and go to
 * BasePageObserver. Calls made after login send the session token as a "token" header, while the
 * registration, SMS-code and login calls send none. login, loginCode and changeToken all return a
 * LoginEntity.
 */
package com.lorraren.kxsuper.http;

import com.lorraren.kxsuper.bean.ActiveEntity;
import com.lorraren.kxsuper.bean.AppPackageEntity;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.bean.CustomTemplateEntity;
import com.lorraren.kxsuper.bean.ExpertMaterial;
import com.lorraren.kxsuper.bean.IMConfigEntity;
import com.lorraren.kxsuper.bean.IndexEntity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.LoginEntity;
import com.lorraren.kxsuper.bean.PhoneNumberLoginData;
import com.lorraren.kxsuper.bean.SmsSendData;
import com.lorraren.kxsuper.bean.StandardEntity;
import com.lorraren.kxsuper.bean.UpdateEntity;
import com.lorraren.kxsuper.friend.FriendItemBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 检查用户手机号码是否已经注册
     */
    @GET("api/user/register/check")
    Observable<BaseEntity> checkPhone(@Query("loginName") String phoneNumber);

    /**
     * 发送验证码
     * @param entity        SmsSendData
     */
    @POST("api/sms/send")
    Observable<BaseEntity> sendCode(@Body SmsSendData entity);

    /**
     * 常规手机号码注册
     * @param entity    KxUserEntity
     */
    @POST("api/sms/register")
    Observable<BaseEntity<KxUserEntity>> register(@Body KxUserEntity entity, @Query("code")String code);

    /**
     * 一键注册
     * @param entity    KxUserEntity
     */
    @POST("api/sms/quickRegistration")
    Observable<BaseEntity<KxUserEntity>> registerOneKey(@Body KxUserEntity entity, @Query("code")String code);

    /**
     * 用户登录
     *
     * @param entity KxUserEntity
     */
    @POST("jwt/login")
    Observable<BaseEntity<LoginEntity>> login(@Body KxUserEntity entity);


    /**
     * 重置密码
     */
    @POST("api/sms/resetPwd")
    Observable<BaseEntity<KxUserEntity>> resetPwd(@Body KxUserEntity entity, @Query("code")String code);

    /**
     * 快捷登录
     * @param entity    PhoneNumberLoginData
     */
    @POST("/api/sms/login")
    Observable<BaseEntity<LoginEntity>> loginCode(@Body PhoneNumberLoginData entity);

    /**
     * 检查更新
     */
    @GET("api/update/check")
    Observable<BaseEntity<UpdateEntity>> updateCheck(@Header("token") String token);

    /**
     * 检查安装包更新
     */
    @GET("api/app/package/check")
    Observable<BaseEntity<AppPackageEntity>> updateCheckDetailed(@Query("packageType") String packageType);

    /**
     * 获取IM配置参数
     */
    @GET("api/sms/init")
    Observable<BaseEntity<IMConfigEntity>> init();

    /**
     * 用户头像更新
     * @param file
     */
    @Multipart
    @POST("api/user/update/avatar")
    Observable<BaseEntity<String>> uploadAvatar(
            @Header("token") String token,
            @Part MultipartBody.Part file
    );

    /**
     * 用户信息更新
     * @param entity
     */
    @POST("api/user/update/all")
    Observable<BaseEntity<String>> uploadUser(@Header("token") String token, @Body KxUserEntity entity);

    /**
     * 刷新token
     */
    @GET("/api/user/change/token")
    Observable<BaseEntity<LoginEntity>> changeToken(@Header("token") String token);

    /**
     * 变更手机号码
     * @param token
     * @param entity
     */
    @POST("/api/user/change/phone")
    Observable<BaseEntity> changePhone(@Header("token") String token, @Body PhoneNumberLoginData entity);

    /**
     * 获取主页数据
     */
    @GET("api/blog/index")
    Observable<BaseEntity<IndexEntity>> getGetIndex(@Header("token")String token);

    /**
     * 获取数据模板
     */
    @GET("api/templates/get")
    Observable<BaseEntity<CustomTemplateEntity>> getTemplate(@Header("token")String token, @Query("id") String id);

    /**
     * 获取好友列表
     * @param token
     * @param pageNum
     * @param pageSize
     */
    @GET("api/friend/list")
    Observable<BasePageEntity<FriendItemBean>> getFriendList(@Header("token")String token, @Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);
    /**
     * 专家列表查询
     */
    @POST("api/blog/expert/list/{type}")
    Observable<BasePageEntity<KxUserEntity>> getExpertList(
            @Header("token")String token,
            @Path("type") String type,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Body KxUserEntity userEntity

    );

    /**
     * 行业标准列表查询
     */
    @GET("api/industryStandard/standardList")
    Observable<BasePageEntity<StandardEntity>> getStandardList(
            @Header("token")String token,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("standardCategoryCode") String standardCategoryCode,
            @Query("industryStandardName") String industryStandardName
    );

    /**
     * 其余类型文档列表查询
     */
    @GET("api/blog/list/{type}")
    Observable<BasePageEntity<BlogEntity>> getCommonList(
            @Header("token")String token,
            @Path("type") String type,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("articleTitle") String articleTitle,
            @Query("articleCategoryCode") String articleCategoryCode
    );
    /**
     * 专家认证
     */
    @Multipart
    @POST("/api/user/expert/certified")
    Observable<BaseEntity<String>> certified(
            @Header("token")String token,
            @Part MultipartBody.Part  mFile, @PartMap Map<String, RequestBody>  mMap,
            @Part("material") ExpertMaterial material);

    /**
     * 获取用户详情
     */
    @GET("/api/user/detail/other")
    Observable<BaseEntity<KxUserEntity>> getOtherUserDetail
    (@Header("token") String token, @Query("loginName") String loginName );

    /**
     * 查询用户邀请码
     */
    @GET("/api/user/getRefeCode")
    Observable<BaseEntity<KxUserEntity>> getRefeCode(@Header("token") String token);
    /**
     * 刷新用户邀请码
     */
    @GET("/api/user/refreshRefeCode")
    Observable<BaseEntity<KxUserEntity>> getRefreshRefeCodeRefeCode(@Header("token") String token);

    /**
     * 绑定邀请码
     */
    @GET("/api/user/bindRefeCode")
    Observable<BaseEntity<Long>> refeCodeBind(@Header("token") String token, @Query("refeCode") String refeCode);

    /**点赞
     *
     * @param articleId
     */
    @GET("api/blog/admire")
    Observable<BaseEntity<ActiveEntity>> admire(@Header("token")String token, @Query("articleId") String articleId);

    /**收藏
     *
     * @param articleId
     */
    @GET("api/blog/collect")
    Observable<BaseEntity<ActiveEntity>> collect(@Header("token")String token, @Query("articleId") String articleId);

    /**
     * 关注用户
     * @param userId
     */
    @GET("api/blog/follow")
    Observable<BaseEntity<ActiveEntity>> follow(@Header("token")String token, @Query("userId") String userId);
}
