/*
 * Two-method callback that reports success or failure with no further data.
 */
package com.soldevex.search.listener;

public interface ResultListener {

    void onSuccess();
    void onFailure();


}
