/*
 * Boots the application process. The static block and the start of onCreate record startup
 * timestamps, and attachBaseContext appends secondary dex files to the class loader, ahead of
 * onCreate. createComponentBuilder hands the base class a root component built from a config for
 * this app, and onCreate and getComponent rely on the injected fields. After super.onCreate, the
 * rest of onCreate runs only when the queried package's version code meets a threshold: it
 * configures the log backend once from manifest metadata, chains an uncaught exception reporter,
 * attaches a callback to the graph's ready signal, starts sync and schedules the initializers.
 */
package com.google.android.apps.gmm.navgo;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.ApplicationBase;
import unnamed.AppComponent;
import unnamed.AppConfig;
import unnamed.AppConfigFactory;
import unnamed.ApplicationGraph;
import unnamed.ActivityStartupListener;
import unnamed.Component;
import unnamed.ComponentBuilder;
import unnamed.ComponentBuilderBase;
import unnamed.ComponentProvider;
import unnamed.ServiceComponent;
import unnamed.StartupScheduler;
import unnamed.StartupState;
import unnamed.UncaughtExceptionReporter;
import unnamed.InitializerTask;
import unnamed.InitializerSet;
import unnamed.GraphStartupCallback;
import unnamed.MultiDexSupport;
import unnamed.MultiDexExtractor;
import unnamed.StartupTimer;
import unnamed.StartupTimerTask;
import unnamed.MainThreadHolder;
import unnamed.LogBackend;
import unnamed.LogBackendRegistry;
import unnamed.DirectExecutor;
import unnamed.FutureCallbackTask;
import unnamed.ChainedFuture;
import unnamed.ListenableFuture;
import unnamed.StartupTask;
import unnamed.Provider;
import unnamed.Inject;

/**
 * Application class for NavGo.
 */
public class NavGoApplication extends ApplicationBase implements ComponentProvider {

