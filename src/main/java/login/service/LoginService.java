package login.service;

import com.navercorp.nid.idp.domain.vo.NidIDPType;
import com.navercorp.nid.login.api.LoginType;
import com.navercorp.nid.login.api.model.LoginFailType;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nid.login.model.DeleteTokenResult;
import nid.login.model.LoginConfig;
import nid.login.model.LoginInfo2;
import nid.login.model.LoginResult2;
import nid.login.model.LogoutResult;
import nid.login.model.NidUserInfo;
import nid.login.model.Profile;

import oc.k_2;
import oc.l_2;

public interface LoginService {
    void initialize();
    void setLocale(@l_2 String locale);
    void setPreferredBrowser(@k_2 String browserPackage);
    void startLogin(@k_2 String mode, @k_2 LoginType loginType);
    @k_2 LoginConfig getLoginConfig();
    void storeTokenWithExpiry(
            @k_2 String accessToken,
            @k_2 String tokenType,
            @k_2 String refreshToken,
            long expiresInSeconds
    );
    @l_2 String getAccessToken();
    /**
     * Object return plus Continuation is the Java view of a Kotlin suspend function: it returns
     * the result or COROUTINE_SUSPENDED, and in that case the value arrives later through the
     * continuation. This applies to every such method here.
     */
    @l_2 Object reissueToken(@k_2 String url, @k_2 Map<String,String> meta, @k_2 Continuation<? super LogoutResult> continuation);

    @l_2 String getRefreshToken();
    @l_2 Object deleteToken(@k_2 Map<String,String> params, @k_2 Continuation<? super DeleteTokenResult> continuation);
    /**
     * Completes with Unit, so the caller learns only that the call finished or failed.
     */
    @l_2 Object revokeToken(@k_2 String authCode, @k_2 Continuation<? super Unit> continuation);

    void resetAuthState();
    long getTokenExpiryTime();
    void logout();
    void clearSession();

    void storeSessionId(@k_2 String sessionId);
    void storeRefreshToken(@k_2 String refreshToken);
    void notifyLoginFailure(@k_2 LoginFailType error);
    @l_2 Object requestSession(@k_2 String code, @k_2 String state, @k_2 Continuation<? super Profile> continuation);
    @l_2 Object fetchUserProfile(@k_2 String url, @k_2 Map<String,String> params, @k_2 Continuation<? super LoginResult2> continuation);
    @k_2 NidIDPType getIdpType();
    void setClientSecret(@k_2 String clientSecret);
    void updateUserInfo(@k_2 String id, @k_2 String nickname, @k_2 String email);
    void storeCredentials(@k_2 String clientId, @k_2 String loginMode);
    /**
     * Suspending like the others, and the only one that takes a refresh token. It completes with a
     * LoginResult2.
     */
    @l_2 Object fetchTokenWithCode(
            @k_2 String url,
            @l_2 String refreshToken,
            @k_2 Map<String,String> postParams,
            @k_2 Continuation<? super LoginResult2> continuation
    );
    void saveLoginInfo(@k_2 NidUserInfo userInfo, @k_2 LoginInfo2 loginInfo);
    void storeAccessToken(@k_2 String accessToken);
    void setUrlScheme(@l_2 String appId);
    void setExtraParams(@k_2 Map<String,String> params);
    void cancelLogin();
}
