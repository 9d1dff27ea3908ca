package com.galratix.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;

import com.galratix.android.api.opensocial.payment.DmmPaymentResponse;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.galratix.android.sdk.olgid.error.DmmOlgIdUninitializedException;

import java.util.Date;
import java.util.Map;

/**
 * フレームワークのエントリクラス。
 * </p>
 * <ul>
 *     <li>
 *         実装がシングルトンである。
 *         初期化後なら、<code>getInstance()</code> でインスタンスを取得できる。
 *     </li>
 *     <li>
 *         <code>DmmOlgId.initializeSDK(...)</code> で初期化していなければならない。
 *     </li>
 * </ul>
 */
public abstract class DmmOlgId {

    /**
     * フレームワークインスタンス。
     */
    private static DmmOlgId sInstance = null;


    /**
     * <code>onActivityResult</code> で結果を判別する為のリクエストコード。
     * </p>
     *
     * <ul>
     *     <li>
     *         {@code REQUEST_LOGIN_OR_REGISTER_USER_ACTIVITY}:
     *         DMMユーザー(DMMアカウント)のログイン・登録フロー。
     *     </li>
     *     <li>
     *         {@code REQUEST_REGISTER_PROFILE_ACTIVITY}:
     *         ゲームプロフィールの登録フロー。
     *     </li>
     * </ul>
     */
    public static final int REQUEST_LOGIN_OR_REGISTER_USER_ACTIVITY = 975914;
    /**
     * onActivityResult tells the two flows apart only by these request codes, so they must stay
     * distinct from each other.
     */
    public static final int REQUEST_REGISTER_PROFILE_ACTIVITY = 374016;


    /**
     * 失敗時の結果コード。
     */
    public static final int RESULT_CODE_LOGIN_REGISTER_NG = 238499;
    /**
     * Failure result code for the profile flow. The login and registration flow uses the code
     * above.
     */
    public static final int RESULT_CODE_REGISTER_PROFILE_NG = 570534;


    /**
     * ゲームプロフィール登録の結果Intentで失敗要因を判別する為のキー。
     */
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_NETWORK = "network";
    /**
     * Keys in the profile registration result Intent. Callers read the string values, not the
     * constant names, so changing a value breaks them.
     */
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_HTTP_STATUS = "http_status";
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_ALREADY_REGISTERED = "already_register";
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_USER_CHECK = "user_check";
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_UNKNOWN_ERROR = "unknown";
    public static final String RESULT_INTENT_KEY_REGISTER_PROFILE_FATAL_ERROR = "fatal_error";


    /**
     * The constructor is package-private, so only this package can subclass. Outside code gets an
     * instance only through initializeSDK and getInstance.
     */
    DmmOlgId() {

    }


    /**
     * フレームワークインスタンス取得。
     * </p>
     *
     * @return フレームワークインスタンス
     */
    public static DmmOlgId getInstance() {
        // Throws instead of returning null, so any use before initializeSDK fails right away.
        if (sInstance == null) {
            throw new DmmOlgIdUninitializedException(
                    "DmmOlgId" + " is not initialized.");
        }
        return sInstance;
    }


    /**
     * フレームワーク初期化(SDKバージョン・プラットフォーム指定)。
     * </p>
     *
     * @param applicationContext アプリケーションコンテキスト
     */
    static synchronized void initializeSDK(
            Context applicationContext,
            final int stage,
            String platform,
            String sdkVersion) {
        // Only the first initialization takes effect. Later calls, even with different arguments,
        // return silently and change nothing.
        if (sInstance != null) {
            return;
        }

        // This short form builds the instance from stage, platform and version only.
        sInstance = new DmmOlgIdImpl(applicationContext, stage, platform, sdkVersion);
    }


    /**
     * フレームワーク初期化。
     * </p>
     *
     * @param applicationContext アプリケーションコンテキスト
     */
    public static synchronized void initializeSDK(
            Context applicationContext,
            final int stage) {
        // Public entry points fix platform "NATIVE" and SDK version "3.3.3". The package-private
        // overloads let a wrapping SDK pass its own values.
        initializeSDK(applicationContext, stage, "NATIVE", "3.3.3");

    }

