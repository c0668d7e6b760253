/*
 * Contract for a login client. It covers setup before login, starting and cancelling a login, and
 * storing and reading tokens, session and user data. It also covers logout and clearing state.
 * Each method that takes a Continuation and returns a nullable Object is a Kotlin-style suspending
 * call, and its typed result arrives through that continuation.
 */
package login.service;

import com.navercorp.nid.idp.domain.vo.NidIDPType;
import com.navercorp.nid.login.api.LoginType;
import com.navercorp.nid.login.api.model.LoginFailType;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nid.login.model.DeleteTokenResult;
import nid.login.model.LoginConfig;
import nid.login.model.NidLoginInfo;
import nid.login.model.NidLoginResult;
import nid.login.model.LogoutResult;
import nid.login.model.NidUserInfo;
import nid.login.model.Profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoginService {
    void initialize();
    /**
     * Accepts null.
     */
    void setLocale(@Nullable String locale);
    void setPreferredBrowser(@NotNull String browserPackage);
    void startLogin(@NotNull String mode, @NotNull LoginType loginType);
    @NotNull LoginConfig getLoginConfig();
    /**
     * Takes the token lifetime in seconds as a long, and getTokenExpiryTime also returns a long.
     */
    void storeTokenWithExpiry(
            @NotNull String accessToken,
            @NotNull String tokenType,
            @NotNull String refreshToken,
            long expiresInSeconds
    );
    /**
     * Declared nullable, so callers must handle the case where there is no token.
     */
    @Nullable String getAccessToken();
    /**
     * Suspending call whose continuation receives a LogoutResult.
     */
    @Nullable Object reissueToken(@NotNull String url, @NotNull Map<String,String> meta, @NotNull Continuation<? super LogoutResult> continuation);

    /**
     * Declared nullable, like getAccessToken.
     */
    @Nullable String getRefreshToken();
    /**
     * Suspending call that takes a params map and completes with a DeleteTokenResult.
     */
    @Nullable Object deleteToken(@NotNull Map<String,String> params, @NotNull Continuation<? super DeleteTokenResult> continuation);
    /**
     * Suspending call with no result value, because its continuation receives Unit.
     */
    @Nullable Object revokeToken(@NotNull String authCode, @NotNull Continuation<? super Unit> continuation);

    void resetAuthState();
    long getTokenExpiryTime();
    void logout();
    void clearSession();

    void storeSessionId(@NotNull String sessionId);
    void storeRefreshToken(@NotNull String refreshToken);
    void notifyLoginFailure(@NotNull LoginFailType error);
    /**
     * Suspending call that is given a code and a state, and its continuation receives a Profile.
     */
    @Nullable Object requestSession(@NotNull String code, @NotNull String state, @NotNull Continuation<? super Profile> continuation);
    /**
     * Suspending call whose continuation receives a NidLoginResult, the same result type as
     * fetchTokenWithCode.
     */
    @Nullable Object fetchUserProfile(@NotNull String url, @NotNull Map<String,String> params, @NotNull Continuation<? super NidLoginResult> continuation);
    @NotNull NidIDPType getIdpType();
    void setClientSecret(@NotNull String clientSecret);
    void updateUserInfo(@NotNull String id, @NotNull String nickname, @NotNull String email);
    void storeCredentials(@NotNull String clientId, @NotNull String loginMode);
    /**
     * Suspending like the others, and the only one that takes a refresh token. It completes with a
     * NidLoginResult.
     */
    @Nullable Object fetchTokenWithCode(
            @NotNull String url,
            @Nullable String refreshToken,
            @NotNull Map<String,String> postParams,
            @NotNull Continuation<? super NidLoginResult> continuation
    );
    void saveLoginInfo(@NotNull NidUserInfo userInfo, @NotNull NidLoginInfo loginInfo);
    void storeAccessToken(@NotNull String accessToken);
    /**
     * Accepts null; among the setters here, only this one and setLocale do.
     */
    void setUrlScheme(@Nullable String appId);
    void setExtraParams(@NotNull Map<String,String> params);
    void cancelLogin();
}
