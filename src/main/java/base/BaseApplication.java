package base;

import android.app.Application;

/** The application base class: android.app.Application. */
public class BaseApplication extends Application {
}
