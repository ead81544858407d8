/*
 * On each broadcast it receives, starts SyncService with the given context, passing along nothing
 * from the incoming intent.
 */
package software.selvator.projectg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent1) {

        Intent intent = new Intent(context, SyncService.class);

        context.startService(intent);

    }
}
