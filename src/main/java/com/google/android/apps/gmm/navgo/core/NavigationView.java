/*
 * Hosts a navigation map and its on-screen controls inside a RelativeLayout, and drives them from
 * activity lifecycle calls that the app forwards. onCreate asks the navigator fetcher for the
 * navigator. If it is already there, a ready task goes to the fetcher's executor; if not, a
 * listener waits on the fetcher's pending list. initialize then builds the map holder, renderer
 * and tile factories, camera and mode controllers, cards, UI controllers and view model, and binds
 * them to the inflated layout. Component work in onStart, onResume, onPause, onStop,
 * onConfigurationChanged and onDestroy runs only while navigationSession is non-null. Every API
 * call is logged through a NavigationUiLogger, or queued until initialize supplies one.
 */
package com.google.android.apps.gmm.navgo.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.apps.gmm.map.location.rawlocationevents.AndroidLocationEvent;
import com.google.android.apps.gmm.map.ui.CompassButtonView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.AppClock;
import unnamed.AppConfig;
import unnamed.AppForegroundEvent;
import unnamed.AppThread;
import unnamed.ArrayBackedMap;
import unnamed.ArrivalCardRenderer;
import unnamed.AsyncResult;
import unnamed.AutoNightModeProvider;
import unnamed.BannerStylingApplier;
import unnamed.BitmapPools;
import unnamed.CallbackRunner;
import unnamed.CameraFollowEvent;
import unnamed.CameraFollowingProvider;
import unnamed.CameraMode;
import unnamed.CameraModeEvent;
import unnamed.CameraProto;
import unnamed.CameraUiController;
import unnamed.CameraUiListener;
import unnamed.CancellableCallback;
import unnamed.CardController;
import unnamed.CardDependencies;
import unnamed.CardHostCallback;
import unnamed.ClientEventKey;
import unnamed.ClientParameters;
import unnamed.ClientParametersSettingsSource;
import unnamed.CompassController;
import unnamed.CompassSubscriber;
import unnamed.ComponentRegistry;
import unnamed.ConstantProvider;
import unnamed.CustomViewSlot;
import unnamed.DefaultMapSurfaceFactory;
import unnamed.DefaultTrafficSource;
import unnamed.DestinationCardRenderer;
import unnamed.DeviceClass;
import unnamed.DeviceConfiguration;
import unnamed.DimensionValue;
import unnamed.DirectRunner;
import unnamed.DirectionsFormatter;
import unnamed.DistanceFormatter;
import unnamed.DoubleRounding;
import unnamed.EmptyHandlerMultimap;
import unnamed.EmptyValue;
import unnamed.EventDispatcher;
import unnamed.GlResourceCache;
import unnamed.GlResourcePool;
import unnamed.GpsFixEvent;
import unnamed.GroupedValues;
import unnamed.GuidanceCardController;
import unnamed.GuidanceCardFactory;
import unnamed.GuidanceEvent;
import unnamed.GuidanceRenderers;
import unnamed.GuidanceUiController;
import unnamed.GuidanceViewConfig;
import unnamed.HandlerMultimap;
import unnamed.HeaderStylingApplier;
import unnamed.HeadingEvent;
import unnamed.HolderProvider;
import unnamed.IconFetchListener;
import unnamed.IconFetcher;
import unnamed.IconProvider;
import unnamed.IncidentService;
import unnamed.InstanceHolder;
import unnamed.LaneGuidanceRenderer;
import unnamed.LaneIconFactory;
import unnamed.LayoutComponents;
import unnamed.LayoutFactory;
import unnamed.LifecycleValidator;
import unnamed.LocationAvailabilityEvent;
import unnamed.LocationController;
import unnamed.LocationProviderEvent;
import unnamed.LocationSourceAdapter;
import unnamed.LocationSourceCallback;
import unnamed.LocationSourceSelector;
import unnamed.LocationSourceType;
import unnamed.LocationStatusEvent;
import unnamed.LoggingCallback;
import unnamed.Logs;
import unnamed.ManeuverCardRenderer;
import unnamed.ManeuverIconFactory;
import unnamed.MapBuilder;
import unnamed.MapClickHandler;
import unnamed.MapClickListenerAdapter;
import unnamed.MapConfig;
import unnamed.MapConfigBuilder;
import unnamed.MapContainer;
import unnamed.MapDataStore;
import unnamed.MapEventDispatcher;
import unnamed.MapHolder;
import unnamed.MapLabelCardFactory;
import unnamed.MapLabelController;
import unnamed.MapMarkerEvent;
import unnamed.MapModeSettings;
import unnamed.MapModeStyle;
import unnamed.MapObserverBinder;
import unnamed.MapObserverBinderCallback;
import unnamed.MapObserverSet;
import unnamed.MapParameters;
import unnamed.MapPreloadTask;
import unnamed.MapProto;
import unnamed.MapReadyCallback;
import unnamed.MapRenderer;
import unnamed.MapRendererCreator;
import unnamed.MapRendererFactory;
import unnamed.MapRendererSupplier;
import unnamed.MapStyleCardFactory;
import unnamed.MapUiController;
import unnamed.MapViewMode;
import unnamed.MapViewport;
import unnamed.MarkerListener;
import unnamed.MarkerSubscriber;
import unnamed.MarkerTracker;
import unnamed.MarkerEventHandler;
import unnamed.MainThreadExecutor;
import unnamed.ModeCameraOverlay;
import unnamed.ModeChangeEvent;
import unnamed.ModeLayer;
import unnamed.ModeListener;
import unnamed.ModeOverlay;
import unnamed.ModeRenderer;
import unnamed.NavigationCamera;
import unnamed.NavigationCameraController;
import unnamed.NavigationCardConfig;
import unnamed.NavigationCardController;
import unnamed.NavigationLayout;
import unnamed.NavigationLayoutInflater;
import unnamed.NavigationMapImpl;
import unnamed.NavigationMode;
import unnamed.NavigationModeSubscriber;
import unnamed.NavigationParameters;
import unnamed.NavigationSession;
import unnamed.NavigationStateController;
import unnamed.NavigationStateEvent;
import unnamed.NavigationUiLogger;
import unnamed.NavigationUiViewModelImpl;
import unnamed.NavigationUsageReporter;
import unnamed.NavigationViewComponents;
import unnamed.NavigationViewUiEventListener;
import unnamed.NavigatorClockSupplier;
import unnamed.NavigatorFetcher;
import unnamed.NavigatorReadyCallback;
import unnamed.NavigatorReadyListener;
import unnamed.NavigatorReadyTask;
import unnamed.NavigatorSettingsSupplier;
import unnamed.NightModeController;
import unnamed.NightModeManager;
import unnamed.NonNullValue;
import unnamed.OverlayCallback;
import unnamed.ParameterMapModeSettings;
import unnamed.PreferenceStore;
import unnamed.PromptAudioPlayer;
import unnamed.PromptController;
import unnamed.PromptEventSource;
import unnamed.PromptPresenter;
import unnamed.PromptThrottle;
import unnamed.RendererFlags;
import unnamed.RequestDispatcher;
import unnamed.RoundaboutCardRenderer;
import unnamed.RouteCameraUpdater;
import unnamed.RouteChangeEvent;
import unnamed.RouteIconStyle;
import unnamed.RouteOverlayRenderer;
import unnamed.RouteStyle;
import unnamed.RouteUiController;
import unnamed.ScreenConfig;
import unnamed.ScreenMetrics;
import unnamed.ServerSettingsSource;
import unnamed.SimpleClientEventKey;
import unnamed.SpannableStyle;
import unnamed.StepCardRenderer;
import unnamed.TaskExecutor;
import unnamed.ThreadPools;
import unnamed.TileRendererFactory;
import unnamed.TileRendererHolder;
import unnamed.TileRequestFactory;
import unnamed.TrafficIncidentController;
import unnamed.TrafficIncidentEvent;
import unnamed.TrafficIncidentSubscriber;
import unnamed.TrafficLayer;
import unnamed.TrafficSettings;
import unnamed.TrafficSource;
import unnamed.TrafficState;
import unnamed.TrafficVersion;
import unnamed.TripErrorEvent;
import unnamed.TripErrorHandler;
import unnamed.TripErrorSubscriber;
import unnamed.TripProgressFormatter;
import unnamed.UiConstants;
import unnamed.UiController;
import unnamed.UiControllers;
import unnamed.UiElementType;
import unnamed.UiEventListener;
import unnamed.UiEventLogger;
import unnamed.UiLifecycleHandler;
import unnamed.UiViewModelSupplier;
import unnamed.ApiCall;
import unnamed.ValueProvider;
import unnamed.ValueSet;
import unnamed.ViewBinderRegistry;
import unnamed.ViewBindings;
import unnamed.ViewDependencies;
import unnamed.ViewModelSubscriber;
import unnamed.ViewPool;
import unnamed.WatchableValue;
import unnamed.ZoomAnimator;
import unnamed.ZoomLimits;

/**
 * A view that hosts the navigation map together with its controls.
 *
 * <p>Apps must forward the lifecycle events of their Activity to this view.
 */
public class NavigationView extends RelativeLayout {
  /** The key registered with the UI event logger for this view. */
  private static final ClientEventKey viewKey =
      new SimpleClientEventKey(UiElementType.NAVIGATION_VIEW);
  /** Listens for the navigator to become available. */
  private NavigatorReadyListener navigatorListener;
  /**
   * Owns the map container, surface factory, label controller, observer binder and night-mode
   * hookup, all built in initialize. It is null until then, and the lifecycle methods that read it
   * assume a session, and so an initialized view.
   */
  public MapHolder mapHolder;
  /** Controls a group of UI elements that display navigation data. */
  public NavigationViewComponents viewComponents;
  /**
   * The navigator configuration passed to initialize. Nearly every service the view wires up comes
   * from its getters: dispatchers, executors, clocks, preferences, formatters and the night-mode
   * manager.
   */
  public AppConfig navigator;
  /**
   * Gate for all component work in the lifecycle methods. While it is null, onStart, onResume,
   * onPause and onStop only update their flags and log, and onDestroy only drops queued views and
   * stops cards.
   */
  public NavigationSession navigationSession;
  /**
   * Created in initialize and attached to the UI controllers and view components as the last step
   * there; onDestroy unregisters it from its dispatcher.
   */
  private UiLifecycleHandler lifecycleHandler;
  /**
   * Holds the state, camera UI, map UI, route UI, guidance UI and navigation camera controllers in
   * the order initialize built them. It is started at the end of startComponents, stopped first in
   * onStop, destroyed in onDestroy, and it saves and restores state with the instance bundle.
   */
  private UiControllers uiControllers;
  /**
   * Owns the NavigationMode, the marker tracker and the route camera updater. initialize wires its
   * map container, startComponents registers the mode and tracker, onStop unregisters them, and
   * onDestroy clears its container and tracker references.
   */
  private NavigationCameraController navController;
  /**
   * The navigator's LocationController, kept under this field name. It is started right after the
   * event logger in startComponents and stopped right before it in onStop.
   */
  private LocationController mapLifecycle;
  private CardController cardController;
  /**
   * The navigator's UiEventLogger. initialize registers viewKey with it, and it is started and
   * stopped together with the map container.
   */
  private UiEventLogger eventBus;
  /**
   * Drives the compass button. It is set up in initialize, subscribed to night-mode state and
   * CameraFollowEvent in resumeComponents, unsubscribed in onPause, and cut off from its button in
   * onDestroy.
   */
  private CompassController compassController;
  /**
   * Supplies the DefaultTrafficSource built over the renderer's traffic layer. The card
   * dependencies receive this provider, and onDestroy releases the source through it.
   */
  private ValueProvider<TrafficSource> trafficSource;
  /** Receives the API calls made on this view; calls made before it is set are queued. */
  private NavigationUiLogger navigationUi;
  /**
   * Subscribed on the UI thread to NavigationStateEvent and TripErrorEvent at the end of
   * initialize; onDestroy unregisters it.
   */
  private TripErrorHandler tripEventHandler;
  public PopupMenuHelper popupMenuHelper = new NoOpPopupMenuHelper();
  /** Views added before the view components exist. */
  private final Map<CustomViewSlot, View> pendingViews = new EnumMap<>(CustomViewSlot.class);
  /** {@code true} if {@link #onCreate} was called but {@link #onDestroy} wasn't. */
  public boolean created = false;
  /** {@code true} if {@link #onStart} was called but {@link #onStop} wasn't. */
  public boolean started = false;
  /** {@code true} if {@link #onResume} was called but {@link #onPause} wasn't. */
  public boolean resumed = false;
  /** API calls made before {@link #navigationUi} was set. */
  private final List<ApiCall> pendingEvents = new ArrayList<>();
  /**
   * Built once with a reference to this view. It is shared as the event listener of the state, map
   * UI, guidance card and guidance UI controllers created in initialize.
   */
  private final UiEventListener uiEventListener = new NavigationViewUiEventListener(this);
  /** For getting the Navigator once it is ready. */
  private final NavigatorFetcher navigatorFetcher;
  /**
   * Created in the constructor, so getCamera can return it at any time. Its dispatcher, thread
   * pools, controllers and map container are filled in only during initialize, which then sets its
   * initialized flag and adds it last to the controller list.
   */
  private final NavigationCamera camera;
  /**
   * Created in the constructor with a fresh TrafficState. initialize attaches it to the map and
   * restores its state, onSaveInstanceState saves that TrafficState's enabled flag, and onDestroy
   * detaches it.
   */
  private final NavigationMapImpl navigationMap;
  /**
   * Exists from construction, so the setters can record values before initialize. initialize fills
   * in its collaborators, restores saved fields, registers it for CameraFollowEvent and binds it
   * to the inflated layout.
   */
  public final NavigationUiViewModelImpl uiViewModel;
  /**
   * Its clickedEventEnabled flag is a nullable Boolean, where null means not yet decided. This
   * lets initialize fill it from the saved bundle, and onSaveInstanceState writes it only once it
   * is non-null.
   */
  public final TrafficIncidentController trafficIncidentController;
  /**
   * Runs on the main-thread executor and has no night-mode manager until initialize supplies one.
   * Any pendingMode it holds at that point is applied through the new manager.
   */
  private final NightModeController nightModeController;
  /** Validates that lifecycle methods are called in the right order. */
  private LifecycleValidator lifecycleValidator;

