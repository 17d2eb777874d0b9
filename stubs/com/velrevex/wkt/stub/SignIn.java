// Stand-in for the platform sign-in (a service outside the app that is not rebuilt here). It signs
// in one of BackendServer's users and leaves what a finished sign-in would leave; guests remain
// possible (nobody has to call it).
package com.velrevex.wkt.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.bean.ExternalUserBean;
import com.velrevex.wkt.data.UserInfoStore;

import java.util.HashMap;

/** Signs a backend user in or out, as the platform sign-in would. */
public final class SignIn {

    private SignIn() {
    }

    /**
     * Signs in the server's user with that platform account: BaseApplication.user, the app's uid
     * and user type, and the stored profile that UserInfoStore.getUserInfo returns.
     */
    public static void signIn(BaseApplication app, BackendServer server, String account) {
        JsonObject profile = server.profile(account);
        if (profile == null) {
            throw new IllegalArgumentException("the backend has no user with account " + account);
        }
        String uid = text(profile, "id");
        String userType = text(profile, "user_type");

        // What the platform answers a sign-in with: ExternalUserBean and its userinfo.
        JsonObject info = new JsonObject();
        info.addProperty("personid", uid);
        info.addProperty("name", text(profile, "name"));
        info.addProperty("cityname", text(profile, "city"));
        info.addProperty("usertype", Integer.parseInt(userType));
        info.addProperty("gender", Integer.parseInt(text(profile, "sex")));
        info.addProperty("account", text(profile, "account"));
        info.addProperty("email", "");
        info.addProperty("organame", text(profile, "school_name"));
        info.addProperty("provicename", text(profile, "province"));
        info.addProperty("subjectname", text(profile, "classname"));
        JsonObject logo = new JsonObject();
        logo.addProperty("logotype", "1");
        logo.addProperty("logourl", text(profile, "icon_path"));
        JsonArray logos = new JsonArray();
        logos.add(logo);
        info.add("userlogolist", logos);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "1");
        answer.addProperty("desc", "登录成功");
        answer.addProperty("usessionid", "stub-session-" + uid);
        answer.add("userinfo", info);
        ExternalUserBean bean = new Gson().fromJson(answer, ExternalUserBean.class);

        BaseApplication.user = bean.userinfo;
        app.setUid(uid);
        app.setUserType(userType);
        HashMap<String, String> stored = new HashMap<>();
        for (String key : new String[]{"user_type", "classname", "name", "personal_profile", "sex",
                "school_name", "icon", "school_id", "discipline_id"}) {
            stored.put(key, text(profile, key));
        }
        // The server sends sex as 0 secret, 1 female, 2 male; the stored profile keeps the
        // platform's 0 female, 1 male, anything else secret (as fillUserInfo reads it).
        stored.put("sex", String.valueOf((Integer.parseInt(text(profile, "sex")) + 2) % 3));
        UserInfoStore.saveUserInfo(uid, app, stored);
    }

    /** Back to a guest. */
    public static void signOut() {
        BaseApplication.user = null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
