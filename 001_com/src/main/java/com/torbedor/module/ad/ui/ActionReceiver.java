/*
 * Reacts to action broadcasts raised while an ad is showing, so the app moves on once an ad opens
 * another activity. onReceive inspects the current thread's stack to decide whether a
 * "startActivity" action came from an ad SDK. On the first such call it moves from a welcome
 * activity to the bookshelf. Every "startActivity" action also sets hasStartedActivity and
 * finishes the held context if it is an ad activity. jumpBookshelfByTick does the same navigation
 * as a fallback, but only while no "startActivity" action has been seen. The context is held
 * weakly, so each path returns quietly once it is gone.
 */
package com.torbedor.module.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;

import java.lang.ref.WeakReference;

public class ActionReceiver extends ActionObservable.ActionReceiver {

    /**
     * Weak, so this receiver does not keep the activity alive; every use checks get() for null
     * first.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set before the navigation attempt, so the jump is tried at most once per receiver, even when
     * the class lookup fails.
     */
    private volatile boolean hasJumped = false;  //防止多次跳转
    /**
     * Set by the first "startActivity" action and never reset. It turns jumpBookshelfByTick into a
     * no-op and enables the shouldOverrideUrlLoading check in onReceive.
     */
    private volatile boolean hasStartedActivity;

    public ActionReceiver(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    // 判断堆栈是否有广告或渠道SDK
    private boolean isAdSdkOnStack() {
        // Class names are matched by substring and the first hit returns true, so any package
        // whose name contains one of these prefixes counts; with no matching frame the result is
        // false.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null) {
            for (StackTraceElement element : stackTraceElements) {
                String className = element.getClassName();
                // inmobi sdk
                if (className.contains("com.inmobi")) {
                    return true;
                    //穿山甲逻辑
                } else if (className.contains("com.bytedance.sdk")) {
                    return true;
                } else if (className.contains("com.qq")) {
                    return true;
                } else if (className.contains("com.torbedor.we.ad.loader.DbLink")) {
                    return true;
                } else if (className.contains("com.baidu")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing once a "startActivity" action has been received. Otherwise a foreground
     * activity whose class name contains "WelcomeActivity" leads to the bookshelf being started
     * from the held context, one containing "ShowAdActivity" is finished, and any other activity
     * is left alone.
     */
    public void jumpBookshelfByTick() {
        if (AdDebugUtils.isDebug()) {
            LOG.I( "ActionReceiver", "jumpBookshelfByTick jumpBookshelfByTick");
        }

        if (!hasStartedActivity) {
            try {
                Activity activity = PluginRely.getCurrActivity();
                if (activity != null && activity.getClass() != null) {
                    String name = activity.getClass().getName();
                    if (name.contains("WelcomeActivity")) {
                        Context context = contextRef.get();
                        if (context == null) {
                            return;
                        }
                        // The bookshelf class is loaded by name through the context's class
                        // loader; if it cannot be found, the catch below returns without
                        // navigating.
                        Intent intent = new Intent(context, context.getClassLoader().loadClass("com.torbedor.iReader.bookshelf.ui.ActivityBookShelf"));
                        if (AdDebugUtils.isDebug()) {
                            LOG.D( "debug_gdt", "jumpBookshelfByTick -----> startActivity BOOKSHELF");
                            LOG.I( "ActionReceiver", "jumpBookshelfByTick startActivity BOOKSHELF");
                        }
                        context.startActivity(intent);
                        return;
                    } else if (name.contains("ShowAdActivity")) {
                        activity.finish();
                        return;
                    }
                }
            } catch (ClassNotFoundException e) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("log", e.getMessage(), e.getCause());
                }
                return;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AdDebugUtils.isDebug()) {
            LOG.I( "ActionReceiver", AdCommonUtils.getStackTraceString("onReceive"));
        }
        // Captured here so the checks below see the frames of whoever delivered this intent.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // On a repeat "startActivity" action, only the first frame from com.qq.e.comm is examined:
        // if it is shouldOverrideUrlLoading the intent is dropped entirely, otherwise the loop
        // breaks and handling continues.
        if ("startActivity".equals(intent.getAction()) && hasStartedActivity) {
            for (StackTraceElement element : stackTraceElements) {
                if (!element.getClassName().startsWith("com.qq.e.comm")) {
                    continue;
                }
                if (element.getMethodName().equals("shouldOverrideUrlLoading")) {
                    return;
                }
                break;
            }
        }

        // && binds tighter than ||, so this reads: startActivity and ((hasComponent false and an
        // ad SDK on the stack) or zyAdDetail true). A missing "hasComponent" defaults to true and
        // skips the stack test. For example, {hasComponent=false} with a com.bytedance.sdk frame
        // enters, and {zyAdDetail=true} enters whatever the stack holds.
        if ("startActivity".equals(intent.getAction()) && (!intent.getBooleanExtra("hasComponent", true) && isAdSdkOnStack() || intent.getBooleanExtra("zyAdDetail", false))) {
            if (this.contextRef != null) {
                if (this.contextRef.get() != null) {
                    if (!hasJumped) {
                        hasJumped = true;
                        if (AdDebugUtils.isDebug()) {
                            LOG.I( "ActionReceiver", "onReceive hasJump111111");
                        }
                        try {
                            // Only a welcome activity in the foreground leads to the bookshelf;
                            // with any other activity hasJumped stays true and no jump happens.
                            Activity activity = PluginRely.getCurrActivity();
                            if (activity != null && activity.getClass() != null) {
                                String name = activity.getClass().getName();
                                if (name.contains("WelcomeActivity")) {
                                    Intent intent1 = new Intent(contextRef.get(), contextRef.get().getClassLoader().loadClass("com.torbedor.iReader.bookshelf.ui.ActivityBookShelf"));
                                    contextRef.get().startActivity(intent1);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            if (AdDebugUtils.isDebug()) {
                                LOG.E("log", e.getMessage(), e.getCause());
                            }
                        }
                    }
                }
            }
        }

        // Runs for every "startActivity" action after the jump check, including actions the
        // condition above rejected.
        if ("startActivity".equals(intent.getAction())) {
            hasStartedActivity = true;
            if (AdDebugUtils.isDebug()) {
                LOG.I( "ActionReceiver", "onReceive hasJumpActivity");
            }
            if (this.contextRef != null && this.contextRef.get() != null) {
                if (this.contextRef.get() instanceof Activity) {
                    // The held context is finished only when it is itself an ad display activity;
                    // other contexts are left running.
                    if (this.contextRef.get().getClass().getName().contains("ShowAdActivity")) {
                        ((Activity) this.contextRef.get()).finish();
                    }
                }
            }
        }
    }

}
