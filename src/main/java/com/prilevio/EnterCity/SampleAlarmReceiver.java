/*
 * A broadcast receiver that, on any intent, asks the expansion downloader library to start
 * SampleDownloaderService if a download is still required. A NameNotFoundException is only
 * printed.
 */
package com.prilevio.EnterCity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 다운로드가 중단된경우 필요하면 다시 다운로드를 시작할수 있도록 처리
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // starts the service

        try {
            DownloaderService.startDownloadServiceIfRequired(context, intent,
                    SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    
    }
}
