package com.elnoro.bbone.findprospects.network;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.listings.modal.CategoriesResponse;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.google.gson.Gson;

/**
 * Downloads the prospect categories for the sign-in setup chain and reports them to the presenter
 * under PROSPECT_CATEGORIES.
 */
public class FindProspectsInteractor implements ResponseCallback<String> {

    private SignInFlowPresenter signInPresenter;

    public FindProspectsInteractor(SignInFlowPresenter presenter) {
        this.signInPresenter = presenter;
    }

    public void fetchCategories() {
        ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/prospect/categories", this);
        request.setHeaders(RequestManager.getInstance().getAuthHeaders());
        request.setRequestTag(RequestTag.PROSPECT_CATEGORIES);
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        CategoriesResponse categoriesResponse = new Gson().fromJson(response.data, CategoriesResponse.class);
        if (categoriesResponse.getStatus() == 200) {
            signInPresenter.handleResponse(RequestTag.PROSPECT_CATEGORIES, categoriesResponse);
        } else {
            signInPresenter.handleError(RequestTag.PROSPECT_CATEGORIES, 777);
        }
    }

    // 666: no error details or no network connection, 777: any other failure
    @Override
    public void onError(RequestTag tag, VolleyError error) {
        if (error == null || error instanceof NetworkError || error instanceof NoConnectionError) {
            signInPresenter.handleError(tag, 666);
        } else {
            signInPresenter.handleError(tag, 777);
        }
    }
}