  /**
   * Constructor for building the view in code: no XML attributes and no default style.
   */
  public NavigationView(Context context, NavigationApi navigationApi) {
    this(context, navigationApi, null);
  }

  private NavigationView(Context context, NavigationApi navigationApi, AttributeSet attrs) {
    this(context, navigationApi, attrs, 0);
  }

  /**
   * Builds only the parts that need no navigator: the camera, the map wrapper, the view model, the
   * incident and night-mode controllers and the lifecycle validator. The navigator fetcher comes
   * from the given API object.
   */
  private NavigationView(
      Context context, NavigationApi navigationApi, AttributeSet attrs, int defStyle) {
    super(context, attrs, 0);
    navigatorFetcher = navigationApi.getNavigatorFetcher();
    camera = new NavigationCamera();
    navigationMap =
        new NavigationMapImpl(
            new TrafficState());
    uiViewModel = new NavigationUiViewModelImpl();
    trafficIncidentController = new TrafficIncidentController();
    nightModeController = new NightModeController(MainThreadExecutor.INSTANCE);
    lifecycleValidator = new LifecycleValidator();
  }

  /** Forwards the activity's {@code onCreate}. */
  public void onCreate(Bundle savedInstanceState) {
    // A duplicate call is logged and ignored, not thrown. This check runs before the validator, so
    // a second onCreate never reaches it and never changes state.
    AppThread.UI_THREAD.checkCurrentThread(true);
    if (created) {
      Log.e("Google Navigation SDK", "Error: NavigationView.onCreate() was called twice!");
      return;
    }
    // The validator yields a message for an event out of order and null otherwise. A message is
    // rethrown as IllegalStateException before any flag changes or any API logging.
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_CREATE);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    // Logged only after both checks pass, so a rejected call leaves no API record.
    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_CREATE);

    created = true;
    // The listener captures this view and the saved bundle, so the bundle is still at hand if the
    // navigator arrives later.
    navigatorListener = new NavigatorReadyCallback(this, savedInstanceState);
    NavigatorFetcher fetcher = this.navigatorFetcher;
    NavigatorReadyListener listener = navigatorListener;
    Navigator fetchedNavigator;
    AppConfig fetchedConfig;
    // Reading the navigator and enqueueing the listener happen under one hold of the fetcher's
    // lock. The null check and the enqueue are therefore atomic with respect to any other code
    // synchronized on that lock.
    synchronized (fetcher.lock) {
      fetchedNavigator = fetcher.navigator;
      fetchedConfig = fetcher.appConfig;
      if (fetchedNavigator == null) {
        // Notified once the navigator is available.
        fetcher.pendingListeners.add(listener);
        return;
      }
    }
    // The navigator is already available here. The ready task is posted to the fetcher's executor
    // outside the lock instead of running inline, so the listener never enters pendingListeners,
    // and onDestroy's removal finds nothing for it.
    fetcher.executor.execute(new NavigatorReadyTask(listener, fetchedNavigator, fetchedConfig));
  }

  /**
   * Builds the map and the navigation UI once the navigator is available.
   *
   * @param savedInstanceState the saved instance state.
   * @param navigator the {@link AppConfig} to use with this {@link NavigationView}.
   */
  public final void initialize(Bundle savedInstanceState, AppConfig navigator) {
    // The logger is installed before any wiring, so API calls queued since construction are
    // replayed first.
    this.navigator = navigator;
    setNavigationUi(navigator.getNavigationUiLogger());

    Context context = getContext();
    this.mapHolder = new MapHolder(context);
    MapHolder holder = this.mapHolder;
    // Renderer feature switches are copied from the navigator's settings through static calls, so
    // they are not held per view.
    RendererFlags.setPrefetchEnabled(navigator.isPrefetchEnabled());
    RendererFlags.setIndoorEnabled(navigator.isIndoorEnabled());
    RendererFlags.setBuildingsEnabled(navigator.isBuildingsEnabled());
    RendererFlags.setTransitEnabled(navigator.isTransitEnabled());
    RendererFlags.setLabelCollisionEnabled(navigator.isLabelCollisionEnabled());
    RendererFlags.setAntiAliasingEnabled(navigator.isAntiAliasingEnabled());
    new MapConfigBuilder();

    // The holder keeps this config, and the renderer factory and map container below both receive
    // this same instance.
    holder.mapConfig = new MapConfig(false, null);
    GlResourceCache glResourceCache = new GlResourceCache();
    GlResourcePool glResourcePool = new GlResourcePool(glResourceCache);
    ScreenConfig screenConfig = navigator.getScreenConfig();
    MapParameters mapParameters = navigator.getClientParameters().getMapParameters();
    // Render mode and lite mode come from the client's map parameters through this settings
    // wrapper. The same wrapper also goes to the renderer factory and the map container, so all
    // three read one source.
    MapModeSettings mapModeSettings = new ParameterMapModeSettings(mapParameters);
    Context holderContext = holder.context;
    MapProto.RenderMode renderMode = mapModeSettings.getRenderMode();
    boolean liteMode = mapModeSettings.isLiteMode();
    // A single TileRendererFactory is shared. It is wrapped in separate holder providers for the
    // renderer factory and the map container, and also placed in a TileRendererHolder, so every
    // consumer reaches the same instance.
    TileRendererFactory tileRendererFactory =
        new TileRendererFactory(holderContext, screenConfig, renderMode, liteMode);
    TileRendererHolder tileRendererHolder =
        new TileRendererHolder(new HolderProvider<>(new InstanceHolder<>(tileRendererFactory)));

    DeviceConfiguration deviceConfiguration = new DeviceConfiguration(screenConfig);

    LocationSourceAdapter locationSourceAdapter =
        new LocationSourceAdapter(navigator.getLocationController());
    TileRequestFactory tileRequestFactory =
        new TileRequestFactory(holder.context.getApplicationContext(), navigator.getClock(),
            navigator.getPreferenceStore(), null, null, null);

    // The surface factory is stored on the holder. The renderer factory and map container get it
    // through providers, and the camera controller later receives it directly.
    holder.surfaceFactory = new DefaultMapSurfaceFactory(locationSourceAdapter, tileRequestFactory,
        navigator.getScreenConfig(), new HolderProvider<>(new InstanceHolder<>(deviceConfiguration)),
        new NavigatorClockSupplier(navigator), new NavigatorSettingsSupplier(navigator),
        navigator.getPreferenceStore(), null, null, null);
    Resources resources = holder.context.getResources();
    AppClock clock = navigator.getClock();
    RequestDispatcher requestDispatcher = navigator.getRequestDispatcher();
    navigator.getAudioVolumeController();
    // The icon provider and the icon fetcher feed the renderer factory built below. The fetch
    // listener reports through the navigator's event dispatcher.
    IconProvider iconProvider = new IconProvider(resources, clock, requestDispatcher,
        tileRendererFactory, navigator.getIconLoader(), navigator.getImageCache(),
        navigator.getUiExecutor(), navigator.getEventDispatcher());

    IconFetchListener iconFetchListener = new IconFetchListener(navigator.getEventDispatcher());

    IconFetcher iconFetcher = new IconFetcher(null, iconFetchListener);

    ServerSettingsSource settingsSource =
        new ClientParametersSettingsSource(navigator.getClientParameters());

    Object mapEnvironment = navigator.getMapEnvironment();
    MapDataStore mapDataStore = navigator.getMapDataStore();
    MapConfig mapConfig = holder.mapConfig;
    Context holderApplicationContext = holder.context.getApplicationContext();
    TrafficVersion trafficVersion = TrafficVersion.TRAFFIC_V2;
    HolderProvider tileRendererProvider =
        new HolderProvider<>(new InstanceHolder<>(tileRendererFactory));
    HolderProvider iconProviderProvider = new HolderProvider<>(new InstanceHolder<>(iconProvider));
    HolderProvider surfaceFactoryProvider =
        new HolderProvider<>(new InstanceHolder<>(holder.surfaceFactory));
    MapRendererFactory mapRendererFactory = new MapRendererFactory(mapEnvironment, resources,
        mapDataStore, mapConfig, holderApplicationContext, glResourcePool,
        trafficVersion, tileRendererProvider, tileRendererHolder, iconProviderProvider,
        surfaceFactoryProvider, deviceConfiguration, navigator.getAppContext(),
        navigator.getClientInfo(), navigator.getAudioVolumeController(),
        navigator.getScreenConfig(), settingsSource, navigator.getClock(),
        navigator.getRequestDispatcher(), navigator.getEventDispatcher(),
        navigator.getImageCache(), navigator.getRequestQueue(), navigator.getPreferenceStore(),
        navigator.getTileCache(), navigator.getNetworkStatus(), navigator.getLabelSettings(),
        navigator.getUiExecutor(), navigator.getBackgroundExecutor(),
        navigator.getNetworkExecutor(), navigator.getDirectExecutor(),
        navigator.getLowPriorityExecutor(), navigator.getTileCacheManager(),
        navigator.getOfflineManager(), navigator.getUiEventLogger(), navigator.getMemoryMonitor(),
        navigator.getTextureCache(), navigator.getIconLoader(), iconFetcher,
        navigator.isLowRamDevice(), true, false, null, mapModeSettings);

    // The label controller creates and supplies renderers through the same MapRendererFactory. The
    // card controller and card dependencies later read it back from the holder.
    holder.labelController = new MapLabelController(holder.context.getResources(),
        holder.mapStyle, navigator.getEventDispatcher(),
        new MapRendererCreator(mapRendererFactory), new MapRendererSupplier(mapRendererFactory));
    HolderProvider rendererFactoryProvider =
        new HolderProvider<>(new InstanceHolder<>(mapRendererFactory));
    HolderProvider iconLoaderProvider =
        new HolderProvider<>(new InstanceHolder<>(navigator.getIconLoader()));
    HolderProvider tileCacheManagerProvider =
        new HolderProvider<>(new InstanceHolder<>(navigator.getTileCacheManager()));
    DeviceClass deviceClass = DeviceClass.PHONES_AND_TABLETS;
    HolderProvider containerTileRendererProvider =
        new HolderProvider<>(new InstanceHolder<>(tileRendererFactory));
    HolderProvider containerSurfaceFactoryProvider =
        new HolderProvider<>(new InstanceHolder<>(holder.surfaceFactory));
    // The rest of initialize hangs off this container. Camera, mode, route overlay, cards, map UI
    // and compass all reach the map view, viewport and map events through it. Its settings
    // supplier is a method reference, so settings are read whenever the container asks, not now.
    holder.mapContainer =
        new MapContainer(
            rendererFactoryProvider,
            mapConfig,
            iconLoaderProvider,
            tileCacheManagerProvider,
            glResourcePool,
            deviceClass,
            true,
            containerTileRendererProvider,
            tileRendererHolder,
            containerSurfaceFactoryProvider,
            deviceConfiguration,
            mapModeSettings,
            navigator.getClientInfo(),
            navigator.getScreenConfig(),
            navigator.getClock(),
            navigator.getImageCache(),
            navigator.getPerformanceConfig(),
            navigator.getRequestQueue(),
            navigator.getBackgroundExecutor(),
            navigator.getNetworkExecutor(),
            settingsSource::getSettings);

    new Point(0, 0);
    // The binder is tied to the container, and its callback, wrapped in a LoggingCallback, waits
    // on the container's ready result.
    holder.observerBinder = new MapObserverBinder(navigator.getEventDispatcher(), holder.mapContainer);
    MapObserverBinder observerBinder = holder.observerBinder;
    AsyncResult binderReady = observerBinder.mapContainer.ready;
    MapObserverBinderCallback binderCallback = new MapObserverBinderCallback(observerBinder);
    DirectRunner binderRunner = DirectRunner.INSTANCE;
    LoggingCallback binderLoggingCallback = new LoggingCallback<>(binderCallback);
    binderReady.addListener(new CallbackRunner<>(binderReady, binderLoggingCallback), binderRunner);
    MapReadyCallback mapReadyCallback = new MapReadyCallback(holder, this);
    AsyncResult mapReady = holder.mapContainer.ready;
    DirectRunner mapRunner = DirectRunner.INSTANCE;
    // The map-ready callback is wrapped as cancellable and kept on the holder. onDestroy can then
    // set its delegate to null and drop it.
    CancellableCallback readyCallback =
        new CancellableCallback<>(new LoggingCallback<>(mapReadyCallback));
    mapReady.addListener(new CallbackRunner<>(mapReady, readyCallback), mapRunner);
    holder.readyCallback = readyCallback;

    // The holder's night-mode observer is added on the UI executor here and removed in onDestroy.
    holder.nightModeManager = navigator.getNightModeManager();
    holder.nightModeManager.getStateObservable()
        .addObserver(holder.nightModeObserver, navigator.getUiExecutor());

    // Map preloading is handed to the navigator's background thread pool instead of running in
    // this method.
    navigator.getThreadPools().getExecutor(AppThread.BACKGROUND_THREADPOOL)
        .execute(new MapPreloadTask(holder));

    Context applicationContext = getContext().getApplicationContext();
    UiEventLogger uiEventLogger = navigator.getUiEventLogger();
    PreferenceStore preferenceStore = navigator.getPreferenceStore();
    MapHolder viewMapHolder = this.mapHolder;
    // The inflater is built on the application context, not the view's own context, together with
    // a fresh binder registry, the event logger and the preference store.
    NavigationLayoutInflater layoutInflater = new NavigationLayoutInflater(
        applicationContext, new ViewBinderRegistry(), uiEventLogger, preferenceStore);
    this.viewComponents =
        new NavigationViewComponents(applicationContext, layoutInflater, this, viewMapHolder);
    NavigationViewComponents components = this.viewComponents;
    LayoutComponents layoutComponents = components.layoutComponents;
    // The layout factory and the view pool are created on first use and cached on the layout
    // components; if they already exist they are reused.
    if (layoutComponents.layoutFactory == null) {
      layoutComponents.layoutFactory = layoutComponents.createLayoutFactory();
    }
    LayoutFactory layoutFactory = layoutComponents.layoutFactory;
    LayoutComponents poolComponents = components.layoutComponents;
    if (poolComponents.viewPool == null) {
      poolComponents.viewPool = poolComponents.createViewPool();
    }
    ViewPool viewPool = poolComponents.viewPool;
    // The navigation layout is inflated into the components' container. The header, footer, top
    // and bottom containers and the compass button are then looked up by layout id. The compass
    // button found here is the one that CompassController and resumeComponents use.
    components.inflatedLayout =
        layoutFactory.inflate(new NavigationLayout(), components.container, true);
    components.headerView =
        ViewBindings.findView(components.container, NavigationLayout.HEADER, View.class);
    components.footerView =
        ViewBindings.findView(components.container, NavigationLayout.FOOTER, View.class);
    components.topContainer =
        ViewBindings.findView(components.container, NavigationLayout.TOP_CONTAINER, ViewGroup.class);
    components.bottomContainer = ViewBindings.findView(
        components.container, NavigationLayout.BOTTOM_CONTAINER, ViewGroup.class);
    components.compassButton = ViewBindings.findView(
        components.container, NavigationLayout.COMPASS, CompassButtonView.class);
    // Views queued before the components existed are added now. An EnumMap iterates in
    // CustomViewSlot declaration order, so slots are filled in that order, and the queue is
    // emptied afterwards.
    for (Map.Entry<CustomViewSlot, View> pendingView : pendingViews.entrySet()) {
      this.viewComponents.addCustomView(pendingView.getValue(), pendingView.getKey());
    }
    pendingViews.clear();

    this.mapLifecycle = navigator.getLocationController();
    this.eventBus = navigator.getUiEventLogger();
    // viewKey is static, so every NavigationView registers the same key with its logger.
    this.eventBus.registerKey(viewKey);
    // Automatic night mode is switched on before the provider is registered with the manager. A
    // listener already attached to the provider is told of the change at once.
    AutoNightModeProvider autoNightModeProvider =
        new AutoNightModeProvider(navigator.getEventDispatcher());
    autoNightModeProvider.enabled = true;
    if (autoNightModeProvider.listener != null) {
      autoNightModeProvider.listener.notifyChanged();
    }
    navigator.getNightModeManager().addProvider(autoNightModeProvider);

    Object navigationModeTag = NavigationMode.TAG;
    // The mode takes route rendering settings, the location controller, location settings,
    // night-mode state, and a UI-thread executor from the navigator's thread pools.
    NavigationMode navigationMode =
        new NavigationMode(
            navigator.getClientParameters(),
            navigator.getEventDispatcher(),
            navigator.getClock(),
            navigator.getRequestDispatcher(),
            navigator.getRouteRenderingSettings(),
            this.mapLifecycle,
            new HolderProvider<>(new InstanceHolder<>(navigator.getLocationSettings())),
            navigator.getNightModeManager(),
            navigator.getThreadPools().getExecutor(AppThread.UI_THREAD));
    Object cameraControllerTag = NavigationCameraController.TAG;
    // The camera controller owns the mode built above and gets the holder's surface factory.
    this.navController =
        new NavigationCameraController(
            navigator.getEventDispatcher(),
            navigator.getRequestDispatcher(),
            navigator.getThreadPools(),
            navigationMode,
            this.mapHolder.surfaceFactory);

    NavigationCameraController cameraController = this.navController;
    MapContainer mapContainer = this.mapHolder.mapContainer;
    Resources viewResources = getResources();
    // The wiring below touches views and map state, so it checks the UI thread again. A null
    // container fails here with NullPointerException rather than later.
    AppThread.UI_THREAD.checkCurrentThread(true);
    if (mapContainer == null) {
      throw new NullPointerException();
    }
    // The controller, the mode and the mode renderer all point at one container. The renderer
    // starts in MapViewMode.NONE with no transition and no overlay shown, which is why switching
    // to NAVIGATION further down counts as a change.
    cameraController.mapContainer = mapContainer;
    NavigationMode mode = cameraController.navigationMode;
    mode.mapContainer = mapContainer;
    ModeRenderer modeRenderer = mode.modeRenderer;
    modeRenderer.mapContainer = mapContainer;
    modeRenderer.resources = viewResources;
    modeRenderer.viewMode = MapViewMode.NONE;
    modeRenderer.transitioning = false;
    modeRenderer.overlayShown = false;
    mode.zoomAnimator = new ZoomAnimator();
    mode.styleMode = UiConstants.Values.NAVIGATION_STYLE;
    // The overlay and the camera overlay are assigned while holding the mode's monitor, so other
    // code synchronized on the mode sees the pair set together.
    synchronized (mode) {
      mode.modeOverlay = mode.modeRenderer.modeOverlay;
      ModeOverlay modeOverlay = mode.modeOverlay;
      OverlayCallback overlayCallback = mode.overlayCallback;
      MapEventDispatcher mapEvents = mapContainer.mapEvents;
      mode.cameraOverlay = new ModeCameraOverlay(modeOverlay, overlayCallback, mapEvents);
    }
    mode.mapEventListener = mode.new MapEventListener();
    EventDispatcher trackerDispatcher = cameraController.eventDispatcher;
    MapViewport trackerViewport = mapContainer.mapView.get().getViewport();
    MarkerListener markerListener = cameraController.markerListener;
    // The tracker and the route camera updater each look up the viewport from the same map view
    // and get the controller's dispatcher and listener. The tracker stays idle until
    // startComponents registers it.
    cameraController.markerTracker =
        new MarkerTracker(trackerDispatcher, trackerViewport, markerListener);
    RequestDispatcher cameraRequests = cameraController.requestDispatcher;
    MapViewport updaterViewport = mapContainer.mapView.get().getViewport();
    EventDispatcher updaterDispatcher = cameraController.eventDispatcher;
    RouteCameraUpdater.Listener routeCameraListener = cameraController.routeCameraListener;
    cameraController.routeCameraUpdater = new RouteCameraUpdater(
        cameraRequests, updaterViewport, updaterDispatcher, routeCameraListener);
    // The initial paused state is copied from the startup state under the controller's lock.
    // resumeComponents later clears it under the same lock.
    synchronized (cameraController.lock) {
      cameraController.paused = cameraController.startupState.isPaused();
    }

    CompassButtonView compassButton = this.viewComponents.compassButton;
    NavigationCamera navigationCamera = this.camera;
    EventDispatcher compassDispatcher = navigator.getEventDispatcher();
    WatchableValue<NightModeManager.State> nightModeState =
        navigator.getNightModeManager().getStateObservable();
    TaskExecutor compassExecutor = navigator.getUiExecutor();
    // The compass gets this view's camera and the night-mode state with the UI executor. Its
    // night-mode observer and its event subscription are added only in resumeComponents.
    this.compassController = new CompassController(
        compassButton, navigationCamera, compassDispatcher, nightModeState, compassExecutor);
    CompassController compass = this.compassController;
    // State is reset before the click listener and the visibility and display modes are applied to
    // the button.
    compass.resetState();
    compass.compassButton.setOnClickListener(compass.clickListener);
    compass.compassButton.setVisibilityMode(UiConstants.Values.COMPASS_VISIBILITY);
    compass.compassButton.setDisplayMode(UiConstants.Values.COMPASS_DISPLAY);

    ManeuverIconFactory maneuverIconFactory = navigator.getManeuverIconFactory();
    LaneIconFactory laneIconFactory = navigator.getLaneIconFactory();
    // Each dp value is packed into a TypedValue complex dimension before conversion to pixels.
    int minComplex = DoubleRounding.isInteger(36.66666793823242)
        ? ((int) 36.66666793823242 & 0xffffff) << 8 | 1
        : (DoubleRounding.roundToInt(36.66666793823242 * 128.0, RoundingMode.HALF_EVEN)
            & 0xffffff) << 8 | 0x11;
    // Worked value: 36.66666793823242 is not an integer, so roundToInt(36.666…×128, HALF_EVEN)
    // gives 4693. That is shifted left 8 and ORed with 0x11, giving 1201425. In TypedValue's
    // complex format, unit 1 is dip and radix 1 puts the mantissa in 1/128 steps, so this encodes
    // 4693/128 ≈ 36.66 dp. complexToDimensionPixelSize scales that by density and rounds, and it
    // never returns 0 for a non-zero size.
    int minMetersPerPixel = TypedValue.complexToDimensionPixelSize(
        new DimensionValue(minComplex).complexValue,
        applicationContext.getResources().getDisplayMetrics());
    // Same packing: 1.3333333730697632×128 ≈ 170.67 rounds to 171, and 171<<8|0x11 = 43793, which
    // is 171/128 ≈ 1.336 dp.
    int maxComplex = DoubleRounding.isInteger(1.3333333730697632)
        ? ((int) 1.3333333730697632 & 0xffffff) << 8 | 1
        : (DoubleRounding.roundToInt(1.3333333730697632 * 128.0, RoundingMode.HALF_EVEN)
            & 0xffffff) << 8 | 0x11;
    // Unlike the other two values, this one uses complexToDimensionPixelOffset, which truncates
    // instead of rounding. At density 2.0 the 2.67 px result becomes 2, where the PixelSize
    // variant would give 3.
    int maxMetersPerPixel = TypedValue.complexToDimensionPixelOffset(
        new DimensionValue(maxComplex).complexValue,
        applicationContext.getResources().getDisplayMetrics());
    // 6.0 is an integer, so the first branch applies: (6<<8)|1 = 1537, which is radix 0 with the
    // dip unit and so exactly 6 dp.
    int arrowComplex = DoubleRounding.isInteger(6.0)
        ? ((int) 6.0 & 0xffffff) << 8 | 1
        : (DoubleRounding.roundToInt(6.0 * 128.0, RoundingMode.HALF_EVEN) & 0xffffff) << 8 | 0x11;
    int maxArrowSizeDip = TypedValue.complexToDimensionPixelSize(
        new DimensionValue(arrowComplex).complexValue,
        applicationContext.getResources().getDisplayMetrics());
    // The three pixel sizes go into RouteIconStyle in min, max, arrow order with the navigator's
    // maneuver and lane icon factories. The style is later shared with the guidance view config
    // through a constant provider.
    RouteIconStyle routeIconStyle =
        new RouteIconStyle(
            maneuverIconFactory, laneIconFactory, minMetersPerPixel,
            maxMetersPerPixel, maxArrowSizeDip);

    HeaderStylingApplier headerStyler =
        new HeaderStylingApplier(getContext().getApplicationContext());
    // The lifecycle handler is only created here. It is attached at the very end of initialize and
    // unregistered in onDestroy.
    this.lifecycleHandler =
        new UiLifecycleHandler(navigator.getEventDispatcher(), navigator.getThreadPools());
    MapHolder trafficHolder = this.mapHolder;
    // The traffic layer is read from the map view's renderer once, now, and wrapped so the
    // DefaultTrafficSource can reach it alongside the client's traffic settings and the view's
    // resources.
    TrafficLayer trafficLayer = (trafficHolder.mapContainer == null
        ? null
        : (MapRenderer) trafficHolder.mapContainer.mapView.get().getRenderer()).getTrafficLayer();
    HolderProvider trafficLayerProvider = new HolderProvider<>(new InstanceHolder<>(trafficLayer));
    TrafficSettings trafficSettings =
        new TrafficSettings(navigator.getClientParameters(), navigator.getPreferenceStore());
    DefaultTrafficSource defaultTrafficSource =
        new DefaultTrafficSource(trafficLayerProvider, trafficSettings, getContext().getResources());
    this.trafficSource = new HolderProvider<>(new InstanceHolder<>(defaultTrafficSource));

    // Card collaborators are gathered here: navigator services, the container, the label
    // controller, the traffic source provider, the style and label card factories, and the card
    // viewport.
    NavigationCardConfig cardConfig = navigator.getCardConfig();
    EventDispatcher cardDispatcher = navigator.getEventDispatcher();
    ThreadPools cardThreadPools = navigator.getThreadPools();
    TaskExecutor cardExecutor = navigator.getUiExecutor();
    MapContainer cardMapContainer = this.mapHolder.mapContainer;
    MapLabelController cardLabelController = this.mapHolder.labelController;
    DistanceFormatter distanceFormatter = navigator.getDistanceFormatter();
    ValueProvider<TrafficSource> trafficSourceProvider = this.trafficSource;
    MapStyleCardFactory styleCards = new MapStyleCardFactory(
        this.mapHolder.mapContainer, getContext().getResources(), navigator.getNightModeManager());
    MapLabelCardFactory labelCards = new MapLabelCardFactory(
        this.mapHolder.mapContainer, getContext().getResources(),
        this.mapHolder.mapStyle, navigator.getEventDispatcher());
    UiEventLogger cardLogger = this.eventBus;
    NightModeManager cardNightModeManager = navigator.getNightModeManager();
    MapViewport cardViewport = this.mapHolder.mapContainer.mapView.get().getViewport();
    MapDataStore cardDataStore = navigator.getMapDataStore();
    AppClock cardClock = navigator.getClock();
    ClientParameters cardParameters = navigator.getClientParameters();
    CardDependencies cardDependencies =
        new CardDependencies(
            cardConfig,
            cardDispatcher,
            cardThreadPools,
            cardExecutor,
            cardMapContainer,
            cardLabelController,
            context,
            distanceFormatter,
            trafficSourceProvider,
            styleCards,
            labelCards,
            cardLogger,
            cardNightModeManager,
            cardViewport,
            cardDataStore,
            cardClock,
            cardParameters,
            null);
    // The card controller receives the dependencies, the view components and a host callback
    // holding this view. initialize() is called on it immediately after construction.
    this.cardController = new NavigationCardController(
        getContext().getResources(),
        this.mapHolder.mapContainer,
        this.mapHolder.labelController,
        null,
        new CardHostCallback(this),
        cardDependencies,
        this.viewComponents,
        navigator.getEventDispatcher(),
        navigator.getNightModeManager());
    this.cardController.initialize();

    TrafficIncidentController incidents = this.trafficIncidentController;
    EventDispatcher incidentDispatcher = navigator.getEventDispatcher();
    NavigationViewComponents incidentComponents = this.viewComponents;
    MapHolder incidentHolder = this.mapHolder;
    if (incidentHolder.mapContainer != null) {
      MapRenderer incidentRenderer =
          (MapRenderer) incidentHolder.mapContainer.mapView.get().getRenderer();
    }
    // The incident controller gets its dispatcher and components now. It subscribes to
    // TrafficIncidentEvent and to the incident service only in resumeComponents.
    incidents.eventDispatcher = incidentDispatcher;
    incidents.viewComponents = incidentComponents;
    TrafficIncidentController restoredIncidents = this.trafficIncidentController;
    // Only an undecided flag is restored, so a value set through setTrafficIncidentCardsEnabled
    // before initialize wins over the bundle. With no bundle, or a bundle without the key, the
    // flag becomes true.
    if (restoredIncidents.clickedEventEnabled == null) {
      if (savedInstanceState != null) {
        restoredIncidents.clickedEventEnabled = savedInstanceState.getBoolean(
            "TrafficIncidentController.clickedEventEnabled", true);
      } else {
        restoredIncidents.clickedEventEnabled = true;
      }
    }

    NightModeController nightMode = this.nightModeController;
    // The manager is stored first so that a pending mode can be applied through it. The state
    // observer is added on the controller's executor and removed in onDestroy. A forceNightMode
    // map parameter then overrides whatever was applied.
    NightModeManager nightModeManager = nightMode.nightModeManager = navigator.getNightModeManager();
    if (nightMode.pendingMode != null) {
      nightMode.setNightMode(nightMode.pendingMode);
    }
    nightModeManager.getStateObservable().addObserver(nightMode.stateObserver, nightMode.executor);
    if (navigator.getClientParameters().getMapParameters().forceNightMode) {
      this.nightModeController.setNightMode(1);
    }

    ValueProvider viewModelSupplier = new UiViewModelSupplier(this);
    NavigationViewComponents dependencyComponents = this.viewComponents;
    // Each dependency is a supplier, so most navigator services are looked up only when a view
    // asks for them. The view model supplier is built once and returned by every call, screen
    // metrics are created fresh on each call, and two slots always yield null.
    dependencyComponents.viewDependencies = new ViewDependencies(
        navigator::getPromptAudioPlayer,
        () -> viewModelSupplier,
        () -> null,
        () -> null,
        navigator::getUiEventLogger,
        navigator::getNetworkStatus,
        navigator::getSpeechSynthesizer,
        navigator::getAudioFocusManager,
        () -> new ScreenMetrics(),
        navigator::getThreadPools);

    // The controllers built below share the state controller, camera UI controller, container,
    // label controller and components gathered here. The list order is the order handed to
    // UiControllers.
    BannerStylingApplier bannerStyler = new BannerStylingApplier();
    UiEventListener eventListener = uiEventListener;
    UiLifecycleHandler lifecycle = this.lifecycleHandler;
    MapContainer controllersMapContainer = this.mapHolder.mapContainer;
    MapLabelController controllersLabelController = this.mapHolder.labelController;
    NavigationViewComponents controllersComponents = this.viewComponents;
    CardController cards = this.cardController;
    NavigationCameraController controllersCamera = this.navController;
    NavigationCamera navCamera = this.camera;
    List<UiController> list = new ArrayList<>();
    // The state controller comes first because the camera, map, route and guidance controllers all
    // take it. It restores its own state from the bundle before any of them exist, and
    // UiControllers restores again with the same bundle later.
    NavigationStateController stateController = new NavigationStateController(
        eventListener, navigator.getEventDispatcher(), navigator.getClientParameters(),
        navigator.getUiEventLogger(), navigator.getTripStateStore(), EmptyValue.INSTANCE,
        lifecycle, 0, navigator.getNightModeManager(), navigator.getUiExecutor(),
        navigator.getPreferenceStore());
    stateController.restoreState(savedInstanceState);
    list.add(stateController);
    CameraFollowingProvider followingProvider = new CameraFollowingProvider(navCamera);
    CameraUiController cameraUi = new CameraUiController(navigator.getEventDispatcher(),
        navigator.getClientParameters(), navigator.getRequestDispatcher(), context.getResources(),
        controllersMapContainer, controllersComponents, stateController, controllersCamera,
        followingProvider, null, true, null);
    // Camera UI follows this view's camera through CameraFollowingProvider and is set to a 2D
    // heading-up perspective after construction.
    cameraUi.perspective = CameraProto.Perspective.CAMERA_2D_HEADING_UP;
    list.add(cameraUi);
    LocationSourceCallback locationSourceCallback = new LocationSourceCallback();
    PreferenceStore sourcePreferences = navigator.getPreferenceStore();
    GroupedValues<LocationSourceType, Collection<LocationSourceType>> defaultSources =
        LocationSourceSelector.DEFAULT_SOURCES;
    // The map UI controller gets a location source selector seeded with the default source groups,
    // the incident service from the global ComponentRegistry and the client's navigation
    // parameters.
    LocationSourceSelector sourceSelector = new LocationSourceSelector(
        locationSourceCallback, sourcePreferences, controllersMapContainer, defaultSources);
    EventDispatcher mapUiDispatcher = navigator.getEventDispatcher();
    UiEventLogger mapUiLogger = navigator.getUiEventLogger();
    IncidentService incidentService =
        ComponentRegistry.INSTANCE.get(IncidentService.Component.class).getIncidentService();
    NavigationParameters navigationParameters =
        navigator.getClientParameters().getNavigationParameters();
    list.add(new MapUiController(eventListener, mapUiDispatcher, mapUiLogger, stateController,
        cameraUi, sourceSelector, controllersMapContainer, controllersLabelController,
        incidentService, cards, navigationParameters));
    EventDispatcher routeDispatcher = navigator.getEventDispatcher();
    RouteOverlayRenderer routeOverlayRenderer = new RouteOverlayRenderer(controllersMapContainer);
    list.add(new RouteUiController(stateController, routeDispatcher, routeOverlayRenderer));

    // The guidance renderers take their collaborators as ConstantProvider wrappers around values
    // fetched once at this point. The same provider objects are shared across the step, maneuver,
    // roundabout, arrival, lane and destination renderers.
    ConstantProvider distanceFormatterValue =
        new ConstantProvider<>(navigator.getDistanceFormatter());
    Context appContext = navigator.getAppContext();
    // The route colour is read by a compiled resource id from the navigator's app context and used
    // for both colour slots of RouteStyle.
    int color = appContext.getResources().getColor(2131558687);
    RouteStyle routeStyle = new RouteStyle(true, color, color, 0.6F, 0.6F, 0.75F, 0.6F, -1, -1);
    ConstantProvider routeStyleValue = new ConstantProvider<>(routeStyle);
    // The speed-limit service is unwrapped with get() for the providers, while the guidance card
    // controller and the guidance UI path receive the wrapped holder.
    ConstantProvider speedLimitServiceValue =
        new ConstantProvider<>(navigator.getSpeedLimitService().get());
    ConstantProvider clientParametersValue =
        new ConstantProvider<>(navigator.getClientParameters());
    ConstantProvider clockValue = new ConstantProvider<>(navigator.getClock());
    ConstantProvider contextValue = new ConstantProvider<>(context);
    ConstantProvider cardConfigValue = new ConstantProvider<>(navigator.getCardConfig());
    ConstantProvider audioPlayerValue = new ConstantProvider<>(navigator.getPromptAudioPlayer());
    ConstantProvider eventDispatcherValue = new ConstantProvider<>(navigator.getEventDispatcher());
    Boolean disabled = false;
    // One Boolean false is shared through disabledValue by every renderer that takes it.
    ConstantProvider disabledValue = new ConstantProvider<>(disabled);
    ConstantProvider routeIconStyleValue = new ConstantProvider<>(routeIconStyle);
    ConstantProvider voiceSettingsValue = new ConstantProvider<>(navigator.getVoiceSettings());
    ConstantProvider displaySettingsValue = new ConstantProvider<>(navigator.getDisplaySettings());
    ConstantProvider networkStatusValue = new ConstantProvider<>(navigator.getNetworkStatus());
    ConstantProvider preferenceStoreValue = new ConstantProvider<>(navigator.getPreferenceStore());
    ConstantProvider routeLabelerValue = new ConstantProvider<>(navigator.getRouteLabeler());
    // The state controller is wrapped in NonNullValue before the constant provider, so the
    // maneuver renderer gets it through two layers.
    NonNullValue stateControllerHolder = new NonNullValue<>(stateController);
    ConstantProvider stateControllerValue = new ConstantProvider<>(stateControllerHolder);
    ConstantProvider uiEventLoggerValue = new ConstantProvider<>(navigator.getUiEventLogger());
    ConstantProvider turnCardStyleValue = new ConstantProvider<>(navigator.getTurnCardStyle());
    ConstantProvider uiExecutorValue = new ConstantProvider<>(navigator.getUiExecutor());
    ConstantProvider backgroundExecutorValue =
        new ConstantProvider<>(navigator.getBackgroundExecutor());
    ConstantProvider screenMetricsValue = new ConstantProvider<>(navigator.getScreenMetrics());
    ConstantProvider trafficAlertsValue =
        new ConstantProvider<>(navigator.getTrafficAlertService());
    ConstantProvider guidanceContextValue = new ConstantProvider<>(context);
    ConstantProvider noValue = new ConstantProvider<>(null);
    GuidanceViewConfig guidanceViewConfig = new GuidanceViewConfig(guidanceContextValue,
        distanceFormatterValue, audioPlayerValue, cardConfigValue, routeStyleValue, bannerStyler,
        routeIconStyleValue, headerStyler, disabledValue, noValue);
    // The guidance card controller shares the event listener, the state controller and the
    // guidance view config built just above.
    GuidanceCardController guidanceCards = new GuidanceCardController(eventListener,
        stateController, context, navigator.getUiEventLogger(), null, null, null, null,
        guidanceViewConfig, null, null, navigator.getClientParameters(),
        navigator.getEventDispatcher(), navigator.getSpeedLimitService(), null, null,
        navigator.getPreferenceStore());
    DirectionsFormatter directionsFormatter = new DirectionsFormatter(navigator.getAppContext());
    ConstantProvider directionsFormatterValue = new ConstantProvider<>(directionsFormatter);
    ClientParameters cardFactoryParameters = navigator.getClientParameters();
    StepCardRenderer stepCards = new StepCardRenderer(eventDispatcherValue, clientParametersValue,
        speedLimitServiceValue, contextValue, clockValue, uiEventLoggerValue, cardConfigValue,
        uiExecutorValue, backgroundExecutorValue, directionsFormatterValue, trafficAlertsValue,
        disabledValue);
    ManeuverCardRenderer maneuverCards = new ManeuverCardRenderer(stateControllerValue,
        eventDispatcherValue, speedLimitServiceValue, turnCardStyleValue, voiceSettingsValue,
        routeLabelerValue, preferenceStoreValue, clockValue, contextValue, clientParametersValue,
        uiEventLoggerValue, displaySettingsValue, uiExecutorValue, backgroundExecutorValue,
        directionsFormatterValue, cardConfigValue, disabledValue);
    RoundaboutCardRenderer roundaboutCards = new RoundaboutCardRenderer(eventDispatcherValue,
        clientParametersValue, speedLimitServiceValue, clockValue, contextValue,
        uiEventLoggerValue, uiExecutorValue, backgroundExecutorValue, directionsFormatterValue,
        disabledValue);
    ArrivalCardRenderer arrivalCards = new ArrivalCardRenderer(eventDispatcherValue,
        clientParametersValue, speedLimitServiceValue, clockValue, contextValue,
        uiEventLoggerValue, uiExecutorValue, backgroundExecutorValue, directionsFormatterValue,
        disabledValue);
    // The card factory receives step, maneuver, roundabout and arrival renderers. The five slots
    // between maneuver and roundabout are passed as null.
    GuidanceCardFactory guidanceCardFactory = new GuidanceCardFactory(cardFactoryParameters,
        stepCards, maneuverCards, null, null, null, null, null, roundaboutCards, arrivalCards);
    ConstantProvider laneGuidanceNoValue = new ConstantProvider<>(null);
    LaneGuidanceRenderer laneGuidance = new LaneGuidanceRenderer(eventDispatcherValue,
        speedLimitServiceValue, contextValue, clockValue, uiEventLoggerValue, uiExecutorValue,
        backgroundExecutorValue, directionsFormatterValue, networkStatusValue, audioPlayerValue,
        disabledValue, screenMetricsValue, laneGuidanceNoValue, clientParametersValue, preferenceStoreValue);
    DestinationCardRenderer destinationCards = new DestinationCardRenderer(contextValue,
        cardConfigValue, eventDispatcherValue, clientParametersValue, speedLimitServiceValue,
        clockValue, uiEventLoggerValue, uiExecutorValue, backgroundExecutorValue,
        directionsFormatterValue, disabledValue, screenMetricsValue);
    // Lane guidance and destination cards sit beside the card factory in GuidanceRenderers, which
    // the guidance UI controller receives.
    GuidanceRenderers guidanceRenderers =
        new GuidanceRenderers(guidanceCardFactory, laneGuidance, destinationCards);
    UiEventLogger guidanceLogger = navigator.getUiEventLogger();
    EventDispatcher guidanceDispatcher = navigator.getEventDispatcher();
    navigator.getTrafficAlertService();
    PromptAudioPlayer guidanceAudio = navigator.getPromptAudioPlayer();
    navigator.getClientParameters();
    AppClock guidanceClock = navigator.getClock();
    SpannableStyle boldStyle = new SpannableStyle();
    // StyleSpan style 1 is Typeface.BOLD, so text styled through this SpannableStyle is set in
    // bold.
    boldStyle.spans.add(new StyleSpan(1));
    GuidanceUiController.TextStyle textStyle = new GuidanceUiController.TextStyle(boldStyle);
    GuidanceUiController guidanceUi = new GuidanceUiController(eventListener, stateController,
        context, guidanceLogger, guidanceDispatcher, guidanceAudio, guidanceClock, null,
        textStyle, guidanceCards, null, guidanceRenderers);
    list.add(guidanceUi);

    EventDispatcher cameraDispatcher = navigator.getEventDispatcher();
    ThreadPools cameraThreadPools = navigator.getThreadPools();
    NavigationUiLogger cameraLogger = navigator.getNavigationUiLogger();
    // The view's camera is filled in field by field and only then marked initialized, before it is
    // added last to the list. From here on, getCamera returns a wired camera.
    navCamera.eventDispatcher = cameraDispatcher;
    navCamera.threadPools = cameraThreadPools;
    navCamera.cameraController = controllersCamera;
    navCamera.cardController = cards;
    navCamera.stateController = stateController;
    navCamera.cameraUi = cameraUi;
    navCamera.viewComponents = controllersComponents;
    navCamera.mapContainer = controllersMapContainer;
    navCamera.usageLogger = cameraLogger;
    navCamera.initialized = true;
    list.add(navCamera);
    // UiControllers keeps the full list plus separate handles to the state, guidance and camera UI
    // controllers, which the view model and binding steps below read back.
    this.uiControllers = new UiControllers(list, stateController, guidanceUi, cameraUi);

    EventDispatcher promptDispatcher = navigator.getEventDispatcher();
    PreferenceStore promptPreferences = navigator.getPreferenceStore();
    ClientParameters promptParameters = navigator.getClientParameters();
    navigator.getThreadPools();
    PromptEventSource promptEvents = new PromptEventSource(promptDispatcher);
    PromptThrottle promptThrottle = new PromptThrottle(promptPreferences);
    UiElementType promptType = UiElementType.NAVIGATION_PROMPT;
    // Only the prompt controller's presenter is kept; it becomes the view model's prompt
    // presenter.
    PromptPresenter promptPresenter = new PromptController(promptPreferences, promptParameters,
        promptEvents, promptThrottle, promptType, null, null, null, null, false).presenter;
    PreferenceStore usagePreferences = navigator.getPreferenceStore();
    PreferenceStore.Key usedKey = PreferenceStore.Key.NAVIGATION_SDK_USED;
    // The usage marker is written only when the key is a boolean key, and the key's string form
    // serves as the preference name.
    if (usedKey.isBooleanKey()) {
      String keyName = usedKey.toString();
      usagePreferences.preferences.edit().putBoolean(keyName, true).apply();
    }

    NavigationUiViewModelImpl viewModel = this.uiViewModel;
    ScreenMetrics screenMetrics = navigator.getScreenMetrics();
    GuidanceUiController guidanceController = this.uiControllers.guidanceController;
    EventDispatcher viewModelDispatcher = navigator.getEventDispatcher();
    NavigationCamera viewModelCamera = this.camera;
    TripProgressFormatter tripProgressFormatter = navigator.getTripProgressFormatter();
    NightModeManager viewModelNightModeManager = navigator.getNightModeManager();
    TaskExecutor viewModelExecutor = navigator.getUiExecutor();
    // Styling options already on the view model, including those from setStylingOptions before
    // initialize, are handed to the header and banner stylers. Formatters are announced before the
    // prompt presenter and the initialized flag are set.
    viewModel.screenMetrics = screenMetrics;
    viewModel.guidanceController = guidanceController;
    viewModel.eventDispatcher = viewModelDispatcher;
    viewModel.camera = viewModelCamera;
    viewModel.headerStyler = headerStyler;
    headerStyler.apply(viewModel.stylingOptions);
    viewModel.bannerStyler = bannerStyler;
    bannerStyler.apply(viewModel.stylingOptions);
    viewModel.tripProgressFormatter = tripProgressFormatter;
    viewModel.onFormattersSet();
    viewModel.promptPresenter = promptPresenter;
    viewModel.initialized = true;
    viewModel.nightModeManager = viewModelNightModeManager;
    viewModel.executor = viewModelExecutor;
    NavigationUiViewModelImpl registeredModel = this.uiViewModel;
    // The initialized flag was just set, so this guard passes here. Registration needs the
    // dispatcher assigned above.
    if (!registeredModel.initialized) {
      throw new IllegalStateException();
    }
    EventDispatcher modelDispatcher = registeredModel.eventDispatcher;
    // This is the handler-table pattern used throughout the class. Subscribers are grouped by
    // event class, empty groups are dropped, and the rest are copied into an array-backed map with
    // a running subscriber count. Here one CameraFollowEvent subscriber with index 0 gives one
    // class and a count of 1.
    HandlerMultimap.Builder modelBuilder = new HandlerMultimap.Builder<>();
    modelBuilder.put(CameraFollowEvent.class,
        new ViewModelSubscriber<>(0, CameraFollowEvent.class, registeredModel));
    Collection modelEntries = modelBuilder.map.entrySet();
    HandlerMultimap modelHandlers;
    if (modelEntries.isEmpty()) {
      modelHandlers = EmptyHandlerMultimap.INSTANCE;
    } else {
      MapBuilder mapBuilder = new MapBuilder<>(modelEntries.size());
      int handlerCount = 0;
      for (Map.Entry entry : (Collection<Map.Entry>) modelEntries) {
        Object key = entry.getKey();
        ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
        if (!values.isEmpty()) {
          mapBuilder.put(key, values);
          handlerCount = values.size() + handlerCount;
        }
      }
      mapBuilder.entriesUsed = true;
      ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
      modelHandlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
    }
    modelDispatcher.register(registeredModel, modelHandlers);
    // With a bundle, each saved field replaces the value left by the setters, and falls back to
    // that value when its key is absent. Styling options are replaced outright, become defaults
    // when the bundle has none, and are then reapplied. Without a bundle, setter values stay as
    // they were.
    if (savedInstanceState != null) {
      registeredModel.headerEnabled = savedInstanceState.getBoolean(
          "NavigationUiViewModelImpl.headerEnabled", registeredModel.headerEnabled);
      registeredModel.etaCardEnabled = savedInstanceState.getBoolean(
          "NavigationUiViewModelImpl.etaCardEnabled", registeredModel.etaCardEnabled);
      registeredModel.compassEnabled = savedInstanceState.getBoolean(
          "NavigationUiViewModelImpl.compassEnabled", registeredModel.compassEnabled);
      registeredModel.recenterButtonEnabled = savedInstanceState.getBoolean(
          "NavigationUiViewModelImpl.recenterButtonEnabled", registeredModel.recenterButtonEnabled);
      registeredModel.trafficPromptsEnabled = savedInstanceState.getBoolean(
          "NavigationUiViewModelImpl.trafficPromptsEnabled", registeredModel.trafficPromptsEnabled);
      registeredModel.paddingStart = savedInstanceState.getInt(
          "NavigationUiViewModelImpl.paddingStart", registeredModel.paddingStart);
      registeredModel.paddingTop = savedInstanceState.getInt(
          "NavigationUiViewModelImpl.paddingTop", registeredModel.paddingTop);
      registeredModel.paddingEnd = savedInstanceState.getInt(
          "NavigationUiViewModelImpl.paddingEnd", registeredModel.paddingEnd);
      registeredModel.paddingBottom = savedInstanceState.getInt(
          "NavigationUiViewModelImpl.paddingBottom", registeredModel.paddingBottom);
      registeredModel.stylingOptions = (StylingOptions) savedInstanceState.getParcelable(
          "NavigationUiViewModelImpl.stylingOptions");
      if (registeredModel.stylingOptions == null) {
        registeredModel.stylingOptions = new StylingOptions();
      }
      registeredModel.applyStylingOptions();
    }
    // Added here and removed in onDestroy.
    registeredModel.nightModeManager.getStateObservable()
        .addObserver(registeredModel.nightModeObserver, registeredModel.executor);

    NavigationViewComponents boundComponents = this.viewComponents;
    NavigationUiViewModelImpl boundModel = this.uiViewModel;
    UiControllers controllers = this.uiControllers;
    // The components hold the view model and the inflated layout binds to it.
    // notifyPropertiesChanged then pushes the current values to the views, including any set
    // before initialize.
    boundComponents.viewModel = boundModel;
    boundComponents.inflatedLayout.bind(boundComponents.viewModel);
    CameraUiController boundCameraUi = controllers.cameraUi;
    GuidanceUiController boundGuidance = controllers.guidanceController;
    CameraUiListener cameraUiListener = new CameraUiListener(boundComponents, boundCameraUi);
    // contains is checked first, so an equal listener is never added twice to the guidance
    // controller.
    if (!boundGuidance.listeners.contains(cameraUiListener)) {
      boundGuidance.listeners.add(cameraUiListener);
    }
    ViewBindings.notifyPropertiesChanged(boundComponents.viewModel);

    // Worked case: the renderer was set to NONE during camera wiring, so NAVIGATION differs. The
    // view mode is updated and enterNavigationMode decides whether anything changed. Only a true
    // result refreshes the mode's overlays, and had the mode already been NAVIGATION nothing would
    // run. With this constant only the NAVIGATION arm is reached.
    NavigationMode navMode = this.navController.navigationMode;
    MapViewMode navigationViewMode = MapViewMode.NAVIGATION;
    ModeRenderer navRenderer = navMode.modeRenderer;
    boolean changed;
    if (navigationViewMode == navRenderer.viewMode) {
      changed = false;
    } else {
      navRenderer.viewMode = navigationViewMode;
      changed = false;
      switch (navigationViewMode) {
        case MAP:
          changed = navRenderer.applyStyle(MapModeStyle.MAP);
          break;
        case DIRECTIONS_TWO_WHEELER:
          changed = navRenderer.applyStyle(MapModeStyle.TWO_WHEELER);
          break;
        case DIRECTIONS_DRIVE:
          changed = navRenderer.applyStyle(MapModeStyle.DRIVE);
          break;
        case DIRECTIONS_WALK:
          changed = navRenderer.applyStyle(MapModeStyle.WALK);
          break;
        case DIRECTIONS_BICYCLE:
          changed = navRenderer.applyStyle(MapModeStyle.BICYCLE);
          break;
        case DIRECTIONS_TAXI:
          changed = navRenderer.applyStyle(MapModeStyle.TAXI);
          break;
        case NAVIGATION:
        case NAVIGATION_CUSTOM_3D_CHEVRON:
          changed = navRenderer.enterNavigationMode();
          break;
        case NONE:
          if (navRenderer.modeOverlay != null) {
            navRenderer.modeOverlay.setVisible(false);
          }
          break;
        default:
          break;
      }
    }
    if (changed) {
      navMode.refreshOverlays();
    }

    // Restore the controllers state.
    this.uiControllers.restoreState(savedInstanceState);

    CardController tripCards = this.cardController;
    EventDispatcher tripDispatcher = navigator.getEventDispatcher();
    Context tripContext = getContext();
    // Trip errors are handled on the UI thread for two event classes, with indices 0 and 1. With
    // one subscriber each, the table holds two classes and a count of 2.
    this.tripEventHandler = new TripErrorHandler(tripCards, tripDispatcher, tripContext);
    TripErrorHandler tripErrors = this.tripEventHandler;
    EventDispatcher tripErrorDispatcher = tripErrors.eventDispatcher;
    HandlerMultimap.Builder tripBuilder = new HandlerMultimap.Builder<>();
    tripBuilder.put(NavigationStateEvent.class, new TripErrorSubscriber<>(
        0, NavigationStateEvent.class, tripErrors, AppThread.UI_THREAD));
    tripBuilder.put(TripErrorEvent.class, new TripErrorSubscriber<>(
        1, TripErrorEvent.class, tripErrors, AppThread.UI_THREAD));
    Collection tripEntries = tripBuilder.map.entrySet();
    HandlerMultimap tripHandlers;
    if (tripEntries.isEmpty()) {
      tripHandlers = EmptyHandlerMultimap.INSTANCE;
    } else {
      MapBuilder mapBuilder = new MapBuilder<>(tripEntries.size());
      int handlerCount = 0;
      for (Map.Entry entry : (Collection<Map.Entry>) tripEntries) {
        Object key = entry.getKey();
        ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
        if (!values.isEmpty()) {
          mapBuilder.put(key, values);
          handlerCount = values.size() + handlerCount;
        }
      }
      mapBuilder.entriesUsed = true;
      ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
      tripHandlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
    }
    tripErrorDispatcher.register(tripErrors, tripHandlers);

    new NavigationUsageReporter(navigator);

    // The map wrapper is attached to the holder's map with a click adapter that routes clicks to
    // this view, then restored from the same bundle. The lifecycle handler is attached last, once
    // every controller and the components exist.
    this.navigationMap.initialize(
        this.mapHolder.getMap(), MapClickListenerAdapter.create(this.mapHolder.getMap().getUiSettings(),
            new MapClickHandler(this)),
        this.viewComponents,
        navigator.getPlaceProvider(),
        navigator.getNavigationUiLogger());
    this.navigationMap.restoreState(savedInstanceState);
    this.lifecycleHandler.attach(uiControllers, viewComponents);
  }

  /** Returns the {@link Camera} used to control the navigation camera. */
  public Camera getCamera() {
    // Logged like every API call. Before initialize, the returned camera has no dispatcher,
    // controllers or container yet.
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_GET_CAMERA);

    return camera;
  }

  /**
   * Sets whether the header is enabled or disabled.
   *
   * @param enabled whether the header should be enabled or disabled
   */
  public void setHeaderEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_HEADER_ENABLED);

    // These setters only record the value on the view model and push it to bound views. They work
    // before initialize, but a saved bundle restored there overrides the value.
    uiViewModel.headerEnabled = enabled;
    ViewBindings.notifyPropertiesChanged(uiViewModel);
  }

  /**
   * Sets whether the ETA card is enabled or disabled.
   *
   * @param enabled whether the ETA card should be enabled or disabled
   */
  public void setEtaCardEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_ETA_CARD_ENABLED);

    uiViewModel.etaCardEnabled = enabled;
    ViewBindings.notifyPropertiesChanged(uiViewModel);
  }

  /**
   * Sets whether the compass control is enabled or disabled.
   *
   * @param enabled whether the compass should be enabled or disabled
   */
  public void setCompassEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_COMPASS_ENABLED);

    uiViewModel.compassEnabled = enabled;
    ViewBindings.notifyPropertiesChanged(uiViewModel);
  }

  /**
   * Sets whether the recenter button is enabled or disabled.
   *
   * @param enabled whether the recenter button should be enabled or disabled
   */
  public void setRecenterButtonEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_RECENTER_BUTTON_ENABLED);

    uiViewModel.recenterButtonEnabled = enabled;
    ViewBindings.notifyPropertiesChanged(uiViewModel);
  }

  /**
   * Sets whether the speed limit icon is enabled or disabled.
   *
   * @param enabled whether the speed limit icon should be enabled or disabled
   */
  public void setSpeedLimitIconEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_SPEED_LIMIT_ICON_ENABLED);

    // speedLimitIconEnabled is not among the fields saved to or restored from the instance bundle,
    // so it keeps only what this setter last set.
    uiViewModel.speedLimitIconEnabled = enabled;
    ViewBindings.notifyPropertiesChanged(uiViewModel);
  }

  /**
   * Sets whether traffic incident cards are enabled or disabled.
   *
   * @param enabled whether incidents cards are enabled or disabled
   */
  public void setTrafficIncidentCardsEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_TRAFFIC_INCIDENT_CARDS_ENABLED);

    // Writing the flag makes it non-null. initialize then no longer fills it from the bundle, and
    // onSaveInstanceState will save it.
    trafficIncidentController.clickedEventEnabled = enabled;
  }

  /**
   * Sets whether the visual prompt to view local traffic is enabled or disabled.
   *
   * @param enabled whether the traffic prompt should be enabled or disabled
   */
  public void setTrafficPromptsEnabled(boolean enabled) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_TRAFFIC_PROMPTS_ENABLED);

    // Unlike the other view-model setters, this one does not call notifyPropertiesChanged; bound
    // views pick up the value at the next notification, such as the one in resumeComponents.
    uiViewModel.trafficPromptsEnabled = enabled;
  }

  /** Sets the {@link StylingOptions} used by this {@link NavigationView}. */
  public void setStylingOptions(StylingOptions stylingOptions) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_STYLING_OPTIONS);

    // Set a defensive copy.
    uiViewModel.stylingOptions = new StylingOptions(stylingOptions);
    // Before initialize, the copy is only stored. initialize hands it to the stylers and, when a
    // bundle is present, replaces it with the saved options.
    if (uiViewModel.initialized) {
      uiViewModel.applyStylingOptions();
    }
  }

  /**
   * Sets the listener to be notified when night mode is enabled or disabled. If the night mode
   * state is already known, the listener is notified of it right away.
   *
   * @param l the listener to be notified of night mode changes or {@code null} to stop listening
   */
  public void setOnNightModeChangedListener(OnNightModeChangedListener l) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_ON_NIGHT_MODE_CHANGED_LISTENER);

    NightModeController nightMode = this.nightModeController;
    nightMode.listener = l;
    // Before initialize there is no manager, so no immediate callback is made. Afterwards a
    // non-null listener is called at once with the current state, and null just clears the
    // listener.
    if (nightMode.nightModeManager != null) {
      boolean nightModeOn = nightMode.nightModeManager.isNightMode();
      if (nightMode.listener != null) {
        nightMode.listener.onNightModeChanged(new NightModeChangedEvent(nightModeOn));
      }
    }
  }

  /** Returns the {@link NavigationMap} managed by this {@link NavigationView}. */
  public NavigationMap getMap() {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_GET_MAP);

    // Returns the wrapper made in the constructor, which is attached to a real map only once
    // initialize runs.
    return navigationMap;
  }

  /** Sets the listener to be notified when the recenter button is clicked. */
  public void setOnRecenterButtonClickedListener(OnRecenterButtonClickedListener listener) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_SET_ON_RECENTER_BUTTON_CLICKED_LISTENER);

    uiViewModel.recenterButtonClickedListener = listener;
  }

  /** Forwards the activity's {@code onStart}. */
  public void onStart() {
    AppThread.UI_THREAD.checkCurrentThread(true);
    // Same ordering as onCreate: the duplicate guard runs first, then the validator, then logging.
    if (started) {
      Log.e("Google Navigation SDK", "Error: NavigationView.onStart() was called twice without any "
          + "calls to onStop()!");
      return;
    }
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_START);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_START);

    // Without a session, only the flag changes. started is set after startComponents, so an
    // exception there leaves it false.
    if (navigationSession != null) {
      startComponents();
    }
    started = true;
  }

  /** Starts the components once the navigation session exists. */
  public final void startComponents() {
    MapHolder holder = this.mapHolder;
    // Starts must alternate with onStop: a second start while the holder is started throws, and
    // onStop throws if the holder is not started.
    if (holder.started) {
      throw new IllegalStateException();
    }
    holder.started = true;
    // Start order is container, event logger, location controller, camera, mode, marker tracker,
    // UI controllers. onStop undoes them in the reverse order.
    holder.mapContainer.start();
    eventBus.start();
    this.mapLifecycle.start();
    NavigationCameraController cameraController = this.navController;
    AppThread.UI_THREAD.checkCurrentThread(true);
    CameraMode previousMode;
    synchronized (cameraController.lock) {
      previousMode = cameraController.cameraMode;
    }
    // Worked case: a controller left in COMPASS is moved to TRACKING and then to OFF; from any
    // other mode it goes straight to OFF.
    if (previousMode == CameraMode.COMPASS) {
      cameraController.setCameraMode(CameraMode.TRACKING, null, true);
    }
    cameraController.setCameraMode(CameraMode.OFF, null, true);

    NavigationMode mode = cameraController.navigationMode;
    ModeListener modeListener = cameraController.modeListener;
    mode.listeners.add(modeListener);
    // A null container only logs a warning and skips mode startup, leaving mode.started untouched.
    // Otherwise the viewport must be non-null.
    if (mode.mapContainer == null) {
      Logs.warn(NavigationMode.TAG, "mapContainer is null in onStart().");
    } else {
      mode.started = true;
      ModeCameraOverlay cameraOverlay = mode.cameraOverlay;
      MapViewport viewport = mode.mapContainer.mapView.get().getViewport();
      if (viewport == null) {
        throw new NullPointerException();
      }
      cameraOverlay.viewport = viewport;
      MapEventDispatcher mapEvents = mode.mapContainer.mapEvents;
      // The camera overlay and the mode's map and gesture listeners are attached before the
      // overlays and camera are refreshed and the zoom animator starts.
      mapEvents.addListener(mode.cameraOverlay);
      mapEvents.addListener(mode.mapEventListener);
      mapEvents.addGestureListener(mode.mapEventListener);
      mode.refreshOverlays();
      mode.refreshCamera();
      mode.zoomAnimator.start();
      EventDispatcher dispatcher = mode.eventDispatcher;
      NavigationMode.EventHandler eventHandler = mode.eventHandler;
      // Twelve event classes, NavigationStateEvent through LocationProviderEvent, are routed on
      // the UI thread to the mode's event handler with indices 0 to 11 in that order. With one
      // subscriber each, the count is 12, and onStop unregisters the handler as a whole.
      HandlerMultimap.Builder builder = new HandlerMultimap.Builder<>();
      builder.put(NavigationStateEvent.class, new NavigationModeSubscriber<>(
          0, NavigationStateEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(GuidanceEvent.class, new NavigationModeSubscriber<>(
          1, GuidanceEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(RouteChangeEvent.class, new NavigationModeSubscriber<>(
          2, RouteChangeEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(CameraModeEvent.class, new NavigationModeSubscriber<>(
          3, CameraModeEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(LocationStatusEvent.class, new NavigationModeSubscriber<>(
          4, LocationStatusEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(GpsFixEvent.class, new NavigationModeSubscriber<>(
          5, GpsFixEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(ModeChangeEvent.class, new NavigationModeSubscriber<>(
          6, ModeChangeEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(LocationAvailabilityEvent.class, new NavigationModeSubscriber<>(
          7, LocationAvailabilityEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(AndroidLocationEvent.class, new NavigationModeSubscriber<>(
          8, AndroidLocationEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(HeadingEvent.class, new NavigationModeSubscriber<>(
          9, HeadingEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(AppForegroundEvent.class, new NavigationModeSubscriber<>(
          10, AppForegroundEvent.class, eventHandler, AppThread.UI_THREAD));
      builder.put(LocationProviderEvent.class, new NavigationModeSubscriber<>(
          11, LocationProviderEvent.class, eventHandler, AppThread.UI_THREAD));
      Collection entries = builder.map.entrySet();
      HandlerMultimap handlers;
      if (entries.isEmpty()) {
        handlers = EmptyHandlerMultimap.INSTANCE;
      } else {
        MapBuilder mapBuilder = new MapBuilder<>(entries.size());
        int handlerCount = 0;
        for (Map.Entry entry : (Collection<Map.Entry>) entries) {
          Object key = entry.getKey();
          ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
          if (!values.isEmpty()) {
            mapBuilder.put(key, values);
            handlerCount = values.size() + handlerCount;
          }
        }
        mapBuilder.entriesUsed = true;
        ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
        handlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
      }
      dispatcher.register(eventHandler, handlers);
      mode.nightModeManager.getStateObservable()
          .addObserver(mode.nightModeObserver, mode.executor);
      mode.mapContainer.refreshViewport();
      // The atomic flag lets only the first start that finds a pending route show the overview;
      // onStop does not clear it.
      if (mode.navigationState.getRouteInfo().isPending()
          && mode.initialOverviewShown.compareAndSet(false, true)) {
        // Show the route overview once when a route is pending.
        mode.mapContainer.cameraAnimator.showOverview();
      }
    }
    MapContainer mapContainer = cameraController.mapContainer;
    if (mapContainer == null) {
      throw new NullPointerException();
    }
    // The viewport is refreshed again through the controller's own container reference. That
    // reference is null after onDestroy, so this then throws.
    mapContainer.refreshViewport();

    // Start the tracking of markers
    MarkerTracker tracker = cameraController.markerTracker;
    // The tracker is built in initialize and nulled in onDestroy. Its handler subscribes to
    // MapMarkerEvent on the UI thread, and tracking is switched on only after registration.
    if (tracker == null) {
      throw new NullPointerException();
    }
    EventDispatcher trackerDispatcher = tracker.eventDispatcher;
    MarkerEventHandler markerHandler = tracker.markerHandler;
    HandlerMultimap.Builder markerBuilder = new HandlerMultimap.Builder<>();
    markerBuilder.put(MapMarkerEvent.class,
        new MarkerSubscriber<>(0, MapMarkerEvent.class, markerHandler, AppThread.UI_THREAD));
    Collection markerEntries = markerBuilder.map.entrySet();
    HandlerMultimap markerHandlers;
    if (markerEntries.isEmpty()) {
      markerHandlers = EmptyHandlerMultimap.INSTANCE;
    } else {
      MapBuilder mapBuilder = new MapBuilder<>(markerEntries.size());
      int handlerCount = 0;
      for (Map.Entry entry : (Collection<Map.Entry>) markerEntries) {
        Object key = entry.getKey();
        ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
        if (!values.isEmpty()) {
          mapBuilder.put(key, values);
          handlerCount += values.size();
        }
      }
      mapBuilder.entriesUsed = true;
      ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
      markerHandlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
    }
    trackerDispatcher.register(markerHandler, markerHandlers);

    tracker.tracking = true;
    // UI controllers start last, once the map, camera, mode and tracker are running.
    uiControllers.start();
  }

  /** Forwards the activity's {@code onResume}. */
  public void onResume() {
    AppThread.UI_THREAD.checkCurrentThread(true);
    if (resumed) {
      Log.e("Google Navigation SDK", "Error: NavigationView.onResume() was called twice without "
          + "any calls to onPause()!");
      return;
    }
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_RESUME);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_RESUME);

    // Same gating as onStart; resumed is set after the component work succeeds.
    if (navigationSession != null) {
      resumeComponents();
    }
    resumed = true;
  }

  /** Resumes the components once the navigation session exists. */
  public final void resumeComponents() {
    MapHolder holder = this.mapHolder;
    // resumed is recorded before the check, so a call that throws still leaves it true. Rendering
    // starts only if the container's ready result has completed; otherwise it stays off.
    holder.resumed = true;
    if (holder.rendering) {
      throw new IllegalStateException();
    }
    if (holder.mapContainer.ready.isDone()) {
      holder.rendering = true;
    }

    NavigationCameraController cameraController = this.navController;
    AppThread.UI_THREAD.checkCurrentThread(true);
    // Unpauses the camera controller under its lock, the same lock used when initialize copied the
    // startup paused state.
    synchronized (cameraController.lock) {
      cameraController.paused = false;
    }

    NavigationViewComponents components = this.viewComponents;
    CompassButtonView compassButton = components.compassButton;
    MapHolder viewportHolder = components.mapHolder;
    MapViewport viewport;
    // Each resume gives the compass button a fresh CameraListener for the current viewport and map
    // events. onPause removes that listener from the map events and clears both fields.
    if (viewportHolder.mapContainer == null) {
      viewport = null;
    } else {
      viewport = viewportHolder.mapContainer.mapView.get().getViewport();
    }
    MapHolder eventsHolder = components.mapHolder;
    MapEventDispatcher mapEvents;
    if (eventsHolder.mapContainer == null) {
      mapEvents = null;
    } else {
      mapEvents = eventsHolder.mapContainer.mapEvents;
    }
    compassButton.mapEvents = mapEvents;
    compassButton.cameraListener = compassButton.new CameraListener(viewport, mapEvents);
    mapEvents.addListener(compassButton.cameraListener);
    mapEvents.addGestureListener(compassButton.cameraListener);
    mapEvents.refresh();
    // The viewport's zoom limits are copied onto the button before updateState, so the button
    // works from the current minimum and maximum zoom.
    ZoomLimits limits = viewport.limits;
    float maxZoomLevel = limits.maxZoom;
    float minZoomLevel = limits.minZoom;
    compassButton.maxZoom = maxZoomLevel;
    compassButton.minZoom = minZoomLevel;
    compassButton.updateState();

    // Pushes view-model values to the bound views, including any set while the view was paused.
    ViewBindings.notifyPropertiesChanged(components.viewModel);

    TrafficIncidentController incidents = this.trafficIncidentController;
    EventDispatcher incidentDispatcher = incidents.eventDispatcher;
    HandlerMultimap.Builder incidentBuilder = new HandlerMultimap.Builder<>();
    // The incident subscription and the incident service listener are added on every resume and
    // removed in onPause, so they are live only between the two.
    incidentBuilder.put(TrafficIncidentEvent.class, new TrafficIncidentSubscriber<>(
        0, TrafficIncidentEvent.class, incidents, AppThread.UI_THREAD));
    Collection incidentEntries = incidentBuilder.map.entrySet();
    HandlerMultimap incidentHandlers;
    if (incidentEntries.isEmpty()) {
      incidentHandlers = EmptyHandlerMultimap.INSTANCE;
    } else {
      MapBuilder mapBuilder = new MapBuilder<>(incidentEntries.size());
      int handlerCount = 0;
      for (Map.Entry entry : (Collection<Map.Entry>) incidentEntries) {
        Object key = entry.getKey();
        ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
        if (!values.isEmpty()) {
          mapBuilder.put(key, values);
          handlerCount = values.size() + handlerCount;
        }
      }
      mapBuilder.entriesUsed = true;
      ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
      incidentHandlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
    }
    incidentDispatcher.register(incidents, incidentHandlers);

    ComponentRegistry.INSTANCE.get(IncidentService.Component.class).getIncidentService()
        .addListener(incidents.incidentListener);

    CompassController compass = this.compassController;
    // The compass observes night mode and CameraFollowEvent only while resumed; onPause removes
    // both.
    compass.nightModeState.addObserver(compass.nightModeObserver, compass.executor);
    EventDispatcher compassDispatcher = compass.eventDispatcher;
    HandlerMultimap.Builder compassBuilder = new HandlerMultimap.Builder<>();
    compassBuilder.put(CameraFollowEvent.class,
        new CompassSubscriber<>(0, CameraFollowEvent.class, compass, AppThread.UI_THREAD));
    Collection compassEntries = compassBuilder.map.entrySet();
    HandlerMultimap compassHandlers;
    if (compassEntries.isEmpty()) {
      compassHandlers = EmptyHandlerMultimap.INSTANCE;
    } else {
      MapBuilder mapBuilder = new MapBuilder<>(compassEntries.size());
      int handlerCount = 0;
      for (Map.Entry entry : (Collection<Map.Entry>) compassEntries) {
        Object key = entry.getKey();
        ValueSet values = ValueSet.copyOf((Collection) entry.getValue());
        if (!values.isEmpty()) {
          mapBuilder.put(key, values);
          handlerCount += values.size();
        }
      }
      mapBuilder.entriesUsed = true;
      ArrayBackedMap handlerMap = ArrayBackedMap.create(mapBuilder.size, mapBuilder.entries);
      compassHandlers = new HandlerMultimap<>(handlerMap, handlerCount, null);
    }
    compassDispatcher.register(compass, compassHandlers);

    // Static notification, paired with notifyPaused in onPause.
    NavigationSession.notifyResumed();
  }

  /** Forwards the activity's {@code onConfigurationChanged}. */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    AppThread.UI_THREAD.checkCurrentThread(true);
    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_CONFIGURATION_CHANGED);
    // With a session, the renderer is told its size is stale before the UI controllers see the new
    // configuration.
    if (navigationSession != null) {
      MapContainer mapContainer = this.mapHolder.mapContainer;
      new Point(0, 0);
      ((MapRenderer) mapContainer.mapView.get().getRenderer()).invalidateSize();
      uiControllers.onConfigurationChanged(newConfig);
    }
  }

  /** Forwards the activity's {@code onPause}. */
  public void onPause() {
    // Unlike onCreate, onStart and onResume there is no duplicate guard here, so the validator
    // alone decides whether the call is in order.
    AppThread.UI_THREAD.checkCurrentThread(true);
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_PAUSE);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_PAUSE);

    if (navigationSession != null) {
      // Undoes resumeComponents: the session is notified, the incident subscriptions and compass
      // listener come off, rendering stops, and the compass observers are removed.
      NavigationSession.notifyPaused();

      trafficIncidentController.eventDispatcher.unregister(trafficIncidentController);

      ComponentRegistry.INSTANCE.get(IncidentService.Component.class).getIncidentService()
          .removeListener(trafficIncidentController.incidentListener);

      CompassButtonView compassButtonView = viewComponents.compassButton;
      if (compassButtonView.mapEvents != null && compassButtonView.cameraListener != null) {
        compassButtonView.mapEvents.removeListener(compassButtonView.cameraListener);
      }
      compassButtonView.cameraListener = null;
      compassButtonView.mapEvents = null;

      MapHolder holder = this.mapHolder;
      // Rendering is turned off and resumed is cleared, which lets the next resumeComponents pass
      // its rendering check.
      if (holder.rendering) {
        holder.rendering = false;
      }
      holder.resumed = false;

      CompassController compass = this.compassController;
      compass.nightModeState.removeObserver(compass.nightModeObserver);
      compass.eventDispatcher.unregister(compass);
    }
    // Cleared even without a session, mirroring onResume setting it in that case.
    resumed = false;
  }

  /**
   * Forwards the activity's {@code onSaveInstanceState}.
   *
   * @param outState {@link Bundle} in which to place state
   */
  public void onSaveInstanceState(Bundle outState) {
    AppThread.UI_THREAD.checkCurrentThread(true);

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_SAVE_INSTANCE_STATE);

    // uiControllers is null until initialize, so a save before then stores only view-model values
    // and decided flags.
    if (uiControllers != null) {
      uiControllers.saveState(outState);
    }

    // These keys must match those read in initialize. uiViewModel is final and built in the
    // constructor, so this block always runs.
    if (uiViewModel != null) {
        outState.putBoolean("NavigationUiViewModelImpl.headerEnabled", uiViewModel.headerEnabled);
      outState.putBoolean("NavigationUiViewModelImpl.etaCardEnabled", uiViewModel.etaCardEnabled);
      outState.putBoolean("NavigationUiViewModelImpl.compassEnabled", uiViewModel.compassEnabled);
      outState.putBoolean(
          "NavigationUiViewModelImpl.recenterButtonEnabled", uiViewModel.recenterButtonEnabled);
      outState.putBoolean(
          "NavigationUiViewModelImpl.trafficPromptsEnabled", uiViewModel.trafficPromptsEnabled);
      outState.putInt("NavigationUiViewModelImpl.paddingStart", uiViewModel.paddingStart);
      outState.putInt("NavigationUiViewModelImpl.paddingTop", uiViewModel.paddingTop);
      outState.putInt("NavigationUiViewModelImpl.paddingEnd", uiViewModel.paddingEnd);
      outState.putInt("NavigationUiViewModelImpl.paddingBottom", uiViewModel.paddingBottom);
      outState.putParcelable("NavigationUiViewModelImpl.stylingOptions", uiViewModel.stylingOptions);
    }

    TrafficState trafficState = this.navigationMap.trafficState;
    // Both flags are written only once decided. An absent incident key makes initialize fall back
    // to true.
    if (trafficState.trafficEnabled != null) {
      outState.putBoolean("navapi_traffic_enabled", trafficState.trafficEnabled);
    }

    if (trafficIncidentController.clickedEventEnabled != null) {
      outState.putBoolean("TrafficIncidentController.clickedEventEnabled",
          trafficIncidentController.clickedEventEnabled);
    }
  }

  /** Forwards the activity's {@code onStop}. */
  public void onStop() {
    AppThread.UI_THREAD.checkCurrentThread(true);
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_STOP);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_STOP);

    if (navigationSession != null) {
      // UI controllers stop first, reversing their place at the end of startComponents.
      uiControllers.stop();

      NavigationCameraController cameraController = this.navController;
      AppThread.UI_THREAD.checkCurrentThread(true);

      MarkerTracker tracker = cameraController.markerTracker;
      if (tracker == null) {
        throw new NullPointerException();
      }
      tracker.tracking = false;
      tracker.eventDispatcher.unregister(tracker.markerHandler);
      // A pending camera callback is cut off by clearing its delegate before it is dropped.
      if (cameraController.pendingCallback != null) {
        cameraController.pendingCallback.delegate.set(null);
        cameraController.pendingCallback = null;
      }
      NavigationMode mode = cameraController.navigationMode;
      // The route overlay is updated with a null first argument and the current route. Then the
      // mode's observer, event handler and map listeners come off and its overlays are cleared.
      mode.routeOverlay.update(null, mode.navigationState.getRouteInfo().getRoute());
      mode.nightModeManager.getStateObservable().removeObserver(mode.nightModeObserver);
      mode.eventDispatcher.unregister(mode.eventHandler);
      if (mode.mapContainer == null) {
        Logs.warn(NavigationMode.TAG, "mapContainer is null in onStop().");
      } else {
        MapEventDispatcher mapEvents = mode.mapContainer.mapEvents;
        mapEvents.removeListener(mode.mapEventListener);
        mapEvents.removeListener(mode.cameraOverlay);
      }
      mode.clearOverlays();
      // The location listener is removed only when a subscription exists, and the subscription is
      // then cleared.
      if (mode.locationSubscription != null) {
        mode.locationProvider.get().removeListener(mode.locationListener);
        mode.locationSubscription = null;
      }
      // Zoom state is reset to -1 with no pending requests, and the animator gets the same value.
      // The overview flag is cleared too, but initialOverviewShown is not.
      mode.zoomLevel = -1.0F;
      mode.zoomRequestCount = 0;
      mode.zoomAnimator.setZoom(mode.zoomLevel);
      mode.overviewActive = false;
      mode.started = false;
      NavigationMode listenerMode = cameraController.navigationMode;
      ModeListener modeListener = cameraController.modeListener;
      listenerMode.listeners.remove(modeListener);
      mapLifecycle.stop();
      eventBus.stop();

      MapHolder holder = this.mapHolder;
      // The holder must be started here, matching the check in startComponents; started is cleared
      // only after the container has stopped.
      if (!holder.started) {
        throw new IllegalStateException();
      }
      holder.mapContainer.stop();
      holder.started = false;
    }
    started = false;
  }

  /** Forwards the activity's {@code onDestroy}. */
  public void onDestroy() {
    AppThread.UI_THREAD.checkCurrentThread(true);
    String error = lifecycleValidator.check(LifecycleValidator.Event.ON_DESTROY);
    if (error != null) {
      throw new IllegalStateException(String.valueOf(error));
    }

    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_DESTROY);

    NavigatorFetcher fetcher = this.navigatorFetcher;
    NavigatorReadyListener listener = navigatorListener;
    synchronized (fetcher.lock) {
      // Drops the listener if it is still waiting for the navigator. If the navigator was
      // available at onCreate, the listener went to the executor instead and this removal finds
      // nothing.
      fetcher.pendingListeners.remove(listener);
    }

    // Queued slot views are discarded whether or not a session exists.
    pendingViews.clear();

    if (navigationSession != null) {
      // Removes the inflated layout and any custom views before the controllers are destroyed.
      removeAllViews();
      uiControllers.destroy();

        // Undoes the view-model registration and night-mode observer added in initialize.
        uiViewModel.eventDispatcher.unregister(uiViewModel);
      uiViewModel.nightModeManager.getStateObservable()
          .removeObserver(uiViewModel.nightModeObserver);

      NavigationCameraController cameraController = this.navController;
      AppThread.UI_THREAD.checkCurrentThread(true);

      NavigationMode mode = cameraController.navigationMode;
      ModeRenderer modeRenderer = mode.modeRenderer;
      // Each renderer layer is removed or released only if it exists, and the style state is reset
      // only while the renderer still has a container.
      if (modeRenderer.layerGroup != null) {
        for (ModeLayer layer : modeRenderer.layerGroup.layers) {
          layer.remove();
        }
      }
      if (modeRenderer.routeLayer != null) {
        modeRenderer.routeLayer.release();
      }
      if (modeRenderer.markerLayer != null) {
        modeRenderer.markerLayer.remove();
      }
      if (modeRenderer.mapContainer != null) {
        modeRenderer.styleState.get().reset();
        modeRenderer.active = false;
        modeRenderer.overlayShown = false;
      }
      // The mode and the controller drop their container and tracker references, so a later
      // startComponents would fail at the null checks there.
      mode.mapContainer = null;
      cameraController.markerTracker = null;
      cameraController.mapContainer = null;

      trafficSource.get().release();

      MapHolder holder = this.mapHolder;
      // The map container is destroyed only when a map was attached, but the ready callback is
      // detached in every case.
      if (holder.attachedMap != null) {
        holder.attachedMap = null;
        holder.mapContainer.destroy();
        holder.mapContainer = null;
      }
      holder.readyCallback.delegate.set(null);
      holder.readyCallback = null;
      if (holder.nightModeManager != null) {
        holder.nightModeManager.getStateObservable().removeObserver(holder.nightModeObserver);
      }
      if (holder.observerBinder == null) {
        throw new NullPointerException();
      }
      MapObserverBinder binder = holder.observerBinder;
      // compareAndSet ensures the observers are removed at most once. The incident observer is
      // removed only if one was set.
      if (binder.registered.compareAndSet(true, false)) {
        MapObserverSet observers = binder.observers;
        ((MapRenderer) observers.mapContainer.mapView.get().getRenderer()).getLayerObservers()
            .removeTrafficObserver(observers.trafficObserver);
        if (observers.incidentObserver != null) {
          ((MapRenderer) observers.mapContainer.mapView.get().getRenderer()).getLayerObservers()
              .removeIncidentObserver(observers.incidentObserver);
        }
        binder.eventDispatcher.unregister(binder.observers);
      }

      // Volume is set to 0 and the navigator's shared night-mode manager is reset, which affects
      // the navigator as a whole and not only this view.
      navigator.getAudioVolumeController().setVolume(0.0F);

      UiLifecycleHandler lifecycleHandler = this.lifecycleHandler;
      lifecycleHandler.eventDispatcher.unregister(lifecycleHandler);

      TripErrorHandler tripEventHandler = this.tripEventHandler;
      tripEventHandler.eventDispatcher.unregister(tripEventHandler);

      navigator.getNightModeManager().reset();

      NavigationMapImpl map = this.navigationMap;
      // The map wrapper is detached and its click listener cleared. Its controller's listener is
      // nulled before the controller is destroyed.
      map.detach();
      AppThread.UI_THREAD.checkCurrentThread(true);
      map.clickListener = null;
      if (map.mapController != null) {
        map.mapController.listener = null;
      }
      if (map.mapController != null) {
        map.mapController.destroy();
      }

      NightModeController nightMode = this.nightModeController;
      nightMode.nightModeManager.getStateObservable().removeObserver(nightMode.stateObserver);

      CompassController compass = this.compassController;
      // Drawable ids are set to -1 and the button reference is dropped, so the compass controller
      // no longer reaches the view.
      compass.compassButton.setNorthDrawableId(-1);
      compass.compassButton.setNeedleDrawableId(-1);
      compass.compassButton.setBackgroundDrawableId(-1);
      compass.compassButton = null;
    }

    // Cards are stopped and destroyed whenever they were created, even without a session.
    if (cardController != null) {
      cardController.stop();
      cardController.destroy();
    }

    // Cleared last, so onCreate can run again on this view.
    created = false;
  }

  /**
   * Used to notify the view that the device's memory is low and that resources should be freed.
   *
   * @param level the memory-related event that was raised
   */
  public void onTrimMemory(int level) {
    // Makes no UI-thread check, unlike the other API methods. Caches are cleared only once
    // initialize has created the components, and the layout cache is created on demand just so it
    // can be cleared.
    notifyOrQueue(ApiCall.NAVIGATION_VIEW_ON_TRIM_MEMORY);

    if (viewComponents != null) {
      LayoutComponents layoutComponents = viewComponents.layoutComponents;
      if (layoutComponents.cache == null) {
        layoutComponents.cache = layoutComponents.createCache();
      }
      layoutComponents.cache.clear();
      BitmapPools.clear();
    }
  }

  /**
   * Sets the logger for API calls once, and reports the calls queued before it was available.
   *
   * @param navigationUi the {@link NavigationUiLogger} to use.
   */
  private final synchronized void setNavigationUi(NavigationUiLogger navigationUi) {
    // Only the first non-null logger is kept, and later calls are ignored. Queued calls are
    // replayed as one log() call per queued entry, then the queue is emptied.
    if (this.navigationUi == null && navigationUi != null) {
      this.navigationUi = navigationUi;
      // This method and notifyOrQueue both synchronize on the view, so no call can be queued after
      // the replay and be left unlogged.
      for (Object ignore : pendingEvents) {
        navigationUi.log();
      }
      pendingEvents.clear();
    }
  }

  private final synchronized void notifyOrQueue(ApiCall value) {
    // Logs at once when a logger exists; otherwise the call is appended to pendingEvents. Repeated
    // calls are queued separately, so each one is counted when replayed.
    if (navigationUi != null) {
      navigationUi.log();
    } else {
      pendingEvents.add(value);
    }
  }

  /** A listener that is to be notified when the recenter button is clicked. */
  public interface OnRecenterButtonClickedListener {
    /** Called when the recenter button is clicked. */
    void onRecenterButtonClick();
  }

  /** A listener that is to be notified when night mode is enabled or disabled. */
  public interface OnNightModeChangedListener {
    /**
     * Called when the night mode changes between on and off.
     *
     * @param event the night mode changed event
     */
    void onNightModeChanged(NightModeChangedEvent event);
  }
}
