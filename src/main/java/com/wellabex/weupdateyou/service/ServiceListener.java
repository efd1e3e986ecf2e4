package com.wellabex.weupdateyou.service;

import com.wellabex.weupdateyou.doc.ENUM;

/**
 * Interface IService interface to handle all type Callback.
 */
public interface ServiceListener {
    /**
     * Callback called when is finished and is Successful.
     *
     * @param response the response
     * @param type     Type of Http request
     */
    void OnSuccess(Object response, ENUM.SERVICE_TYPE type);

    /**
     * Callback called when is finished and is Failed.
     *
     * @param type Type of Http request
     */
    void OnFaild(ENUM.SERVICE_TYPE type);

    /**
     * Called on finished request.
     *
     * @param type Type of Http request
     */
    void OnFinished(ENUM.SERVICE_TYPE type);

    /**
     * Called on error request.
     *
     * @param type     Type of Http request
     * @param ErrorMsg Response error message
     */
    void OnError(String ErrorMsg, ENUM.SERVICE_TYPE type);
}
