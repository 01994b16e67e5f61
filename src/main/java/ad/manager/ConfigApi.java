package ad.manager;

import F_Al.F_ff_2;
import F_An.F_fE_2;
import F_An.F_fP_2;
import F_An.F_fu_2;
import F_An.F_fv_2;

import ad.config.MediationConfig;

import com.heflash.library.base.entity.BaseRequestEntity;

import java.util.Map;

/**
 * Config endpoint. The full URL is passed per call, so one interface serves both hosts.
 */
public interface ConfigApi {
    @F_fE_2
    @F_fv_2
    F_ff_2<BaseRequestEntity<MediationConfig>> requestConfig(@F_fP_2 String url, @F_fu_2 Map<String, String> params);
}
