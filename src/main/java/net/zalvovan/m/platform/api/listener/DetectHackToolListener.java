package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface DetectHackToolListener {
    public void onDetected(Result result, String hackToolPath);
}
