/*
 * Links the remote service's bind lifecycle to the activity and the shared task queue. On connect
 * it stores the service interface and starts queued execution. On disconnect it resets the
 * activity and stops execution.
 */
package com.nhn.android.appstore.iap.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nhn.android.appstore.iap.c.NIAPService;
import com.nhn.android.appstore.iap.util.ExecuteDelegator;

final class NIAPServiceConnection implements ServiceConnection
{
    final NIAPActivity activity;

    NIAPServiceConnection(final NIAPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service)
    {
        activity.niapService = NIAPService.ServiceStub.asInterface(service);
        activity.setValuesWhenServiceBinded();

        // Execution starts only after niapService is assigned, so tasks the queue runs come after
        // the interface is set.
        ExecuteDelegator.getInstance().start2();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name)
    {
        activity.setValuesWhenServiceUnbinded();

        ExecuteDelegator.getInstance().stop();
    }
}
