/*
 * Wires every screen's presenter and helpers for the app. The builder takes the App, and building
 * creates the component with a new AppModule and one provider per screen. inject(App) then gives
 * the App a dispatching injector whose map sends each screen class to its provider. When a screen
 * is injected, its provider returns a fresh factory. That factory rejects a null screen and
 * creates a per-screen subcomponent with new module instances, which builds each dependency anew
 * on every accessor call. The outer App and AppModule are the only values shared across
 * subcomponents, and no accessor here stores its result.
 */
package com.veltalin.amrzscanner.di.component;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;

import com.veltalin.amrzscanner.App;
import com.veltalin.amrzscanner.InjectorBinder;
import com.veltalin.amrzscanner.about.AboutActivity;
import com.veltalin.amrzscanner.about.AboutPresenter;
import com.veltalin.amrzscanner.about.info.PackageInfoFactory;
import com.veltalin.amrzscanner.about.info.PackageInfoProvider;
import com.veltalin.amrzscanner.about.version.VersionUseCase;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.common.database.HistoryLogDao;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogSaver;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogUpdater;
import com.veltalin.amrzscanner.logs.ShareHandler;
import com.veltalin.amrzscanner.mvp.ActivityPresenterInjector;
import com.veltalin.amrzscanner.mvp.FragmentPresenterInjector;
import com.veltalin.amrzscanner.di.module.AboutActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.AppModule;
import com.veltalin.amrzscanner.di.module.ApplicationContextFactory;
import com.veltalin.amrzscanner.di.module.ContentResolverFactory;
import com.veltalin.amrzscanner.di.module.DatabaseFactory;
import com.veltalin.amrzscanner.di.module.DatabaseModule;
import com.veltalin.amrzscanner.di.module.DocumentImageActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.FirebaseAnalyticsFactory;
import com.veltalin.amrzscanner.di.module.HistoryActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.ImageDaoFactory;
import com.veltalin.amrzscanner.di.module.ImageDirectoryFactory;
import com.veltalin.amrzscanner.di.module.PageDaoFactory;
import com.veltalin.amrzscanner.di.module.ScanSubcomponent;
import com.veltalin.amrzscanner.di.module.ScannerActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.SendToServerActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.ServerResultActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.SettingsActivitySubcomponent;
import com.veltalin.amrzscanner.di.module.SharedPreferencesFactory;
import com.veltalin.amrzscanner.di.module.TagDaoFactory;
import com.veltalin.amrzscanner.di.module.TutorialActivitySubcomponent;
import com.veltalin.amrzscanner.pdf.CameraVersionLogger;
import com.veltalin.amrzscanner.pdf.PdfExporter;
import com.veltalin.amrzscanner.pdf.QrCodeShare;
import com.veltalin.amrzscanner.documentimage.DocumentImageActivity;
import com.veltalin.amrzscanner.documentimage.DocumentImagePresenter;
import com.veltalin.amrzscanner.documentimage.cleanup.FileCleaner;
import com.veltalin.amrzscanner.history.HistoryActivity;
import com.veltalin.amrzscanner.history.HistoryActivityInjector;
import com.veltalin.amrzscanner.history.HistoryPresenter;
import com.veltalin.amrzscanner.history.di.HistoryModule;
import com.veltalin.amrzscanner.history.di.ProvideAdViewFactory;
import com.veltalin.amrzscanner.history.di.ProvideCameraManagerFactory;
import com.veltalin.amrzscanner.history.usecase.HistoryLogDeleter;
import com.veltalin.amrzscanner.history.usecase.HistoryLogQuery;
import com.veltalin.amrzscanner.history.usecase.ImageFileCleaner;
import com.veltalin.amrzscanner.scan.ResultFragment;
import com.veltalin.amrzscanner.scan.ScanActivityInjector;
import com.veltalin.amrzscanner.scan.ScanPresenter;
import com.veltalin.amrzscanner.passport.usecase.ImageLoader;
import com.veltalin.amrzscanner.passport.usecase.PassportReader;
import com.veltalin.amrzscanner.passport.usecase.SaveHistoryLogUseCase;
import com.veltalin.amrzscanner.passport.usecase.SaveOrUpdateHistoryLogUseCase;
import com.veltalin.amrzscanner.passport.usecase.UpdateHistoryLogUseCase;
import com.veltalin.amrzscanner.scanner.ScannerActivity;
import com.veltalin.amrzscanner.scanner.ScannerActivityInjector;
import com.veltalin.amrzscanner.scanner.ScannerPresenter;
import com.veltalin.amrzscanner.scanner.save.SaveImageUseCase;
import com.veltalin.amrzscanner.sendtoserver.SendToServerActivity;
import com.veltalin.amrzscanner.sendtoserver.SendToServerPresenter;
import com.veltalin.amrzscanner.sendtoserver.upload.ResultSender;
import com.veltalin.amrzscanner.serverresult.ServerResultActivity;
import com.veltalin.amrzscanner.serverresult.ServerResultActivityInjector;
import com.veltalin.amrzscanner.serverresult.ServerResultPresenter;
import com.veltalin.amrzscanner.serverresult.epoxy.ServerResultEpoxyAdapter;
import com.veltalin.amrzscanner.settings.SettingsFragment;
import com.veltalin.amrzscanner.settings.SharedPreferencesBinder;
import com.veltalin.amrzscanner.tutorial.TutorialActivity;
import com.veltalin.amrzscanner.tutorial.TutorialActivityBinder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.sqlbrite3.BriteDatabase;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * The raw and unchecked warnings come from the (Provider) casts in getInjectorMap. There each
 * typed factory provider is stored under the wildcard value type of the injector map.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // The App handed to the builder, never null once build succeeds. Every subcomponent's context()
  // passes it, together with appModule, to ApplicationContextFactory.
  private final App app;

  // Created once in Builder.build. Every subcomponent reads it for context, shared preferences,
  // analytics and content resolver lookups.
  private final AppModule appModule;

  // All nine provider fields are set in initialize and read only by getInjectorMap. None caches,
  // so each get() returns a new factory object.
  private Provider<HistoryActivitySubcomponent.Factory> historySubcomponentFactory;

  private Provider<ScannerActivitySubcomponent.Factory> scannerSubcomponentFactory;

  // Serves ResultFragment, not an activity; getInjectorMap registers it under that fragment class.
  private Provider<ScanSubcomponent.Factory> scanSubcomponentFactory;

  // Serves SettingsFragment instances, under which getInjectorMap registers it.
  private Provider<SettingsActivitySubcomponent.Factory> settingsSubcomponentFactory;

  private Provider<TutorialActivitySubcomponent.Factory> tutorialSubcomponentFactory;

  private Provider<AboutActivitySubcomponent.Factory> aboutSubcomponentFactory;

  private Provider<SendToServerActivitySubcomponent.Factory> sendToServerSubcomponentFactory;

  private Provider<ServerResultActivitySubcomponent.Factory> serverResultSubcomponentFactory;

  private Provider<DocumentImageActivitySubcomponent.Factory> documentImageSubcomponentFactory;

  // Private, so instances come only from Builder.build. initialize does not read its two
  // parameters. The inner factory and subcomponent classes it leads to reach app and appModule
  // through this instance's fields.
  private DaggerAppComponent(AppModule appModuleParam, App appParam) {
    this.app = appParam;
    this.appModule = appModuleParam;
    initialize(appModuleParam, appParam);
  }

  // Callers must call application(...) before build(). Otherwise build() fails its
  // builder-requirement check for App.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Each call builds a new class-keyed map and a new dispatching injector around it. The empty
  // second map registers no injectors by string key.
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Object> createInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
  }

  // Maps each injectable screen class to the provider of its subcomponent factory.
  @SuppressWarnings("unchecked")
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getInjectorMap() {
    // The 9 is the expected entry count and matches the nine put calls. A screen class not listed
    // here gets no subcomponent factory from this map.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(9)
        .put(HistoryActivity.class, (Provider) historySubcomponentFactory)
        .put(ScannerActivity.class, (Provider) scannerSubcomponentFactory)
        .put(ResultFragment.class, (Provider) scanSubcomponentFactory)
        .put(SettingsFragment.class, (Provider) settingsSubcomponentFactory)
        .put(TutorialActivity.class, (Provider) tutorialSubcomponentFactory)
        .put(AboutActivity.class, (Provider) aboutSubcomponentFactory)
        .put(SendToServerActivity.class, (Provider) sendToServerSubcomponentFactory)
        .put(ServerResultActivity.class, (Provider) serverResultSubcomponentFactory)
        .put(DocumentImageActivity.class, (Provider) documentImageSubcomponentFactory)
        .build();
  }

  // Installs one anonymous provider per screen. The factories these providers return are inner
  // classes, so they reach app and appModule through this component when they later create
  // subcomponents.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final App appParam) {
    this.historySubcomponentFactory = new Provider<HistoryActivitySubcomponent.Factory>() {
      @Override
      public HistoryActivitySubcomponent.Factory get() {
        return new HistorySubcomponentFactory();
      }
    };
    this.scannerSubcomponentFactory = new Provider<ScannerActivitySubcomponent.Factory>() {
      @Override
      public ScannerActivitySubcomponent.Factory get() {
        return new ScannerSubcomponentFactory();
      }
    };
    // The scan subcomponent is created for ResultFragment, matching its key in getInjectorMap.
    this.scanSubcomponentFactory = new Provider<ScanSubcomponent.Factory>() {
      @Override
      public ScanSubcomponent.Factory get() {
        return new ScanSubcomponentFactory();
      }
    };
    this.settingsSubcomponentFactory = new Provider<SettingsActivitySubcomponent.Factory>() {
      @Override
      public SettingsActivitySubcomponent.Factory get() {
        return new SettingsSubcomponentFactory();
      }
    };
    this.tutorialSubcomponentFactory = new Provider<TutorialActivitySubcomponent.Factory>() {
      @Override
      public TutorialActivitySubcomponent.Factory get() {
        return new TutorialSubcomponentFactory();
      }
    };
    this.aboutSubcomponentFactory = new Provider<AboutActivitySubcomponent.Factory>() {
      @Override
      public AboutActivitySubcomponent.Factory get() {
        return new AboutSubcomponentFactory();
      }
    };
    this.sendToServerSubcomponentFactory = new Provider<SendToServerActivitySubcomponent.Factory>() {
      @Override
      public SendToServerActivitySubcomponent.Factory get() {
        return new SendToServerSubcomponentFactory();
      }
    };
    this.serverResultSubcomponentFactory = new Provider<ServerResultActivitySubcomponent.Factory>() {
      @Override
      public ServerResultActivitySubcomponent.Factory get() {
        return new ServerResultSubcomponentFactory();
      }
    };
    this.documentImageSubcomponentFactory = new Provider<DocumentImageActivitySubcomponent.Factory>() {
      @Override
      public DocumentImageActivitySubcomponent.Factory get() {
        return new DocumentImageSubcomponentFactory();
      }
    };
  }

  // Builds a new dispatching injector and hands it to InjectorBinder for the given App, then
  // returns that same App. A second inject(App) builds another map and injector and passes it
  // again.
  private App injectApplication(App instance) {
    InjectorBinder.setDispatchingInjector(instance, createInjector());
    return instance;
  }

  @Override
  public void inject(App app) {
    injectApplication(app);
  }

  // Holds the App until build(). The field stays null until application(...) runs, and build()
  // rejects a null App through checkBuilderRequirement.
  private static final class Builder implements AppComponent.Builder {
    private App app;

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(app, App.class);
      // Each build makes its own AppModule, so two components built from separate builders do not
      // share one.
      return new DaggerAppComponent(new AppModule(), app);
    }

    @Override
    public Builder application(App app) {
      // checkNotNull makes a null App fail here at the call site, not later in build(). Returning
      // this lets calls chain.
      this.app = Preconditions.checkNotNull(app);
      return this;
    }
  }

  // Gives SettingsFragment a SettingsStore over the app's shared preferences. The fragment passed
  // to the constructor is not kept.
  private final class SettingsSubcomponentImpl implements SettingsActivitySubcomponent {
    private SettingsSubcomponentImpl(SettingsFragment settingsFragmentParam) {
    }

    @Override
    public void inject(SettingsFragment fragment) {
      injectSettingsFragment(fragment);
    }

    /**
     * Resolves a context first, then asks SharedPreferencesFactory with appModule for the
     * preferences object.
     */
    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    /**
     * Makes a new SettingsStore on every call; this subcomponent holds none.
     */
    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      // Settings gets only a SettingsStore, set through SharedPreferencesBinder; no presenter is
      // set for this fragment.
      SharedPreferencesBinder.injectSettingsStore(instance, settingsStore());
      return instance;
    }
  }

  // A null activity fails at once. Otherwise each scanner screen gets its own new DatabaseModule,
  // which its subcomponent uses only for the image directory.
  private final class ScannerSubcomponentFactory implements ScannerActivitySubcomponent.Factory {
    @Override
    public ScannerActivitySubcomponent create(ScannerActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ScannerSubcomponentImpl(new DatabaseModule(), activity);
    }
  }

  // Each ResultFragment gets its own DatabaseModule. The saver, the updater and the image
  // directory in one ScanSubcomponentImpl all come from that one module.
  private final class ScanSubcomponentFactory implements ScanSubcomponent.Factory {
    @Override
    public ScanSubcomponent create(ResultFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ScanSubcomponentImpl(new DatabaseModule(), fragment);
    }
  }

  // Null check, then a new DatabaseModule that this subcomponent uses only to find the image
  // directory.
  private final class DocumentImageSubcomponentFactory implements DocumentImageActivitySubcomponent.Factory {
    @Override
    public DocumentImageActivitySubcomponent create(DocumentImageActivity activity) {
      Preconditions.checkNotNull(activity);
      return new DocumentImageSubcomponentImpl(new DatabaseModule(), activity);
    }
  }

  // Needs no DatabaseModule; everything it builds starts from shared preferences reached through
  // appModule.
  private final class SendToServerSubcomponentImpl implements SendToServerActivitySubcomponent {
    private SendToServerSubcomponentImpl(SendToServerActivity sendToServerActivityParam) {
    }

    @Override
    public void inject(SendToServerActivity activity) {
      injectSendToServerActivity(activity);
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private ResultSender resultSender() {
      return new ResultSender(settingsStore());
    }

    private SendToServerPresenter presenter() {
      // settingsStore() runs twice for one presenter, once directly and once inside
      // resultSender(). The presenter and the sender therefore each hold their own SettingsStore,
      // built from separate preference lookups.
      return new SendToServerPresenter(settingsStore(), resultSender());
    }

    private SendToServerActivity injectSendToServerActivity(SendToServerActivity instance) {
      // ActivityPresenterInjector assigns the new presenter to the activity; this subcomponent
      // keeps no reference to it.
      ActivityPresenterInjector.setPresenter(instance, presenter());
      return instance;
    }
  }

  // The activity is checked for null and then passed to a constructor that does not store it.
  private final class SendToServerSubcomponentFactory implements SendToServerActivitySubcomponent.Factory {
    @Override
    public SendToServerActivitySubcomponent create(SendToServerActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SendToServerSubcomponentImpl(activity);
    }
  }

  // Builds the document image presenter from three values that each come from the image directory.
  private final class DocumentImageSubcomponentImpl implements DocumentImageActivitySubcomponent {
    private final DatabaseModule databaseModule;

    private DocumentImageSubcomponentImpl(DatabaseModule databaseModuleParam,
        DocumentImageActivity documentImageActivityParam) {
      this.databaseModule = databaseModuleParam;
    }

    @Override
    public void inject(DocumentImageActivity activity) {
      injectDocumentImageActivity(activity);
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private File imageDir() {
      return ImageDirectoryFactory.provideImageDirectory(databaseModule, context());
    }

    private ImageLoader imageLoader() {
      return new ImageLoader(imageDir());
    }

    private SaveImageUseCase saveImageUseCase() {
      return new SaveImageUseCase(imageDir());
    }

    private DocumentImagePresenter presenter() {
      // One presenter resolves imageDir() three times: once for ImageLoader, once for
      // SaveImageUseCase and once passed straight in.
      return new DocumentImagePresenter(imageLoader(), saveImageUseCase(), imageDir());
    }

    private DocumentImageActivity injectDocumentImageActivity(DocumentImageActivity instance) {
      ActivityPresenterInjector.setPresenter(instance, presenter());
      return instance;
    }
  }

  // Null check, then a subcomponent that needs no module of its own.
  private final class ServerResultSubcomponentFactory implements ServerResultActivitySubcomponent.Factory {
    @Override
    public ServerResultActivitySubcomponent create(ServerResultActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ServerResultSubcomponentImpl(activity);
    }
  }

  // The About screen gets a new PackageInfoProvider as its only module, made fresh for each create
  // call.
  private final class AboutSubcomponentFactory implements AboutActivitySubcomponent.Factory {
    @Override
    public AboutActivitySubcomponent create(AboutActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AboutSubcomponentImpl(new PackageInfoProvider(), activity);
    }
  }

  // Resolution runs context(), then packageInfo(), then versionUseCase(), then presenter(). The
  // presenter receives only the version use case.
  private final class AboutSubcomponentImpl implements AboutActivitySubcomponent {
    private final PackageInfoProvider packageInfoProvider;

    private AboutSubcomponentImpl(PackageInfoProvider packageInfoProviderParam,
        AboutActivity aboutActivityParam) {
      this.packageInfoProvider = packageInfoProviderParam;
    }

    @Override
    public void inject(AboutActivity activity) {
      injectAboutActivity(activity);
    }

    private AboutPresenter presenter() {
      return new AboutPresenter(versionUseCase());
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private PackageInfo packageInfo() {
      // PackageInfoFactory reads the package info through the module and the application context.
      // VersionUseCase receives whatever it returns.
      return PackageInfoFactory.providePackageInfo(packageInfoProvider, context());
    }

    private VersionUseCase versionUseCase() {
      return new VersionUseCase(packageInfo());
    }

    private AboutActivity injectAboutActivity(AboutActivity instance) {
      ActivityPresenterInjector.setPresenter(instance, presenter());
      return instance;
    }
  }

  // Null check, then a subcomponent that does not keep the fragment.
  private final class SettingsSubcomponentFactory implements SettingsActivitySubcomponent.Factory {
    @Override
    public SettingsActivitySubcomponent create(SettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SettingsSubcomponentImpl(fragment);
    }
  }

  // Null check, then a subcomponent that does not keep the activity.
  private final class TutorialSubcomponentFactory implements TutorialActivitySubcomponent.Factory {
    @Override
    public TutorialActivitySubcomponent create(TutorialActivity activity) {
      Preconditions.checkNotNull(activity);
      return new TutorialSubcomponentImpl(activity);
    }
  }

  // TutorialActivity gets only a SettingsStore from here; no presenter is set for this screen.
  private final class TutorialSubcomponentImpl implements TutorialActivitySubcomponent {
    private TutorialSubcomponentImpl(TutorialActivity tutorialActivityParam) {
    }

    @Override
    public void inject(TutorialActivity activity) {
      injectTutorialActivity(activity);
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
      // TutorialActivityBinder puts the store into the activity.
      TutorialActivityBinder.injectSettingsStore(instance, settingsStore());
      return instance;
    }
  }

  // Resolves two independent chains. The image directory feeds SaveImageUseCase and then
  // ScannerPresenter, and preferences feed a SettingsStore. The two chains share no object.
  private final class ScannerSubcomponentImpl implements ScannerActivitySubcomponent {
    private final DatabaseModule databaseModule;

    private ScannerSubcomponentImpl(DatabaseModule databaseModuleParam,
        ScannerActivity scannerActivityParam) {
      this.databaseModule = databaseModuleParam;
    }

    @Override
    public void inject(ScannerActivity activity) {
      injectScannerActivity(activity);
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private File imageDir() {
      return ImageDirectoryFactory.provideImageDirectory(databaseModule, context());
    }

    private SaveImageUseCase saveImageUseCase() {
      return new SaveImageUseCase(imageDir());
    }

    private ScannerPresenter scannerPresenter() {
      return new ScannerPresenter(saveImageUseCase());
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private ScannerActivity injectScannerActivity(ScannerActivity instance) {
      // The presenter is set first. The SettingsStore then goes in through
      // ScannerActivityInjector.injectSharedPreferencesHelper.
      ActivityPresenterInjector.setPresenter(instance, scannerPresenter());
      ScannerActivityInjector.injectSharedPreferencesHelper(instance, settingsStore());
      return instance;
    }
  }

  // The presenter takes no dependencies and is built inline; only the epoxy adapter needs a
  // SettingsStore.
  private final class ServerResultSubcomponentImpl implements ServerResultActivitySubcomponent {
    private ServerResultSubcomponentImpl(ServerResultActivity serverResultActivityParam) {
    }

    @Override
    public void inject(ServerResultActivity activity) {
      injectServerResultActivity(activity);
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private ServerResultEpoxyAdapter epoxyAdapter() {
      return new ServerResultEpoxyAdapter(settingsStore());
    }

    private ServerResultActivity injectServerResultActivity(ServerResultActivity instance) {
      // Each injection creates a new ServerResultPresenter directly rather than through an
      // accessor method.
      ActivityPresenterInjector.setPresenter(instance, new ServerResultPresenter());
      ServerResultActivityInjector.injectEpoxyAdapter(instance, epoxyAdapter());
      return instance;
    }
  }

  // The only factory that creates two modules. HistoryModule supplies the camera manager and the
  // ad request, and DatabaseModule supplies the database, the delete statement and the image
  // directory.
  private final class HistorySubcomponentFactory implements HistoryActivitySubcomponent.Factory {
    @Override
    public HistoryActivitySubcomponent create(HistoryActivity activity) {
      Preconditions.checkNotNull(activity);
      return new HistorySubcomponentImpl(new HistoryModule(), new DatabaseModule(), activity);
    }
  }

  // The largest graph. One injection calls database() three times, imageDir() four times and
  // settingsStore() three times, and each call is resolved again. Example: HistoryLogQuery,
  // HistoryLogDeleter and its DeleteHistoryLogUseCase each come from a separate database() call.
  private final class HistorySubcomponentImpl implements HistoryActivitySubcomponent {
    /**
     * Backs database(), deleteHistoryLogUseCase() and imageDir() for this one History screen.
     */
    private final DatabaseModule databaseModule;

    /**
     * Backs cameraManager() and the ad request set on the activity.
     */
    private final HistoryModule historyModule;

    private HistorySubcomponentImpl(HistoryModule historyModuleParam, DatabaseModule databaseModuleParam,
        HistoryActivity historyActivityParam) {
      this.historyModule = historyModuleParam;
      this.databaseModule = databaseModuleParam;
    }

    @Override
    public void inject(HistoryActivity activity) {
      injectHistoryActivity(activity);
    }

    /**
     * Found through the application context; only cameraVersionLogger() uses it.
     */
    private CameraManager cameraManager() {
      return ProvideCameraManagerFactory.provideCameraManager(historyModule, context());
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private FirebaseAnalytics firebaseAnalytics() {
      return FirebaseAnalyticsFactory.provideFirebaseAnalytics(appModule, context());
    }

    /**
     * Pairs analytics with the camera manager. Each of the two resolves its own context() call.
     */
    private CameraVersionLogger cameraVersionLogger() {
      return new CameraVersionLogger(firebaseAnalytics(), cameraManager());
    }

    private BriteDatabase database() {
      return DatabaseFactory.provideDatabase(databaseModule, context());
    }

    /**
     * ImageDaoFactory supplies the delete statement object for the database that this call's own
     * database() returns.
     */
    private HistoryLogDao.DeleteHistoryLogUseCase deleteHistoryLogUseCase() {
      return ImageDaoFactory.provideDeleteHistoryLogUseCase(databaseModule, database());
    }

    private FileCleaner fileCleaner() {
      return new FileCleaner(imageDir());
    }

    private HistoryLogDeleter historyLogDeleter() {
      // The deleter gets the delete statement and the database from two separate database()
      // calls, plus a FileCleaner over the image directory.
      return new HistoryLogDeleter(deleteHistoryLogUseCase(), database(), fileCleaner());
    }

    private File imageDir() {
      return ImageDirectoryFactory.provideImageDirectory(databaseModule, context());
    }

    /**
     * ImageFileCleaner gets its own directory and settings store, separate from those made for
     * pdfExporter() and the presenter.
     */
    private ImageFileCleaner imageFileCleaner() {
      return new ImageFileCleaner(imageDir(), settingsStore());
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private ContentResolver contentResolver() {
      return ContentResolverFactory.provideContentResolver(appModule, context());
    }

    private PdfExporter pdfExporter() {
      return new PdfExporter(imageDir(), settingsStore());
    }

    /**
     * QrCodeShare takes the content resolver and the context, and each comes from its own
     * context() resolution.
     */
    private QrCodeShare qrCodeShare() {
      return new QrCodeShare(contentResolver(), context());
    }

    private SaveImageUseCase saveImageUseCase() {
      return new SaveImageUseCase(imageDir());
    }

    /**
     * The share handler goes to the activity, not to the presenter. Building it costs two more
     * imageDir() calls and one more settingsStore() call.
     */
    private ShareHandler shareHandler() {
      return new ShareHandler(pdfExporter(), qrCodeShare(), saveImageUseCase());
    }

    private HistoryLogQuery historyLogQuery() {
      return new HistoryLogQuery(database());
    }

    private HistoryPresenter historyPresenter() {
      // Java evaluates these arguments left to right. The query's database() call therefore runs
      // before the deleter's two, and the camera logger is built last.
      return new HistoryPresenter(historyLogQuery(), historyLogDeleter(), settingsStore(), imageFileCleaner(), cameraVersionLogger());
    }

    private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
      // Three assignments in a row: presenter, then share handler, then the ad request. The ad
      // request is taken straight from HistoryModule with no context.
      ActivityPresenterInjector.setPresenter(instance, historyPresenter());
      HistoryActivityInjector.setShareHelper(instance, shareHandler());
      HistoryActivityInjector.setAdRequest(instance, ProvideAdViewFactory.provideAdRequest(historyModule));
      return instance;
    }
  }

  // Builds the ResultFragment's presenter and share handler. The save and update paths each bring
  // their own database() and imageDir() calls.
  private final class ScanSubcomponentImpl implements ScanSubcomponent {
    private final DatabaseModule databaseModule;

    private ScanSubcomponentImpl(DatabaseModule databaseModuleParam,
        ResultFragment resultFragmentParam) {
      this.databaseModule = databaseModuleParam;
    }

    @Override
    public void inject(ResultFragment fragment) {
      injectResultFragment(fragment);
    }

    private Context context() {
      return ApplicationContextFactory.provideContext(appModule, app);
    }

    private BriteDatabase database() {
      return DatabaseFactory.provideDatabase(databaseModule, context());
    }

    private File imageDir() {
      return ImageDirectoryFactory.provideImageDirectory(databaseModule, context());
    }

    /**
     * The saver is whatever PageDaoFactory.provideHistoryLogSaver returns for this subcomponent's
     * database.
     */
    private HistoryLogSaver historyLogSaver() {
      return PageDaoFactory.provideHistoryLogSaver(databaseModule, database());
    }

    private ContentResolver contentResolver() {
      return ContentResolverFactory.provideContentResolver(appModule, context());
    }

    private PdfExporter pdfExporter() {
      return new PdfExporter(imageDir(), settingsStore());
    }

    private QrCodeShare qrCodeShare() {
      return new QrCodeShare(contentResolver(), context());
    }

    private SaveImageUseCase saveImageUseCase() {
      return new SaveImageUseCase(imageDir());
    }

    private ShareHandler shareHandler() {
      return new ShareHandler(pdfExporter(), qrCodeShare(), saveImageUseCase());
    }

    private SaveHistoryLogUseCase saveHistoryLogUseCase() {
      // The saver and this use case get separate database() results, and the save path resolves
      // imageDir() once more.
      return new SaveHistoryLogUseCase(historyLogSaver(), database(), imageDir());
    }

    private HistoryLogUpdater historyLogUpdater() {
      // The updater is whatever TagDaoFactory.provideHistoryLogUpdater returns, over a separate
      // database() call from the saver's.
      return TagDaoFactory.provideHistoryLogUpdater(databaseModule, database());
    }

    private UpdateHistoryLogUseCase updateHistoryLogUseCase() {
      // Mirrors the save path. The updater and this use case each resolve database() on their own,
      // and the image directory is looked up again.
      return new UpdateHistoryLogUseCase(historyLogUpdater(), database(), imageDir());
    }

    private SaveOrUpdateHistoryLogUseCase saveOrUpdateHistoryLogUseCase() {
      // Receives both use cases, each carrying the database access chain built above.
      return new SaveOrUpdateHistoryLogUseCase(saveHistoryLogUseCase(), updateHistoryLogUseCase());
    }

    private ImageLoader imageLoader() {
      return new ImageLoader(imageDir());
    }

    private PassportReader passportReader() {
      // PassportReader needs only the application context.
      return new PassportReader(context());
    }

    private SharedPreferences sharedPreferences() {
      return SharedPreferencesFactory.provideSharedPreferences(appModule, context());
    }

    private SettingsStore settingsStore() {
      return new SettingsStore(sharedPreferences());
    }

    private ScanPresenter scanPresenter() {
      // Arguments evaluate left to right. All database() calls for saving and updating therefore
      // happen before the image loader, the reader and the settings store are built.
      return new ScanPresenter(saveOrUpdateHistoryLogUseCase(), imageLoader(), passportReader(), settingsStore());
    }

    private ResultFragment injectResultFragment(ResultFragment instance) {
      // A fragment, so FragmentPresenterInjector sets the presenter. The share handler then goes
      // in through ScanActivityInjector.injectResultHolder.
      FragmentPresenterInjector.setPresenter(instance, scanPresenter());
      ScanActivityInjector.injectResultHolder(instance, shareHandler());
      return instance;
    }
  }
}
