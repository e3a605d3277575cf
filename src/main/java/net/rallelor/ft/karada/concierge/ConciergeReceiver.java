/*
 * Receives the alarm broadcast set by ConciergeManager and starts ConciergeService, forwarding the
 * scheduled Date under the date extra. Missing extras or a missing date throw BodyAssistException
 * instead of starting the service.
 */
package net.rallelor.ft.karada.concierge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.service.ConciergeService;
import net.rallelor.ft.karada.com.util.FormatUtils;

/**
 * コンシェルジュを取得するタイミングが来た際に実行される.
 *
 */
public final class ConciergeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (intent.getExtras() == null || intent.getExtras().get("date") == null) {
      throw new BodyAssistException("date is null.");
    }
    Log.d("START", "Service Start. Date: "
        + FormatUtils.format("HH:mm", (Date) intent.getExtras().get("date")));
    Intent service = new Intent(context, ConciergeService.class);
    // The extra is cast to Date; a value of any other type would throw ClassCastException here.
    service.putExtra("date", (Date) intent.getExtras().get("date"));
    context.startService(service);
  }
}
