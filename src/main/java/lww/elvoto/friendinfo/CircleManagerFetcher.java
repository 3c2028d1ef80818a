/*
 * Requests the manager list of one circle and returns the list that ManagerIdsCallback fills with
 * user id strings.
 */
package lww.elvoto.friendinfo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircleManagerFetcher {
    public static ArrayList fetchCircleManagers(Activity context,String cirId){
        ArrayList managerIds =new ArrayList();
        String url = App.serverUrl
                + "/Api/Aid/GetCircleManagerList";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_id", cirId));

        // The same managerIds list is handed to the callback and returned to the caller, so the
        // caller sees ids only as the callback adds them; no Handler is passed.
        HttpRequestTask request = new HttpRequestTask(context, params, true,
                true, new ManagerIdsCallback(managerIds), null);
        request.execute(url);

        return managerIds;
    }
}