    /**
     * フレームワーク初期化。
     * </p>
     *
     * @param applicationContext        アプリケーションコンテキスト
     * @param applicationId             アプリケーション識別ID
     * @param dmmGamesId                ゲーム識別ID
     * @param secureId                  ゲームセキュリティ識別ID
     * @param redirectUrl               リダイレクトURL
     * @param extraPublishingProtection 不正防止トークン
     */
    public static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint) {
        // Same as the overload with operatorId, passing null for it.
        initializeSDK(applicationContext, applicationId, dmmGamesId, secureId, redirectUrl,
                extraPublishingProtection, clientId, clientSecret, userAgent, apiEndpoint, apiKey, apiSecret,
                gameEndpoint, idpEndPoint, null, "NATIVE", "3.3.3");
    }


    /**
     * Adds operatorId and keeps the default platform and version.
     */
    public static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint,
            final String operatorId) {
        // Passes the default platform and SDK version through to the package-private overload.
        initializeSDK(applicationContext, applicationId, dmmGamesId, secureId, redirectUrl,
                extraPublishingProtection, clientId, clientSecret, userAgent, apiEndpoint, apiKey, apiSecret,
                gameEndpoint, idpEndPoint, operatorId, "NATIVE",
                "3.3.3");
    }


    /**
     * フレームワーク初期化(SDKバージョン・プラットフォーム指定)。
     * </p>
     *
     * @param applicationContext        アプリケーションコンテキスト
     * @param applicationId             アプリケーション識別ID
     * @param dmmGamesId                ゲーム識別ID
     * @param secureId                  ゲームセキュリティ識別ID
     * @param redirectUrl               リダイレクトURL
     * @param extraPublishingProtection 不正防止トークン
     * @param clientId                  クライアントID
     * @param clientSecret              クライアントシークレット
     * @param userAgent                 ユーザエージェント
     * @param apiEndpoint               IDP API エンドポイント
     * @param apiKey                    IDP API キー
     * @param apiSecret                 IDP API シークレット
     * @param gameEndpoint              IDP GameApi エンドポイント
     * @param idpEndPoint               IDP 基礎ネットワークライブラリ エンドポイント
     * @param platform                  利用側SDKを利用しているアプリのプラットフォーム
     * @param sdkVersion                利用側SDKのバージョン
     */
    static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint,
            String platform,
            String sdkVersion) {
        // operatorId defaults to null here.
        initializeSDK(applicationContext, applicationId, dmmGamesId, secureId, redirectUrl,
                extraPublishingProtection, clientId, clientSecret, userAgent, apiEndpoint, apiKey, apiSecret,
                gameEndpoint, idpEndPoint, null, platform, sdkVersion);
    }


    static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint,
            String operatorId,
            String platform,
            String sdkVersion) {
        // isEmulator defaults to false, so only the explicit emulator overloads enable emulator
        // mode.
        initializeSDK(applicationContext, applicationId, dmmGamesId, secureId, redirectUrl,
                extraPublishingProtection, clientId, clientSecret, userAgent, apiEndpoint, apiKey, apiSecret,
                gameEndpoint, idpEndPoint, operatorId, false, platform, sdkVersion);
    }


    /**
     * フレームワーク初期化(エミュレータ指定)。
     * </p>
     *
     * @param applicationContext        アプリケーションコンテキスト
     * @param applicationId             アプリケーション識別ID
     * @param dmmGamesId                ゲーム識別ID
     * @param secureId                  ゲームセキュリティ識別ID
     * @param redirectUrl               リダイレクトURL
     * @param extraPublishingProtection 不正防止トークン
     */
    public static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint,
            String operatorId,
            boolean isEmulator) {
        // Nested calls between these static synchronized methods re-enter the same class lock, so
        // chaining overloads cannot deadlock.
        initializeSDK(applicationContext, applicationId, dmmGamesId, secureId,
                redirectUrl, extraPublishingProtection, clientId, clientSecret,
                userAgent, apiEndpoint, apiKey, apiSecret, gameEndpoint,
                idpEndPoint, operatorId, isEmulator, "NATIVE", "3.3.3");
    }


    /**
     * フレームワーク初期化(エミュレータ・SDKバージョン・プラットフォーム指定)。
     * </p>
     *
     * @param applicationContext        アプリケーションコンテキスト
     * @param applicationId             アプリケーション識別ID
     * @param dmmGamesId                ゲーム識別ID
     * @param secureId                  ゲームセキュリティ識別ID
     * @param redirectUrl               リダイレクトURL
     * @param extraPublishingProtection 不正防止トークン
     * @param clientId                  クライアントID
     * @param clientSecret              クライアントシークレット
     * @param userAgent                 ユーザエージェント
     * @param apiEndpoint               IDP API エンドポイント
     * @param apiKey                    IDP API キー
     * @param apiSecret                 IDP API シークレット
     * @param gameEndpoint              IDP GameApi エンドポイント
     * @param idpEndPoint               IDP 基礎ネットワークライブラリ エンドポイント
     * @param isEmulator                エミュレータかどうか
     * @param platform                  利用側SDKを利用しているアプリのプラットフォーム
     * @param sdkVersion                利用側SDKのバージョン
     */
    static synchronized void initializeSDK(
            Context applicationContext,
            String applicationId,
            String dmmGamesId,
            String secureId,
            String redirectUrl,
            String extraPublishingProtection,
            String clientId,
            String clientSecret,
            String userAgent,
            final String apiEndpoint,
            final String apiKey,
            final String apiSecret,
            final String gameEndpoint,
            final String idpEndPoint,
            String operatorId,
            boolean isEmulator,
            String platform,
            String sdkVersion) {

        // The class lock plus this check ensure that concurrent first calls create only one
        // instance.
        if (sInstance != null) {
            return;
        }

        // The arguments must follow the DmmOlgIdImpl constructor order. Most are Strings, so a
        // swap still compiles and silently misroutes values.
        sInstance = new DmmOlgIdImpl(
                applicationContext,
                applicationId,
                dmmGamesId,
                secureId,
                redirectUrl,
                extraPublishingProtection,
                clientId,
                clientSecret,
                userAgent,
                apiEndpoint,
                apiKey,
                apiSecret,
                gameEndpoint,
                idpEndPoint,
                operatorId,
                isEmulator,
                platform,
                sdkVersion);
    }


    /**
     * 状態確認。
     * </p>
     * @return セッションがアクティブならtrue
     */
    public abstract boolean isLoggedIn();

    /**
     * 成人判定。
     * </p>
     * @return 成人であればtrue
     */
    public abstract boolean isAdult();

    /**
     * エミュレータ使用状態を取得する。
     * </p>
     * @return エミュレータ利用中であればtrue
     */
    public abstract boolean isEmulator();


    /**
     * セッションの有効性状態確認。
     * </p>
     * @return セッションの有効期限が切れているかのフラグ
     */
    public abstract boolean isAccessTokenExpired();


    /**
     * セッションの延長可否状態確認。
     * </p>
     * @return セッション延長可否フラグ
     */
    public abstract boolean isAbleUpdateAccessToken();


    /**
     * アプリケーション識別ID取得。
     * </p>
     * @return アプリケーション識別ID
     */
    public abstract String getApplicationID();


    /**
     * ゲーム識別ID取得。
     * </p>
     * @return ゲーム識別ID
     */
    public abstract String getDmmGamesID();


    /**
     * 一意識別ID取得。
     * </p>
     * @return 一意識別ID
     */
    public abstract String getUniqueID();


    /**
     * ゲームセキュリティ識別ID取得。
     * </p>
     * @return ゲームセキュリティ識別ID
     */
    public abstract String getSecureID();


    /**
     * 現在のアクセストークン有効期限取得。
     * </p>
     * @return アクセストークン有効期限
     */
    public abstract Date getAccessTokenExpirationDate();

    /**
     * 配信環境を取得する
     * @return 配信環境が開発環境であるならtrue
     */
    public abstract boolean isSandbox();


    /**
     * リダイレクトURL取得する。
     * </p>
     * @return リダイレクトURL
     */
    public abstract String getRedirectUrl();



    /**
     * ログイン(DMM.comアカウント)。
     * </p>
     * @param activity 表示待機中{@link android.app.Activity}
     * @return ログイン処理始められたらtrue
     */
    public abstract boolean login(Activity activity);


    /**
     * ユーザ登録(DMM.comアカウント)。
     * </p>
     * @param activity 表示待機中{@link android.app.Activity}
     * @return ユーザ登録処理始められたらtrue
     */
    public abstract boolean registerUser(Activity activity);


    /**
     * ゲームプロフィール登録。
     * </p>
     * @param activity 表示待機中{@link android.app.Activity}
     * @return ゲームプロフィール登録処理が始められたらtrue
     */
    public abstract boolean registerProfile(Activity activity);


    /**
     * ログアウト(DMM.comアカウント)。
     */
    public abstract void logout();


    /**
     * コールバック取得。
     * </p>
     * @return 決済イベントリスナ設定
     */
    public abstract DmmPaymentCallback getPaymentCallback();


    /**
     * コールバック設定。
     * </p>
     * @param callback 決済イベントリスナ設定
     */
    public abstract void setPaymentCallback(DmmPaymentCallback callback);


    /**
     * フレームワーク設定データ取得。
     * @return 設定データ
     */
    public abstract DmmOlgIdSetting getSettings();


    /**
     * 認可委譲インターフェース取得。
     *
     * @return 認可委譲インターフェース
     */
    public abstract DmmOlgIdAuthAgent getAuthAgent();


    /**
     * アクセストークン更新。
     * </p>
     * @param callback アクセストークン更新結果
     */
    public abstract void updateAccessToken(DmmOlgIdAccessTokenCallback callback);


    /**
     * 内部セッション発行。
     * </p>
     * @param callback 処理結果
     */
    public abstract void publishInternalSession(DmmOlgIdAccessTokenCallback callback);


    /**
     * フレームワーク設定。
     */
    public abstract void configure(DmmConfigureCallback callback);

    /**
     * OlgId取得。
     * @param callback 処理結果
     */
    public abstract void getOlgId(DmmGetOlgIdCallback callback, String tokenId);
    
    public abstract void getOlgId(DmmGetOlgIdCallback callback, String tokenId, Map<String, String> deviceId);
    
    public abstract boolean openPaymentConfirmView(Context context, DmmPaymentResponse response);
    public abstract boolean openPaymentConfirmView(Context context, String redirectUrl, String paymentId);
    
}
