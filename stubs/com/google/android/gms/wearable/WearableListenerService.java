// Stand-in for com.google.android.gms.wearable.WearableListenerService (Play services wearable
// library): the service that Play services binds to deliver wearable data and messages. Play
// services is absent here, so nothing binds it; subclasses get the callbacks when they are called.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
