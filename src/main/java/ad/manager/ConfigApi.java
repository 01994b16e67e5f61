/*
 * Retrofit GET to the full URL given per call, with the map as query parameters; the streamed body
 * becomes a BaseRequestEntity wrapping a MediationConfig.
 */
package ad.manager;

import ad.config.MediationConfig;

import com.heflash.library.base.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ConfigApi {
    @GET
    @Streaming
    Call<BaseRequestEntity<MediationConfig>> requestConfig(@Url String url, @QueryMap Map<String, String> params);
}
