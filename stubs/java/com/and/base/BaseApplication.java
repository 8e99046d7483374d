// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// the Application base the app's MyApplication extends. It adds nothing to Application (in
// particular no getInstance(), which MyApplication declares as a static method of its own).
package com.and.base;

import android.app.Application;

public class BaseApplication extends Application {
}
