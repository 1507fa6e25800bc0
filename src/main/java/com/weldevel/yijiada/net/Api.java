/*
 * Declares the app's HTTP endpoints as a Retrofit interface; each method returns an RxJava
 * Observable, and the request is sent only when that Observable is subscribed. Paths are relative
 * to the base URL of the Retrofit instance that implements the interface, except where an @Url
 * argument supplies the address. Every typed response is wrapped in BaseResultBean, and list
 * endpoints add a ResultListBean layer that holds the items and optional page info. Form posts use
 * @Field or @FieldMap, uploads use multipart parts, and the dataService and dataQuery calls send
 * one prepared dataMsg string.
 */
package com.weldevel.yijiada.net;

import com.weldevel.yijiada.bean.Address;
import com.weldevel.yijiada.bean.AdvBean;
import com.weldevel.yijiada.bean.Cash;
import com.weldevel.yijiada.bean.CheckPhoneBean;
import com.weldevel.yijiada.bean.DetailBean;
import com.weldevel.yijiada.bean.InfoBean;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.bean.NotifiyBean;
import com.weldevel.yijiada.bean.Order;
import com.weldevel.yijiada.bean.Pay;
import com.weldevel.yijiada.bean.PayBean;
import com.weldevel.yijiada.bean.PayQuery;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.bean.RegisterDealBean;
import com.weldevel.yijiada.bean.Shop;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.bean.UserAccount;
import com.weldevel.yijiada.bean.UserInfoBean;
import com.weldevel.yijiada.bean.VersionBean;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.lljjcoder.bean.ProvinceBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface Api {
    /**
     * Takes no parameters; callers reach the InterestBean items through getData().getList(), the
     * same way ListRequestHelper.getresultData unwraps list responses.
     */
    @GET("common/type")
    Observable<BaseResultBean<ResultListBean<InterestBean>>> commontype();

    @FormUrlEncoded
    @POST("register/register")
    Observable<BaseResultBean<LoginBean>> register(@FieldMap Map<String, String> parmas);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("register/get_mobile_code")
    Observable<BaseResultBean> sendVeriCode(@Field("username") String username);


    /**
     * 判断注册手机是否存在
     */
    @FormUrlEncoded
    @POST("register/is_user")
    Observable<BaseResultBean<CheckPhoneBean>> isregNumberExist(@Field("username") String param);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login/login")
    Observable<BaseResultBean<LoginBean>> loginAccount(@FieldMap Map<String, String> parmas);


    /**
     * 资讯列表
     */
    @FormUrlEncoded
    @POST("index/index_news")
    Observable<BaseResultBean<ResultListBean<InfoBean>>> index_news(@FieldMap Map<String, String> parmas);


    /**
     * 用户中资料列表
     */
    @FormUrlEncoded
    @POST("user/user_push_news")
    Observable<BaseResultBean<ResultListBean<InfoBean>>> user_push_news(@FieldMap Map<String, String> parmas);


    /**
     * 详情
     */
    @FormUrlEncoded
    @POST("index/news_detail")
    Observable<BaseResultBean<DetailBean>> news_detail(@Field("id") String id);


    /**
     * 获取注册引流用户及用户授权规则显示
     */
    @GET("register/show_register")
    Observable<BaseResultBean<ResultListBean<RegisterDealBean>>> show_register();

    /**
     * 注册时获取用户兴趣列表
     */
    @GET("register/type_list")
    Observable<BaseResultBean<ResultListBean<InterestBean>>> type_list();

    /**
     * The reply carries no typed data, so callers can only read the shared BaseResultBean fields.
     */
    @FormUrlEncoded
    @POST("user/edit_pwd")
    Observable<BaseResultBean> edit_pwd(@FieldMap Map<String, String> parmas);

    /**
     * Unlike the form posts around it, this is a GET, so each map entry becomes a query parameter
     * in the request URL.
     */
    @GET("login/find_pwd")
    Observable<BaseResultBean> resetpwd(@QueryMap Map<String, String> parmas);

    @GET("user/user_index")
    Observable<BaseResultBean<UserInfoBean>> user_index();

    /**
     * Sends its map as form fields and expects one PayQuery object back.
     */
    @FormUrlEncoded
    @POST("pay/query")
    Observable<BaseResultBean<PayQuery>> pay_query(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("user/edit_userInfo")
    Observable<BaseResultBean> edit_userInfo(@FieldMap Map<String, String> parmas);

    /**
     * Sends exactly one multipart part; its form name and filename come from how the caller builds
     * the MultipartBody.Part.
     */
    @Multipart
    @POST("register/upload")
    Observable<BaseResultBean<UploadFileBean>> upload(@Part MultipartBody.Part file);

    @Multipart
    @POST("common/upload")
    Observable<BaseResultBean<UploadFileBean>> uploadfile(@Part MultipartBody.Part file);

    @GET("update/update")
    Observable<BaseResultBean<VersionBean>> update();

    @POST
    @Multipart
    Observable<BaseResultBean<LoginBean>> uploadfile(@Url String url, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("pay/add")
    Observable<BaseResultBean<PayBean>> payadd(@FieldMap Map<String, String> parmas);


    @GET("user/show_attention")
    Observable<BaseResultBean<ResultListBean<InterestBean>>> show_attention();

    /**
     * Same path as the overload above, but this one sets uid and token as request headers from its
     * arguments on each call.
     */
    @GET("user/show_attention")
    Observable<BaseResultBean<ResultListBean<InterestBean>>> show_attention(@Header("uid") String uid, @Header("token") String token);

    @GET("index/index_attention_type")
    Observable<BaseResultBean<ResultListBean<InterestBean>>> index_attention_type();

    @GET("index/index_banner")
    Observable<BaseResultBean<ResultListBean<AdvBean>>> index_banner();


    /**
     * Its return type matches ListRequestHelper.getObservable, so a helper subclass can pass its
     * page and pagesize map straight through.
     */
    @FormUrlEncoded
    @POST("v2/product_list")
    Observable<BaseResultBean<ResultListBean<Product>>> product_list(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/product_get")
    Observable<BaseResultBean<Product>> product_get(@Field("id") String id);

    /**
     * Both values go out as form fields; the meaning of keytype is left to the server.
     */
    @FormUrlEncoded
    @POST("v2/product_operate")
    Observable<BaseResultBean> product_operate(@Field("id") String id, @Field("keytype") String keytype);

    /**
     * Decodes into ProvinceBean from the imported com.lljjcoder package rather than into one of
     * the app's own beans.
     */
    @FormUrlEncoded
    @POST("v2/district_all_list")
    Observable<BaseResultBean<ResultListBean<ProvinceBean>>> district_all_list(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/product_add")
    Observable<BaseResultBean<Product>> product_add(@FieldMap Map<String, String> parmas);


    /**
     * Combines the file part with extra text parts, each named by its map key.
     */
    @Multipart
    @POST("v2/file_upload")
    Observable<BaseResultBean<UploadFileBean>> file_upload(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> param);


    @FormUrlEncoded
    @POST("v2/img_delete")
    Observable<BaseResultBean> img_delete(@Field("id") String id);


    @FormUrlEncoded
    @POST("publish/add_news")
    Observable<BaseResultBean> add_news(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("user/del_news")
    Observable<BaseResultBean> del_news(@Field("id") String id);


    @FormUrlEncoded
    @POST("user/add_attention")
    Observable<BaseResultBean> add_attention(@Field("attention_type") String attention_type);


    @FormUrlEncoded
    @POST("user/user_account")
    Observable<BaseResultBean<UserAccount>> user_account(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("user/pay_list")
    Observable<BaseResultBean<ResultListBean<Pay>>> pay_list(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/cash_list")
    Observable<BaseResultBean<ResultListBean<Cash>>> cash_list(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("v2/cash_add")
    Observable<BaseResultBean> cash_add(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("push/push_list")
    Observable<BaseResultBean<ResultListBean<NotifiyBean>>> push_list(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/order_add")
    Observable<BaseResultBean<Order>> order_add(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/order_list")
    Observable<BaseResultBean<ResultListBean<Order>>> order_list(@FieldMap Map<String, String> parmas);


    /**
     * The data field is a plain String; this interface does not define its content.
     */
    @FormUrlEncoded
    @POST("v2/order_oper")
    Observable<BaseResultBean<String>> order_oper(@FieldMap Map<String, String> parmas);


    /**
     * Also returns its data as a plain String rather than a typed bean.
     */
    @FormUrlEncoded
    @POST("v2/order_pay")
    Observable<BaseResultBean<String>> order_pay(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("v2/address_add")
    Observable<BaseResultBean> address_add(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/address_list")
    Observable<BaseResultBean<ResultListBean<Address>>> address_list(@FieldMap Map<String, String> parmas);


    /**
     * The reply is declared as a Product, like product_get and product_add.
     */
    @FormUrlEncoded
    @POST("v2/advice_add")
    Observable<BaseResultBean<Product>> advice_add(@FieldMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST("v2/address_oper")
    Observable<BaseResultBean> address_oper(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/shop_add")
    Observable<BaseResultBean<Shop>> shop_add(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/shop_list")
    Observable<BaseResultBean<ResultListBean<Shop>>> shop_list(@FieldMap Map<String, String> parmas);


    @FormUrlEncoded
    @POST("v2/shop_get")
    Observable<BaseResultBean<Shop>> shop_get(@FieldMap Map<String, String> parmas);


    /**
     * Sends one dataMsg form field; the result is a bare List with no ResultListBean wrapper, so
     * no page info comes back.
     */
    @FormUrlEncoded
    @POST("dataService/loginVerCode")
    Observable<BaseResultBean<List<LoginBean>>> loginVerCode(@Field("dataMsg") String datamsg);


    @FormUrlEncoded
    @POST("dataService/findPwd")
    Observable<BaseResultBean> findPwd(@Field("dataMsg") String datamsg);

    /**
     * Same dataMsg form as the calls above, with a bare List of UserInfoBean as the data.
     */
    @FormUrlEncoded
    @POST("dataQuery/getUserInfo")
    Observable<BaseResultBean<List<UserInfoBean>>> getUserInfo(@Field("dataMsg") String datamsg);

}
