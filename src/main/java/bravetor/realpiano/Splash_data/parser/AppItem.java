/*
 * Turns a JSON array of app entries into immutable items, keeping the array's order.
 */
package bravetor.realpiano.Splash_data.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One promoted app of the promo server's list: {"name": …, "app_url": …, "icon_url": …}.
 */
public class AppItem {
    private final String name;
    private final String appUrl;
    private final String iconUrl;

    /**
     * getString throws when a key is missing, and that aborts the whole list.
     */
    private AppItem(JSONObject json) throws JSONException {
        name = json.getString("name");
        appUrl = json.getString("app_url");
        iconUrl = json.getString("icon_url");
    }

    public String getName() {
        return name;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * All or nothing: one bad entry throws and no partial list comes back; an empty array gives an
     * empty list.
     */
    public static ArrayList<AppItem> parseList(JSONArray data) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        for (int i = 0; i < data.length(); i++) {
            apps.add(new AppItem(data.getJSONObject(i)));
        }
        return apps;
    }
}
