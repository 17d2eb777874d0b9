/*
 * Starts the process-wide libraries and holds the signed-in state that screens read through
 * BaseActivity and BaseFragment. onCreate sets up xUtils and ActivityUtils, then a Picasso
 * singleton whose request transformer sends every image URI through AppConfig.serverUrl, so images
 * follow the same server override as HttpClient's requests. The static user field decides the
 * account. uid and userType are per-instance fields that callers set.
 */
package com.velrevex.wkt;

import android.app.Application;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.velrevex.wkt.bean.ExternalUserBean;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.util.ActivityUtils;

import org.xutils.x;

/**
 * The application: starts xUtils and keeps who is signed in. A null user is a guest.
 */
public class BaseApplication extends Application {

    /** The user that the platform sign-in left; null while nobody is signed in. */
    public static ExternalUserBean.UserInfo user;

    /** "" while nobody has signed in. */
    private String uid = "";
    private String userType;

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils has to be initialised here, before HttpClient makes any x.http() call.
        x.Ext.init(this);
        x.Ext.setDebug(AppConfig.DEBUG);
        ActivityUtils.init(this);
        try {
            // Pictures go through AppConfig's setting too, as every other request does.
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    // A request built from a resource id has no URI, so it passes through
                    // unchanged.
                    return request.uri == null ? request
                            : request.buildUpon().setUri(Uri.parse(AppConfig.serverUrl(request.uri.toString()))).build();
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // a later Application in the same process (Robolectric's tests): the first one's stays
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /** The signed-in user's platform account, or "" for a guest. */
    public String getAccount() {
        return user == null ? "" : user.account;
    }
}
