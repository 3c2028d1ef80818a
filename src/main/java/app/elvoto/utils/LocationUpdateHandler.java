/*
 * Handles message code 1 by ending a location lookup on its LocationHelper owner. It clears the
 * locating flag, stops locating, unregisters the owner from location updates when a manager
 * exists, and then calls finishLocating.
 */
package app.elvoto.utils;

import android.os.Handler;
import android.os.Message;

class LocationUpdateHandler extends Handler {

    final LocationHelper owner;

    LocationUpdateHandler(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.isLocating = false;
                owner.stopLocating();
                if (owner.locationManager != null) {
                    owner.locationManager.removeUpdates(owner);
                }
                owner.finishLocating();
                break;
        }
        super.handleMessage(msg);
    }

}
