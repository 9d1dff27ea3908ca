/*
 * Carries the outcome of an OlgId retrieval: either a success with the OlgId and the callback's
 * HTTP status and body, or a failure with its error kind, error code, cause and the progress stage
 * it reached. Fields start as Success, code 0, status 200 and stage CheckingProfileRegistered, and
 * each constructor overwrites only some of them. toString renders the state as JSON, choosing
 * detail fields by error kind.
 */
package com.galratix.android.sdk.olgid;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

class DmmOlgIdResultImpl implements DmmOlgIdResult {

    private ErrorKind mErrorKind = ErrorKind.Success;
    private int mErrorCode = 0;

    private String mOlgId = null;

    private int mCallbackStatusCode = 200;
    private Object mCallbackBody;

    private Throwable mCause;

    private DmmGetOlgIdProgress mProgress = DmmGetOlgIdProgress.CheckingProfileRegistered;


    /**
     * 例外を伴うエラー。
     *
     * @param kind  エラー種別
     * @param cause 例外
     */
    public DmmOlgIdResultImpl(ErrorKind kind, Throwable cause) {
        mErrorKind = kind;
        mCause = cause;
    }

    /**
     * エラーコードと例外を伴うエラー、例えば
     * {@link  com.galratix.android.sdk.olgid.DmmOlgIdResult.ErrorKind#CheckUserError}、
     * {@link com.galratix.android.sdk.olgid.DmmOlgIdResult.ErrorKind#NetworkError} など。
     *
     * @param kind      エラー種別
     * @param errorCode サーバーから返ってきたエラーコード
     * @param cause     例外
     */
    public DmmOlgIdResultImpl(ErrorKind kind, int errorCode, Throwable cause) {
        mErrorKind = kind;
        mErrorCode = errorCode;
        mCause = cause;
    }

    /**
     * Failure without an exception, recording the stage where it stopped.
     */
    public DmmOlgIdResultImpl(ErrorKind kind, int errorCode, DmmGetOlgIdProgress progress) {
        mErrorKind = kind;
        mErrorCode = errorCode;
        mProgress = progress;
    }

    /**
     * Failure from the validity callback; the stage is forced to CheckingValidity whatever the
     * default was.
     */
    public DmmOlgIdResultImpl(ErrorKind kind, int errorCode, int callbackStatusCode,
            Object callbackBody) {
        mErrorKind = kind;
        mErrorCode = errorCode;
        mCallbackStatusCode = callbackStatusCode;
        mCallbackBody = callbackBody;
        mProgress = DmmGetOlgIdProgress.CheckingValidity;
    }

    /**
     * Success case: the kind stays at its Success default, so isSuccess returns true.
     */
    public DmmOlgIdResultImpl(String olgId, int callbackStatusCode, Object callbackBody) {
        mOlgId = olgId;
        mCallbackStatusCode = callbackStatusCode;
        mCallbackBody = callbackBody;
    }


    public DmmOlgIdResultImpl(
            ErrorKind kind, int errorCode, Throwable cause, DmmGetOlgIdProgress progress) {
        this(kind, errorCode, cause);
        // Set after the chained constructor, replacing the default stage.
        mProgress = progress;
    }


    public DmmOlgIdResultImpl(ErrorKind kind, Throwable cause, DmmGetOlgIdProgress progress) {
        this(kind, cause);
        mProgress = progress;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSuccess() {
        return mErrorKind == ErrorKind.Success;
    }


    /**
     * OlgId取得（成功時）。
     * @return OlgId
     */
    @Override
    public String getOlgId() {
        return mOlgId;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ErrorKind getErrorKind() {
        return mErrorKind;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getErrorCode() {
        return mErrorCode;
    }


    /**
     * HTTP ReponseStatus。
     *
     * @return GameID APIからのレスポンスステータス
     */
    @Override
    public int getCallbackStatusCode() {
        return mCallbackStatusCode;
    }


    /**
     * GameId API からのレスポンスボディ。
     *
     * @return レスポンスボディ
     */
    @Override
    public Object getCallbackResponseBody() {
        return mCallbackBody;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable getCause() {
        return mCause;
    }


    @Override
    public String toString() {
        String jsonString = null;
        try {
            JSONObject json = new JSONObject();
            json.put("result", mErrorKind.name());

            JSONObject detail = new JSONObject();

            // The stage is only reported for failures; a success output has no "progress".
            if (!isSuccess()) {
                json.put("progress", mProgress.name());
            }

            // Success deliberately falls through into the OlgIdValidityError block, so success
            // detail holds the olgid plus the callback status and body; e.g. olgId "x", status 200
            // gives {"result":"Success","detail":{"olgid":"x","callback":{"http_status":200}}}
            // when the body is null, since JSONObject.put with a null value leaves the key out.
            switch (mErrorKind) {
                case Success:
                    detail.put("olgid", mOlgId);
                case OlgIdValidityError: {
                    JSONObject callback = new JSONObject();
                    callback.put("http_status", mCallbackStatusCode);
                    callback.put("body", mCallbackBody);
                    detail.put("callback", callback);
                }
                break;

                case CheckUserError:
                    detail.put("error_code", mErrorCode);
                    break;

                case HttpStatusError:
                    // For HttpStatusError the error code field holds the HTTP status, and the case
                    // falls through to add the cause trace as well.
                    detail.put("http_status", mErrorCode);
                case NetworkError:
                case Unknown:
                    if (mCause != null) {
                        // Captures the full stack trace as text so it can be stored as one JSON
                        // string.
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        mCause.printStackTrace(printWriter);
                        printWriter.flush();
                        stringWriter.flush();
                        detail.put("cause", stringWriter.toString());
                    }
                    break;

                default:
                    // Any other kind yields no "detail" key, only result and progress.
                    detail = null;
                    break;
            }

            if (detail != null) {
                json.put("detail", detail);
            }
            jsonString = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null if building the JSON failed.
        return jsonString;
    }

}
