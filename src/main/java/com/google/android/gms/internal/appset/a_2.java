/*
 * Runnable that reads a millisecond timestamp from its zzl owner. When that value is not -1 and
 * the current time is past it, it calls zzl.zze on zzl.zzb of the owner.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.util.DefaultClock;

final class a_2 implements Runnable {
    final zzl g;

    a_2(zzl owner, zzi accessMarker) {
        this.g = owner;
    }

    @Override
    public final void run() {
        long expirationTimestamp = this.g.zza();
        if (expirationTimestamp != -1L && DefaultClock.getInstance().currentTimeMillis() > expirationTimestamp) {
            zzl.zze(zzl.zzb(this.g));
        }
    }
}