    static {
        // Record the process start time once.
        StartupTimer timer = StartupTimer.instance;
        // Zero means no time has been recorded yet, so only the first class load in the process
        // sets it; elapsedRealtime counts from boot and includes time spent asleep.
        if (timer.processStartTime == 0L) {
            timer.processStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * onCreate and getComponent throw NullPointerException if the injected fields they read are
     * still null when they run.
     */
    @Inject public AppComponent appComponent;
    @Inject public ApplicationGraph applicationGraph;
    @Inject public Provider<InitializerSet> initializers;
    @Inject public Provider<StartupTask> startupTasks;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context has to be attached first, because getClassLoader and getFilesDir
        // delegate to it.
        super.attachBaseContext(context);
        // Any exception from the install steps leaves attachBaseContext as a RuntimeException that
        // carries only the exception's message.
        try {
            // Install the secondary dex files unless the VM already supports multidex.
            if (!MultiDexSupport.vmMultidexCapable) {
                ApplicationInfo info = MultiDexSupport.getApplicationInfo(this);
                if (info != null) {
                    // Recording each source path under this set's lock means a given APK path is
                    // installed at most once per process, even if this method runs again.
                    synchronized (MultiDexSupport.installedApks) {
                        String sourceDir = info.sourceDir;
                        if (!MultiDexSupport.installedApks.contains(sourceDir)) {
                            MultiDexSupport.installedApks.add(sourceDir);
                            ClassLoader classLoader;
                            try {
                                classLoader = getClassLoader();
                            } catch (RuntimeException e) {
                                // Without a class loader, installation is skipped silently; the
                                // path stays recorded, so later calls don't retry it.
                                return;
                            }
                            if (classLoader != null) {
                                // Remove the legacy secondary dex directory.
                                try {
                                    // Older dex copies under the files directory are removed
                                    // best-effort; the catch of Throwable below swallows any
                                    // failure, so cleanup cannot stop installation.
                                    File oldDexDir = new File(getFilesDir(), "secondary-dexes");
                                    if (oldDexDir.isDirectory()) {
                                        File[] oldFiles = oldDexDir.listFiles();
                                        if (oldFiles != null) {
                                            for (File oldFile : oldFiles) {
                                                oldFile.delete();
                                            }
                                            // The directory is deleted only after its files, since
                                            // File.delete fails on a directory that is not empty.
                                            oldDexDir.delete();
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                                File dexDir = MultiDexSupport.getDexDir(this, info);
                                // An empty result means there is nothing to append, and the class
                                // loader is left untouched.
                                List<File> dexFiles = MultiDexExtractor.load(this, info, dexDir, false);
                                if (!dexFiles.isEmpty()) {
                                    // Append the new dex elements to the class loader's path list.
                                    Object pathList = MultiDexSupport.findField(classLoader, "pathList").get(classLoader);
                                    ArrayList<IOException> suppressedExceptions = new ArrayList<>();
                                    ArrayList<File> files = new ArrayList<>(dexFiles);
                                    // makeDexElements is called reflectively on the path list with
                                    // the file list, dexDir and a list that collects the
                                    // IOExceptions it suppresses.
                                    Object[] newElements = (Object[]) MultiDexSupport.findMethod(pathList,
                                            "makeDexElements", ArrayList.class, File.class, ArrayList.class)
                                            .invoke(pathList, files, dexDir, suppressedExceptions);
                                    Field dexElementsField = MultiDexSupport.findField(pathList, "dexElements");
                                    Object[] oldElements = (Object[]) dexElementsField.get(pathList);
                                    // A new array of the existing runtime element type is needed
                                    // because the field's array type must match. Old elements come
                                    // first, so classes already on the path are found before the
                                    // new ones; for example, 2 old and 3 new elements give 5
                                    // slots, with the new ones at indices 2 to 4.
                                    Object[] combined = (Object[]) Array.newInstance(
                                            oldElements.getClass().getComponentType(),
                                            oldElements.length + newElements.length);
                                    System.arraycopy(oldElements, 0, combined, 0, oldElements.length);
                                    System.arraycopy(newElements, 0, combined, oldElements.length, newElements.length);
                                    dexElementsField.set(pathList, combined);
                                    // Suppressed exceptions are merged into the path list's own
                                    // array only when there are any, with the new ones ahead of
                                    // the old ones.
                                    if (suppressedExceptions.size() > 0) {
                                        Field suppressedField = MultiDexSupport.findField(pathList,
                                                "dexElementsSuppressedExceptions");
                                        IOException[] oldExceptions = (IOException[]) suppressedField.get(pathList);
                                        IOException[] allExceptions;
                                        if (oldExceptions == null) {
                                            allExceptions = suppressedExceptions.toArray(
                                                    new IOException[suppressedExceptions.size()]);
                                        } else {
                                            allExceptions = new IOException[suppressedExceptions.size()
                                                    + oldExceptions.length];
                                            // toArray fills the front of the larger array and sets
                                            // the slot just past the list to null; the copy below
                                            // overwrites that slot. With 1 new and 2 old
                                            // exceptions, the new one lands at 0 and the old ones
                                            // at 1 and 2.
                                            suppressedExceptions.toArray(allExceptions);
                                            System.arraycopy(oldExceptions, 0, allExceptions,
                                                    suppressedExceptions.size(), oldExceptions.length);
                                        }
                                        suppressedField.set(pathList, allExceptions);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Multi dex installation failed (" + e.getMessage() + ").");
        }
    }

    /**
     * The root component is built from a config created under the name NavGo, with this
     * application attached.
     */
    @Override
    protected ComponentBuilderBase<? extends ApplicationBase> createComponentBuilder() {
        // Create an application config.
        AppConfig appConfig = AppConfigFactory.create(this, "NavGo");

        // Create the application's root component.
        return new ComponentBuilder()
                .setConfig(appConfig)
                .setApplication(this)
                .build();
    }



    @Override
    public void onCreate() {
        // Record the application creation time when running on the main thread.
        StartupTimer timer = StartupTimer.instance;
        // The main looper's thread is cached on first use so that the timing check below can
        // compare the current thread against it.
        if (MainThreadHolder.mainThread == null) {
            MainThreadHolder.mainThread = Looper.getMainLooper().getThread();
        }
        // Creation time is recorded once, only on the main thread, and only after the static block
        // has recorded a process start.
        if (Thread.currentThread() == MainThreadHolder.mainThread && timer.processStartTime > 0L
                && timer.applicationCreateTime == 0L) {
            timer.applicationCreateTime = SystemClock.elapsedRealtime();
            // Posting the timer task to the main handler runs it after the current main-thread
            // message, including the rest of onCreate, has finished; the lifecycle listener
            // watches activity startup with the same timer.
            StartupTimerTask timerTask = new StartupTimerTask(timer);
            if (MainThreadHolder.mainHandler == null) {
                MainThreadHolder.mainHandler = new Handler(Looper.getMainLooper());
            }
            MainThreadHolder.mainHandler.post(timerTask);
            registerActivityLifecycleCallbacks(new ActivityStartupListener(timer, this));
        }
        // The component is injected whatever the gms version, so getComponent always works.
        super.onCreate();
        // The value stays -1 when the package lookup throws, for example when that package isn't
        // installed, and -1 fails the threshold below.
        int gmsVersionCode = -1;
        try {
            gmsVersionCode = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (Exception e) {
        }
        // Only with a version code of at least 12800000 do logging, crash reporting and
        // initialization run.
        if (gmsVersionCode >= 12800000) {
            // Configure the logger backend from the manifest metadata.
            if (!LogBackendRegistry.configured.compareAndSet(false, true)) {
                throw new IllegalStateException("Logger backend configuration may only occur once.");
            }
            Context applicationContext = getApplicationContext();
            ServiceInfo serviceInfo = null;
            try {
                // MATCH_DISABLED_COMPONENTS lets the metadata be read even when the config service
                // is disabled; if the service is missing, serviceInfo stays null and an empty
                // bundle is used.
                serviceInfo = applicationContext.getPackageManager()
                        .getServiceInfo(new ComponentName(applicationContext,
                        "com.google.common.flogger.android.ConfigService"),
                        PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS);
            } catch (PackageManager.NameNotFoundException e) {
            }
            Bundle metaData;
            if (serviceInfo != null && serviceInfo.metaData != null) {
                metaData = serviceInfo.metaData;
            } else {
                metaData = Bundle.EMPTY;
            }
            LogBackend backendFactory = null;
            // Keys other than BACKEND_FACTORY are ignored; if that key is absent, backendFactory
            // stays null and null is what gets set.
            for (String key : metaData.keySet()) {
                String value = metaData.getString(key);
                switch (key) {
                    case "BACKEND_FACTORY":
                        if (backendFactory != null) {
                            throw new IllegalStateException("Only one BACKEND_FACTORY can be set in the manifest.");
                        }
                        backendFactory = LogBackendRegistry.createBackendFactory(value);
                        break;
                    default:
                        break;
                }
            }
            LogBackendRegistry.setBackendFactory(backendFactory);

            // Install the uncaught exception handler, chaining to the existing one.
            Thread thread = Thread.currentThread();
            // Only the current thread's handler is replaced, not the default handler for all
            // threads; the reporter keeps the previous handler so it can chain to it.
            Thread.UncaughtExceptionHandler existing = thread.getUncaughtExceptionHandler();
            thread.setUncaughtExceptionHandler(
                    new UncaughtExceptionReporter.ReportingHandler(this, existing, thread));

            // Run the graph startup callback once the graph is ready.
            ApplicationGraph graph = this.applicationGraph;
            if (graph == null) {
                throw new NullPointerException();
            }
            // If the ready signal is still pending, the callback is attached to a ChainedFuture
            // fed by a direct-executor listener instead of to the signal itself; in both cases the
            // callback task is submitted to the graph's executor.
            ListenableFuture<Object> future = graph.initialization.readySignal.future;
            if (!future.isDone()) {
                ChainedFuture<Object> chained = new ChainedFuture<>(future);
                future.addListener(chained, DirectExecutor.INSTANCE);
                future = chained;
            }
            GraphStartupCallback callback = new GraphStartupCallback(graph);
            Executor executor = graph.executor;
            future.addListener(new FutureCallbackTask<>(future, callback), executor);
            // Sync is started and then refreshed straight away, without waiting for the ready
            // signal.
            graph.services.syncManager.start();
            graph.services.syncManager.refresh();

            // Schedule the application initializers.
            StartupState startupState = new StartupState();
            Provider<InitializerSet> initializerProvider = this.initializers;
            if (initializerProvider == null) {
                throw new NullPointerException();
            }
            // Scheduling happens only inside the version-gated branch, so initializers never run
            // when the threshold is not met.
            StartupScheduler.schedule(new InitializerTask(initializerProvider, startupState));
        }
    }

    @Override
    public final <T extends Component> T getComponent(Class<T> componentClass) {
        // Every requested type is served by casting the one root component: Class.cast throws
        // ClassCastException when that component doesn't implement the requested type, and a null
        // field throws NullPointerException first.
        AppComponent component = appComponent;
        if (component == null) {
            throw new NullPointerException();
        }
        return componentClass.cast(component);
    }

    @Override
    public final <T extends ServiceComponent> T getServiceComponent(Class<T> componentClass, Service service) {
        // Service components are not supported here, and every call throws.
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
