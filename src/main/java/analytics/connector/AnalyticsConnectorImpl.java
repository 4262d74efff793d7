package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;
import com.google.firebase.analytics.connector.internal.f_2;

import e6.d_2;

import g5.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import s3.j_2;

/** Implementation of {@link AnalyticsConnector}. */
public class AnalyticsConnectorImpl implements AnalyticsConnector {

  /**
   * Volatile so that a thread which skips the lock on the first null check still sees a fully
   * constructed instance.
   */
  private static volatile AnalyticsConnector instance;
  final g4.a_2 measurement;
  final Map<String, Object> handlers;

  AnalyticsConnectorImpl(g4.a_2 measurement) {
    j_2.h(measurement);
    this.measurement = measurement;
    this.handlers = new ConcurrentHashMap<>();
  }


  /**
   * Initializes {@link AnalyticsConnector} if necessary, and returns the Singleton
   * {@code AnalyticsConnector} instance.
   *
   * @param app                 app instance whose data collection setting is applied.
   * @param context             context used to create the measurement instance.
   * @param subscriberRegistrar subscriber whose changes are forwarded to the measurement instance.
   */
  public static AnalyticsConnector getInstance(
          c_2 app,
          Context context,
          d_2 subscriberRegistrar)
  {

    j_2.h(app);
    j_2.h(context);
    j_2.h(subscriberRegistrar);
    j_2.h(context.getApplicationContext());

    // Double-checked locking. The unlocked check keeps later calls lock-free, and the second check
    // inside the lock stops two threads from each creating an instance.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          // Capacity 1 matches the single key that may be added below. When app.r() is false, the
          // bundle is passed on empty.
          Bundle bundle = new Bundle(1);

          if (app.r()) {
            subscriberRegistrar.a(
                    g5.a_2.class,  Runnable::run,
                    (e) -> {
                      boolean enabled = ((g5.a_2) e.a()).a;
                      // Takes the same class lock as creation. A callback arriving on another
                      // thread during creation therefore waits until instance is assigned.
                      synchronized (AnalyticsConnectorImpl.class) {
                        ((AnalyticsConnectorImpl) j_2.h(instance))
                                .measurement.d(enabled);
                      }
                    });
            bundle.putBoolean("dataCollectionDefaultEnabled", app.q());
          }
          instance = new AnalyticsConnectorImpl(w2_2.s(context, null, null, null, bundle).p());
        }
      }
    }
    return instance;
  }

  /**
   * Checks whether a handler is registered under the given name.
   *
   * @param name the handler whose identifier we are checking.
   * @return if a non-null handler is already registered with the same name.
   */
  private final boolean hasHandler(String name) {
    // An empty name always counts as unregistered. A null name would throw NullPointerException in
    // isEmpty.
    return (!name.isEmpty() && handlers.containsKey(name) && handlers.get(name) != null);
  }

  /**
   * Registers a handler for the given origin.
   *
   * @param name     Specifies which set of events should be routed to the handler per origin.
   * @param listener Specifies handler to receive events matching the given name.
   * @return an {@link AnalyticsConnector.Handler}, or {@code null} if the given origin name is
   * invalid, not supported, or has been registered already.
   */
  @Override
  public Handler registerHandler(String name, Listener listener) {
    j_2.h(listener);

    if (!com.google.firebase.analytics.connector.internal.b_2.f(name)) {
      return null;
    }

    // Ensure the same origin hasn't registered before.
    if (hasHandler(name)) {
      return null;
    }

    Object handler = null;
    g4.a_2 stub = measurement;
    // Only these three origin names get a handler. Any other name that passes validation returns
    // null, and nothing is stored.
    if ("fiam".equals(name)) {
      handler = new com.google.firebase.analytics.connector.internal.d_2(stub, listener);
    } else if ("crash".equals(name) || "clx".equals(name)) {
      handler = new f_2(stub, listener);
    }

    if (handler != null) {
      handlers.put(name, handler);
      // The returned Handler is an empty object with no link to the stored one. The map entry is
      // what marks the name as taken.
      return new Handler() {};
    }

    return null;
  }

  /**
   * Logs an event if the origin, name and parameters are accepted.
   *
   * @param origin the source of the event.
   * @param name   name of the event.
   * @param params event parameters.
   */
  @Override
  public void logEvent(String origin, String name, Bundle params) {
    // Replaced with an empty Bundle so that neither the checks nor the forwarded call receive
    // null.
    if (params == null) {
      params = new Bundle();
    }

    // Any failed check drops the event silently. b_2.b runs only after all three checks pass,
    // directly before forwarding.
    if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
      return;
    }

    if (!com.google.firebase.analytics.connector.internal.b_2.d(name, params)) {
      return;
    }

    if (!com.google.firebase.analytics.connector.internal.b_2.c(origin, name, params)) {
      return;
    }

    com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params);
    measurement.a(origin, name, params);
  }

  @Override
  public void setUserProperty(String origin, String name, Object value) {
    if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
      return;
    }

    // Either failed check drops the property silently. The value itself is forwarded without any
    // check here.
    if (!com.google.firebase.analytics.connector.internal.b_2.g(origin, name)) {
      return;
    }

    measurement.c(origin, name, value);
  }
}
