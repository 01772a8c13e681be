/*
 * Result listener for callService: onSuccess gets the body, and onError gets the failure.
 */
package service.library.connection.listener;

import retrofit2.Call;

public interface CallBack<T> {
    void onSuccess(Call<T> call, T response);
    void onError(Call<T> call, Throwable t);
}
