// Stand-in for the Facebook SDK's login manager. Logging in starts an activity for result (action
// LOGIN_ACTION, the asked permissions in the "permissions" extra, request code
// CallbackManagerImpl.LOGIN_REQUEST_CODE). Its result, passed to CallbackManager.onActivityResult,
// makes the token in the "access_token" extra current (with the "permissions" extra of the result,
// or else the asked ones) and reports it to the registered login callback.
package com.facebook.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";

    private static LoginManager instance;

    private List<String> askedPermissions = new ArrayList<String>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<LoginResult>() {
                    @Override
                    public LoginResult read(Intent data) {
                        String token = data.getStringExtra("access_token");
                        if (token == null) {
                            throw new FacebookException("Login result carries no access token");
                        }
                        List<String> granted = data.getStringArrayListExtra("permissions");
                        AccessToken accessToken = new AccessToken(token, granted != null ? granted : askedPermissions);
                        AccessToken.setCurrentAccessToken(accessToken);
                        return new LoginResult(accessToken);
                    }
                });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        askedPermissions = new ArrayList<String>(permissions);
        Log.i("Facebook", "log in asking " + askedPermissions);
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(askedPermissions));
        fragment.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
