/*
 * Base Retrofit callback that turns each call's outcome into either onSuccess with the parsed body
 * or onError with a readable message, and can show a progress dialog and later close it.
 * Subclasses supply the two abstract methods. onResponse and onFailure first dismiss the dialog.
 * They then pick a message from the status code or the exception type, hand it to the subclass,
 * and in some cases show a toast.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zallevex.cattle_manager.R;
import com.google.gson.JsonParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CattleUtils;

/**
 * progressDialog stays null unless the three-argument constructor is used, so both callbacks check
 * for null before dismissing it.
 */
public abstract class ApiCallback<T> implements Callback<T> {   private ProgressDialog progressDialog;

    private Context context;
    private boolean enabled = true;
    /**
     * Only onFailure reads this flag; passing false to the two-argument constructor suppresses the
     * failure toast while onError still runs.
     */
    private boolean showErrors = true;
    public ApiCallback(Context context) {
        this.context = context;
    }


    /**
     * The dialog is shown at once and cannot be cancelled by touching outside it, so it stays up
     * until onResponse or onFailure dismisses it.
     */
    public ApiCallback(Context context, ProgressDialog progressDialog, String message) {
        this.progressDialog = progressDialog;
        this.context = context;
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public ApiCallback(Context context, boolean showErrors) {
        this.context = context;
        this.showErrors = showErrors;
    }

    public abstract void onSuccess(T result);
    public abstract void onError(String errorMessage) throws JSONException;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The context is cast to Activity, so every constructor must be given an Activity; while
        // that activity is finishing, the dialog is left alone.
        if (!((Activity) context).isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                    System.out.println(ignored.getMessage());
                }
            }
        }

        // Any successful (2xx) code() reaches onSuccess. A 401 hands message, or error when message
        // is null, to onError. Any other value is logged and shown as a generic message, and
        // onError is not called.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        }
        else if(response.code() == 401){
            String errorMessage;
            try {
                // If message is null and there is no error key, getString throws JSONException,
                // which falls through to the generic something_wrong string.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    errorMessage = jsonObject.isNull("message") ? jsonObject.getString("error")
                            : jsonObject.getString("message");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.something_wrong);
            }
            try {
                onError(errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Log.d(
                    "RetrofitCallback",
                    "onResponse:   " + response.code() + "    , error: " + response.errorBody().string()
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // This toast appears whatever showErrors holds.
                CattleUtils.showToast(context.getString(R.string.something_wrong));
            }catch (Exception ignored){
                System.out.println(ignored.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!enabled) {
            return;
        }

        String errorMessage;
        // The order matters: the three socket exceptions are all IOException subclasses, so they
        // must be tested before the general IOException branch. That branch passes the exception's
        // own message, which can be null.
        if (t instanceof SocketTimeoutException) {
            errorMessage = context.getString(R.string.connection_timeout);
        } else if (t instanceof UnknownHostException) {
            errorMessage = context.getString(R.string.nointernet);
        } else if (t instanceof ConnectException) {
            errorMessage = context.getString(R.string.server_not_responding);
        } else if (t instanceof JSONException || t instanceof JsonParseException) {
            errorMessage = context.getString(R.string.parse_error);
        } else if (t instanceof IOException) {
            errorMessage = t.getMessage();
        } else {
            t.printStackTrace();
            errorMessage = context.getString(R.string.something_wrong);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // onError runs before the toast, and a JSONException it throws is only printed, so the
            // toast still appears.
            onError(errorMessage);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        if (showErrors) {
            try {
                CattleUtils.showToast(errorMessage);
            } catch (Exception ignored) {
                System.out.println(ignored.getMessage());
            }
        }
    }

}
