/*
 * Callback that completes a TaskCompletionSource from a Status and an optional result, turning the
 * result into an AppSetIdInfo built from its zzb and zza values.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class d_2 extends zze {
    final TaskCompletionSource g;

    d_2(zzp owner, TaskCompletionSource taskCompletionSource) {
        super();
        this.g = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, com.google.android.gms.appset.zzc result) {
        AppSetIdInfo info = null;
        if (result != null) {
            info = new AppSetIdInfo(result.zzb(), result.zza());
        }
        TaskUtil.setResultOrApiException(status, info, this.g);
    }
}
