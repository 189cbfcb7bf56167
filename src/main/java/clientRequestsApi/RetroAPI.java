/*
 * Declares the three form-encoded POST calls to the payment web service, each returning the raw
 * body as a String. The paths are relative, so they resolve against the Retrofit base URL, which
 * callers end with "/webservice/".
 */
package clientRequestsApi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetroAPI {
    @FormUrlEncoded
    @POST("initiateLink")
    Call<String> initiatePayment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("paymentTransaction")
    Call<String> processPayment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cancelTransaction")
    Call<String> userCancelRequest(@Field("access_key") String access_key, @Field("status_cancel") int status_cancel,
                                   @Field("reason") String reason);
}
